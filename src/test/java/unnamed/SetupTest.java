package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SetupTest {

    @Test
    public void theSetupBeforeAStageChoosesTyresGearboxAndDifficultyForTheRace() {
        Phone.start();
        Phone.toMainMenu();
        Game.rally = 1;
        Game.stageIndex = 0;
        Game.screenManager.requestScreen(Game.screens[5]);
        Phone.show(Game.screens[5]);
        RaceScreen setup = (RaceScreen) Phone.screen();
        assertFalse(setup.wrongTyres);
        // Two RIGHTs pick tyres that do not suit the stage.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertTrue(setup.wrongTyres);
        // The following keys choose fitting tyres, clearing the flag before the race.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(setup.wrongTyres);
        assertEquals(0, ((Stepper) Phone.menu().rows[0]).value);
        assertEquals(0, ((Stepper) Phone.menu().rows[1]).value);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        // FIRE on the second stepper raises it to 1.
        Phone.press(Phone.FIRE);
        assertEquals(1, ((Stepper) Phone.menu().rows[1]).value);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[3]);
        assertEquals(2, Game.difficulty);
        assertEquals(1, Game.gearbox);
        assertEquals(0, Game.tyres);
        // Par is half the way length in cells times PAR_PER_CELL, taken 4/5 at difficulty 2.
        assertEquals(TrackLoader.getWay().length / 2 * Rules.PAR_PER_CELL * 4 / 5, Rules.parTime());
    }
}
