/*
 * Walks the sound prompt, the options menu and the phone's pause, checking when the menu MIDI
 * player runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    private static boolean playing() {
        return Game.audio.midiPlayer != null && Game.audio.midiPlayer.getState() == Player.STARTED;
    }

    @Test
    public void soundAnsweredYesPlaysTheMenuMusicWhichTheOptionsAndThePhonesPauseSwitch() {
        Phone.start();
        // The third of three rows answers yes to sound, which sets volume 90 and starts the menu
        // music, track 1.
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.menu().rows.length == 3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[1]);
        assertEquals(90, Game.volume);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[2]);
        Phone.waitFor(MusicTest::playing);
        assertEquals(1, Game.currentMidiTrack);

        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[6]);
        Player menuMusic = Game.audio.midiPlayer;
        // Switching the music off closes its player, not just stops it, so playing again needs a
        // new Player.
        Phone.press(Phone.FIRE);
        assertFalse(playing());
        assertEquals(Player.CLOSED, menuMusic.getState());
        Phone.press(Phone.FIRE);
        Phone.waitFor(MusicTest::playing);

        // the sound switch stops the music only when the music is off as well
        Phone.press(Phone.DOWN);
        // With effects off the music plays on, switching music off then stops it, and turning
        // effects back on alone does not restart it.
        Phone.press(Phone.FIRE);
        assertFalse(Game.sfxEnabled);
        assertTrue(playing());
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertFalse(playing());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(playing());
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor(MusicTest::playing);

        // hideNotify pauses the screen manager and the music, and after showNotify it still takes
        // a FIRE press to unpause.
        Game.host.hideNotify();
        assertTrue(Game.screenManager.paused);
        assertFalse(playing());
        Game.host.showNotify();
        Phone.press(Phone.FIRE);
        assertFalse(Game.screenManager.paused);
        Phone.waitFor(MusicTest::playing);
    }
}
