package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The rally choice: a locked rally shows how to unlock it, an open one its record and medal.
 * Choosing an open rally, once confirmed, starts it afresh at its first stage.
 */
public final class RallyChoiceScreen extends MenuScreen {

    public RallyChoiceScreen() {
        super(24, true, 2);
    }

    protected Controller build() {
        Image locked = Resources.loadImage("/data/interface/interface240/locked.png");
        Image[] medals = new Image[4];
        for (int i = 0; i < medals.length; i++) {
            medals[i] = Resources.loadImage("/data/interface/interface240/medal" + i + ".png");
        }
        BaseRow[] rows = new BaseRow[Game.RALLIES];
        Controller rallies = new Controller(rows, 40, Game.screenHeight);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new CarSelectItem(new LevelSelectAction(rallies, i), (byte) i, locked, medals);
            // Row text starts past the medal image, plus 8.
            rows[i].textX = medals[0].getWidth() + 8;
        }
        rallies.setState(Controller.SHOWN);
        // The list opens on the rally last chosen.
        rallies.setFocus(Game.rally);
        return rallies;
    }

    public void handleInput(int key) {
        // Fire on a locked rally is swallowed while the list is shown; other keys pass through.
        if ((key & Game.keyFire) == 0 || menu.state != Controller.SHOWN || Game.isUnlocked((byte) menu.poll())) {
            super.handleInput(key);
        }
    }

    protected void onEvent(int event) {
        // The rally comes from the menu's value, which onEvent reads before moving on.
        Game.rally = menu.value;
        Game.screenManager.requestScreen(Game.screens[5]);
    }
}
