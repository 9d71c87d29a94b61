package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RallyChoiceTest {

    @Test
    public void lockedRalliesSayHowToOpenThemAndAnOpenOneStartsAfterAYes() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[8]);
        CarSelectItem open = (CarSelectItem) Phone.menu().rows[0];
        CarSelectItem locked = (CarSelectItem) Phone.menu().rows[1];
        assertTrue(open.isUnlocked());
        assertEquals("---.--%", open.primaryText);
        assertEquals("---", open.secondaryText);
        assertFalse(locked.isUnlocked());
        assertTrue(String.join(" ", locked.getLines()).endsWith("open the Mountain Rally."));

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(Controller.SHOWN, Phone.menu().state);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertEquals(Controller.ASKING, Phone.menu().state);
        // SOFT_RIGHT answers no, so the choice screen stays.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Phone.screen(), Game.screens[8]);
        // The leftover stage 4 set here shows that a yes resets the rally to stage 0.
        Game.stageIndex = 4;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[5]);
        assertEquals(0, Game.rally);
        assertEquals(0, Game.stageIndex);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[3]);
        assertEquals(0, Game.slot);

        Game.recordPercents[0] = 100.0f / 9;
        Game.recordNames[0] = "ABC";
        // With 100/9 in the table, the row formats its percent as 11.11%.
        open.onExpandChanged();
        assertEquals("11.11%", open.primaryText);
        assertEquals("ABC", open.secondaryText);
    }
}
