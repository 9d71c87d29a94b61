package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SummaryTest {

    @Test
    public void theRallysLastStageLeadsToItsSummaryWhichOpensTheNextRally() {
        Phone.start();
        Phone.toMainMenu();
        Game.resetProgress();
        for (int i = 0; i < Game.STAGES - 1; i++) {
            Game.views[i].data = 8000L;
            Game.views[i].rating = 3;
            Game.views[i].qualified = true;
        }
        assertFalse(Game.isUnlocked((byte) 1));
        Phone.startStage(0, Game.STAGES - 1);
        Phone.driveToTheEnd();
        assertEquals(9, Game.views[8].state);
        assertTrue(Game.views[8].qualified);
        assertEquals(3, Summary.result);
        assertEquals(9, Summary.count);
        assertEquals(3, Game.stars[0]);
        assertTrue(Game.isUnlocked((byte) 1));
        assertEquals(8 * 8000L + Game.views[8].data, Game.times[0]);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[9]);
        Game.screenManager.requestScreen(Game.screens[8]);
        Phone.show(Game.screens[8]);
        assertTrue(((CarSelectItem) Phone.menu().rows[1]).isExpanded());
    }
}
