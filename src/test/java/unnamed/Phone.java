package unnamed;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/** The game running in MicroEmulator's headless device, as the phone runs it; keys go in as the phone sends them. */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private Phone() {
    }

    /** Starts the game, once a test class, with an empty record store. */
    static void start() {
        // A set host means the game already runs, so every test in the JVM shares one game and its
        // saved state.
        if (Game.host != null) {
            return;
        }
        // The emulator's folder is removed first so that nothing saved by an earlier run is
        // loaded.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.RallyMidlet"});
        // The screen array is ready once index 9 is filled.
        waitFor(() -> Game.screens != null && Game.screens[9] != null);
        show(Game.screens[0]);
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing folder, and the recursion stops
        // there.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Answers the sound question without sound and skips the splash: the main menu. */
    static void toMainMenu() {
        // DOWN then FIRE answers the sound question with no.
        press(DOWN);
        press(FIRE);
        show(Game.screens[1]);
        press(FIRE);
        show(Game.screens[2]);
    }

    /** Starts a rally's stage from its setup screen, as the player does, and waits for the countdown's end. */
    static PlayScreen startStage(int rally, int stage) {
        // Rally and stage are set before the setup screen is requested, since that screen starts
        // them.
        Game.rally = rally;
        Game.stageIndex = stage;
        Game.screenManager.requestScreen(Game.screens[5]);
        show(Game.screens[5]);
        // Five DOWNs reach the row that starts the race.
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(FIRE);
        show(Game.screens[3]);
        PlayScreen race = (PlayScreen) screen();
        // A hint shows only on some stages and must be dismissed with FIRE before the countdown.
        if ((race.flags & PlayScreen.HINT) != 0) {
            press(FIRE);
        }
        waitFor(() -> (race.flags & PlayScreen.RUNNING) != 0);
        return race;
    }

    /** Holds up until the stage is over. */
    static void driveToTheEnd() {
        hold(UP);
        // Driving a stage can take longer than the 20-second default.
        waitFor(() -> screen() == Game.screens[4], 40000L);
        release(UP);
    }

    /**
     * Pressed and released at once so the game sees a tap, then three frames let it act.
     */
    static void press(int key) {
        Game.host.keyPressed(key);
        Game.host.keyReleased(key);
        frames(3);
    }

    static void hold(int key) {
        Game.host.keyPressed(key);
        frames(3);
    }

    static void release(int key) {
        Game.host.keyReleased(key);
        frames(3);
    }

    /** Waits until the game has begun count more frames: keys sent before are handled, and a frame after them. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // A new startTime marks a new frame. After 5 s of waiting it moves on without failing.
            long frame = FrameTimer.instance.startTime;
            long end = System.currentTimeMillis() + 5000L;
            while (FrameTimer.instance.startTime == frame && System.currentTimeMillis() < end) {
                sleep(2L);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000L);
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Thrown only while the condition is still false, failing the test.
                throw new AssertionError("the game did not get there in time");
            }
            sleep(20L);
        }
        // Two more frames let the game settle after the condition first holds.
        frames(2);
    }

    /** Waits until the screen has been entered and runs. */
    static void show(TimedScreen screen) {
        waitFor(() -> Game.screenManager.currentScreen == screen && running());
    }

    private static boolean running() {
        try {
            java.lang.reflect.Field state = ScreenManager.class.getDeclaredField("state");
            state.setAccessible(true);
            // A state of 0 is taken as running, outside any screen change.
            return state.getShort(Game.screenManager) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A private field of the game's, read as a test reads the screen. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static TimedScreen screen() {
        return Game.screenManager.currentScreen;
    }

    static Controller menu() {
        // Only for menu screens; on any other screen the cast throws.
        return ((MenuScreen) screen()).menu;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
