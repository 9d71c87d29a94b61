package unnamed;

/**
 * The options: music, sound, effects, reset, the player's code and, where the phone can
 * vibrate, vibration. The code is entered on a page of its own (left and right choose the
 * letter, up and down change it, fire keeps it).
 */
public final class OptionsScreen extends MenuScreen {
    private static final int CODE = 1;
    private Controller options;
    private CodeEntry entry;

    public OptionsScreen() {
        super(3, true, 2);
    }

    protected Controller build() {
        // vibration is offered where the phone can vibrate
        BaseRow[] rows = new BaseRow[Game.canVibrate() ? 6 : 5];
        options = new Controller(rows, 40, Game.screenHeight);
        rows[0] = new MessageBanner(new ToggleMenuItem(), 14, 18, 19, Game.musicEnabled);
        rows[1] = new MessageBanner(new PauseToggle(), 15, 18, 19, Game.sfxEnabled);
        rows[2] = new MessageBanner(new SoundToggleItem(), 16, 18, 19, Game.soundEnabled);
        rows[3] = new HighlightRow(new ResetAction(), 20);
        rows[4] = new HighlightRow(options.choice(CODE), 21);
        if (rows.length == 6) {
            rows[5] = new MessageBanner(new ToggleAction(), 17, 18, 19, Game.vibrate);
        }
        for (int i = 0; i < rows.length; i++) {
            rows[i].layoutWidth(Game.screenWidth);
        }
        entry = new CodeEntry();
        // A kept code is stored with the other options, and the options menu comes back.
        entry.setListener(new Command() {
            public void apply() {
                Game.code = entry.getCode();
                OptionStore.save();
                showOptions();
            }
        });
        return options;
    }

    private void showOptions() {
        menu = options;
        title = 3;
    }

    /**
     * Any event opens the code page; the entry is cleared first so it does not show an earlier
     * edit.
     */
    protected void onEvent(int event) {
        entry.reset();
        // The code page is a one-row menu shown at once; title 64 stays until showOptions()
        // restores 3.
        menu = new Controller(new BaseRow[] {entry}, 80, Game.screenHeight);
        menu.setState(Controller.SHOWN);
        title = 64;
    }

    public void handleInput(int key) {
        if (menu == options) {
            super.handleInput(key);
        } else if ((key & Game.keySoftRight) != 0) {
            showOptions();
        } else if ((key & Game.keyLeft) != 0) {
            entry.selectPrevious();
        } else if ((key & Game.keyRight) != 0) {
            entry.selectNext();
        } else if ((key & Game.keyUp) != 0) {
            entry.cycleCharUp();
        } else if ((key & Game.keyDown) != 0) {
            entry.cycleCharDown();
        } else {
            menu.handleInput(key);
        }
    }
}
