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
        if (Game.host != null) {
            return;
        }
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.RallyMidlet"});
        waitFor(() -> Game.screens != null && Game.screens[9] != null);
        show(Game.screens[0]);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Answers the sound question without sound and skips the splash: the main menu. */
    static void toMainMenu() {
        press(DOWN);
        press(FIRE);
        show(Game.screens[1]);
        press(FIRE);
        show(Game.screens[2]);
    }

    static void press(int key) {
        Game.host.keyPressed(key);
        Game.host.keyReleased(key);
        frames(3);
    }

    static void hold(int key) {
        Game.host.keyPressed(key);
        frames(2);
    }

    static void release(int key) {
        Game.host.keyReleased(key);
        frames(2);
    }

    static void frames(int count) {
        sleep(count * 45L);
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20000L);
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not get there in time");
            }
            sleep(20L);
        }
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
            return state.getShort(Game.screenManager) == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static TimedScreen screen() {
        return Game.screenManager.currentScreen;
    }

    static Controller menu() {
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
