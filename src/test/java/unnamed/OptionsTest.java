/*
 * Changes options, enters a code and resets, then reloads OptionStore to check that settings and
 * code persist while the reset clears only progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

    private static void toOptions() {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[6]);
    }

    @Test
    public void optionsCodeAndResetAreSavedAndReadBack() {
        Phone.start();
        Phone.toMainMenu();
        toOptions();
        // FIRE on the first row and on the third switches music and sound off, and the first row
        // then shows state 1.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(Game.musicEnabled);
        assertFalse(Game.soundEnabled);
        assertEquals(1, ((MessageBanner) Phone.menu().rows[0]).stateIndex);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.menu().rows[0] instanceof CodeEntry);
        // These moves on the code row spell B-9, and FIRE stores it and brings the banner back.
        Phone.press(Phone.UP);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("B-9", Game.code);
        assertTrue(Phone.menu().rows[0] instanceof MessageBanner);

        // what the next start reads back
        Game.musicEnabled = true;
        Game.soundEnabled = true;
        Game.code = "ZZZ";
        // Overwriting the fields first proves that load reads them from storage; effects stay on,
        // as only music and sound were changed.
        OptionStore.load();
        assertFalse(Game.musicEnabled);
        assertFalse(Game.soundEnabled);
        assertTrue(Game.sfxEnabled);
        assertEquals("B-9", Game.code);

        // reset clears the progress, not the settings
        Game.unlocked[1] = true;
        Game.getRecord(4).time = 12000L;
        // UP from the code row reaches reset.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertFalse(Game.unlocked[1]);
        assertTrue(Game.getRecord(4).isEmpty());
        assertEquals("B-9", Game.code);
        assertFalse(Game.musicEnabled);
    }
}
