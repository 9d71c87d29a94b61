package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsAsksForSoundShowsTheSplashAndTheMainMenuWhoseExitEndsTheGame() {
        Phone.start();
        // Text 9 is the sound question.
        assertEquals("Play with sound?", Numbers.get(9));
        Phone.toMainMenu();
        // toMainMenu answered no, so the volume is 0.
        assertEquals(0, Game.volume);
        Controller menu = Phone.menu();
        // 0: no row chosen yet.
        assertEquals(0, menu.poll());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertTrue(menu.rows[2].focused);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[6]);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.show(Game.screens[2]);
        // The fifth row exits but asks first, and SOFT_RIGHT answers no.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertEquals(Controller.ASKING, Phone.menu().state);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(Game.exitRequested);
        // The first FIRE asks again, and the second answers yes.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Game.exitRequested);
    }
}
