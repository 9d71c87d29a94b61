package unnamed;

/**
 * A screen with a menu over the menus' background: the moving 3D terrain (TrackScene) or, where
 * a screen has none, the tiled pattern. The right soft key goes back to the screen before.
 */
public abstract class MenuScreen extends TimedScreen {
    /** The menus' 3D background, shared while the player stays in the menus. */
    public static TrackScene background;
    protected Controller menu;
    protected int title;
    private final boolean terrain;
    /** The screen the right soft key goes back to, -1: none. */
    private final int parent;

    protected MenuScreen(int title, boolean terrain, int parent) {
        this.title = title;
        this.terrain = terrain;
        this.parent = parent;
    }

    /** The menu of the screen, built each time it is entered. */
    protected abstract Controller build();

    /** What the screen does with an event its menu's commands post. */
    protected abstract void onEvent(int event);

    public int enter() {
        if (terrain) {
            // Made once and kept for every terrain screen; nothing here releases it.
            if (background == null) {
                background = new TrackScene();
            }
            // Every terrain screen asks for the menu track when it is entered.
            Game.playMusic(1);
        }
        // A fresh menu every time, so a screen's rows show the state as it is now.
        menu = build();
        menu.setState(Controller.SHOWN);
        return 0;
    }

    public void release() {
        menu = null;
    }

    public void handleInput(int key) {
        // Goes back only while the menu is shown; in any other state the key goes to the menu.
        if ((key & Game.keySoftRight) != 0 && menu.state == Controller.SHOWN) {
            back();
        } else {
            menu.handleInput(key);
        }
    }

    protected void back() {
        // A parent of -1 leaves the screen where it is.
        if (parent >= 0) {
            Game.screenManager.requestScreen(Game.screens[parent]);
        }
    }

    /** Keys act when pressed, nothing happens on release. */
    public void onStep(int key) {
    }

    public void onFlags(long set, long clear) {
    }

    /** The phone took the game away; the menu waits where it is. */
    public void onHide() {
    }

    public void onResume() {
    }

    public void update() {
        // Screens without terrain never touch background, which may still be null.
        if (terrain) {
            background.update(deltaMs);
        }
    }

    public void onShow() {
        // An event is taken once, and 0 means there is none.
        int event = menu.takeEvent();
        if (event != 0) {
            onEvent(event);
        }
    }

    public void render() {
        if (terrain) {
            background.render(deltaMs);
        } else {
            Game.pattern.paintTiled();
        }
        // A title of 0 draws no title.
        if (title > 0) {
            FontUtil.setFont((byte) 0);
            FontUtil.drawString(Numbers.get(title), Game.screenWidth / 2, 8, 4);
        }
        menu.paint((int) deltaMs);
    }
}
