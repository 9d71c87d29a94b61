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
        // The first eight stages are filled in so that only the last one is driven.
        for (int i = 0; i < Game.STAGES - 1; i++) {
            Game.results[i].time = 8000L;
            Game.results[i].rating = 3;
            Game.results[i].qualified = true;
        }
        assertFalse(Game.isUnlocked((byte) 1));
        Phone.startStage(0, Game.STAGES - 1);
        Phone.driveToTheEnd();
        assertEquals(9, Game.results[8].number);
        assertTrue(Game.results[8].qualified);
        assertEquals(3, Summary.result);
        assertEquals(9, Summary.count);
        assertEquals(3, Game.medals[0]);
        assertTrue(Game.isUnlocked((byte) 1));
        // The rally total is 8 × 8000 plus the driven last stage.
        assertEquals(8 * 8000L + Game.results[8].time, Game.times[0]);

        // Three FIREs pass the summary and reach the records screen.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[9]);
        Game.screenManager.requestScreen(Game.screens[8]);
        Phone.show(Game.screens[8]);
        assertTrue(((CarSelectItem) Phone.menu().rows[1]).isUnlocked());
    }
}
