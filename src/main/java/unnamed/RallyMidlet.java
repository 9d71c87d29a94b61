/*
 * Builds the game canvas and starts its thread on the first start, and marks it available again on
 * later starts. On destroy it only raises the exit flag, leaving the game loop to end itself.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game. */
public final class RallyMidlet extends MIDlet {
    private GameHost host;

    protected void startApp() {
        if (host == null) {
            host = new GameHost(this);
            Display.getDisplay(this).setCurrent(host);
            new Thread(host).start();
        } else {
            host.available = true;
            Game.audio.resumeAll();
        }
    }

    protected void pauseApp() {
        host.available = false;
        host.pause();
    }

    protected void destroyApp(boolean unconditional) {
        Game.exitRequested = true;
    }
}
