/*
 * Drives the in-race pause menu through continue, close, restart, retire and quit, along with the
 * phone's own pause, checking when the race clock stops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    @Test
    public void thePauseMenuStopsTheClockAndContinuesRestartsRetiresOrQuits() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        PlayScreen race = Phone.startStage(0, 0);
        Phone.hold(Phone.UP);
        Phone.frames(20);
        Phone.release(Phone.UP);
        Phone.press(Phone.SOFT_LEFT);
        assertTrue((race.flags & PlayScreen.MENU) != 0);
        // While the menu is open, elapsedMs must not move over 10 frames.
        long stopped = race.elapsedMs;
        Phone.frames(10);
        assertEquals(stopped, race.elapsedMs);
        Phone.press(Phone.FIRE);
        assertEquals(0L, race.flags & (PlayScreen.MENU | PlayScreen.PAUSED));
        Phone.frames(5);
        assertTrue(race.elapsedMs > stopped);
        Phone.press(Phone.SOFT_LEFT);
        // SOFT_RIGHT also closes the open menu.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0L, race.flags & (PlayScreen.MENU | PlayScreen.PAUSED));

        // the phone's pause: the RESUME screen, the clock standing behind it
        Game.host.hideNotify();
        // Between hideNotify and showNotify the clock holds, and one FIRE press clears the pause.
        stopped = race.elapsedMs;
        Phone.frames(10);
        assertEquals(stopped, race.elapsedMs);
        Game.host.showNotify();
        Phone.press(Phone.FIRE);
        assertFalse(Game.screenManager.paused);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // Restart returns to the countdown with the clock near zero and the car within 60 of the
        // start z.
        assertTrue((race.flags & PlayScreen.COUNTDOWN) != 0);
        assertTrue(race.elapsedMs < 200L);
        assertEquals(TrackLoader.getStartPosition().z, ((float[]) Phone.field(race, "pose"))[11], 60.0f);
        // The lambda needs an effectively final variable, and race is reassigned below, hence the
        // copy.
        PlayScreen restarted = race;
        Phone.waitFor(() -> (restarted.flags & PlayScreen.RUNNING) != 0);

        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[4]);
        // Retiring leads to screen 4 and leaves stage 0 with no time and not qualified.
        assertEquals(0L, Game.results[0].time);
        assertFalse(Game.results[0].qualified);

        race = Phone.startStage(0, 0);
        Phone.press(Phone.SOFT_LEFT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
        }
        // The fourth menu entry quits to screen 2.
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[2]);
    }
}
