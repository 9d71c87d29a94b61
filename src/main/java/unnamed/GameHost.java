package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/** The full-screen canvas that runs the game: it loads it, then updates and shows a frame at a time. */
public final class GameHost extends GameCanvas implements Runnable {
    private static final long FRAME_MS = 40L;

    public final RallyMidlet midlet;
    /** False while the phone has put the game in the background. */
    public boolean available;
    private SceneRoot root;
    /** Key events, handed to the game between frames. */
    private final int[] keys = new int[16];
    private final boolean[] pressed = new boolean[16];
    private int keyCount;
    /** Guards the key queue only: the phone's event thread must never wait for a frame. */
    private final Object keyLock = new Object();
    /** The keys taken from the queue for this frame. */
    private final int[] taken = new int[16];
    private final boolean[] takenDown = new boolean[16];

    public GameHost(RallyMidlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        Game.host = this;
        Game.graphics = getGraphics();
        Game.screenWidth = getWidth();
        Game.screenHeight = getHeight();
        Game.screenManager = new ScreenManager(this);
    }

    /** Keeps the 3D root: each frame starts with nothing queued on it. */
    public void setRoot(SceneRoot root) {
        this.root = root;
    }

    /** Asks for the first screen. */
    public void setRoot(TimedScreen screen) {
        Game.screenManager.requestScreen(screen);
    }

    public void run() {
        ResourceLoader.load(this);
        while (!Game.exitRequested) {
            FrameTimer.instance.startTime = System.currentTimeMillis();
            root.clear();
            deliverKeys();
            Game.screenManager.update();
            if (!Game.screenManager.paused) {
                flushGraphics();
            }
            while (!FrameTimer.instance.waitFrame(FRAME_MS)) {
            }
        }
        Game.audio.releaseAll();
        midlet.notifyDestroyed();
    }

    /** The phone's pause: the game waits behind the RESUME screen and the sound stops. */
    public void pause() {
        Game.screenManager.paused = true;
        if (Game.audio != null) {
            Game.audio.pauseAll();
        }
    }

    protected void hideNotify() {
        available = false;
        pause();
    }

    /** Shown again; the first time, before the game is loaded, there is nothing to resume. */
    protected void showNotify() {
        available = true;
        if (Game.audio != null) {
            Game.audio.resumeAll();
        }
    }

    protected void keyPressed(int keyCode) {
        queueKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        queueKey(keyCode, false);
    }

    private void queueKey(int keyCode, boolean down) {
        synchronized (keyLock) {
            if (keyCount < keys.length) {
                keys[keyCount] = keyCode;
                pressed[keyCount++] = down;
            }
        }
    }

    /** Takes the queued keys, then hands them to the screens with no lock held. */
    private void deliverKeys() {
        int count;
        synchronized (keyLock) {
            count = keyCount;
            System.arraycopy(keys, 0, taken, 0, count);
            System.arraycopy(pressed, 0, takenDown, 0, count);
            keyCount = 0;
        }
        for (int i = 0; i < count; i++) {
            if (takenDown[i]) {
                Game.screenManager.onKeyPressed(taken[i]);
            } else {
                Game.screenManager.onKeyReleased(taken[i]);
            }
        }
    }
}
