/*
 * Builds the main menu. The first four rows post their index through the menu's choice, and
 * onEvent maps that index through TARGETS to the screen to open. The fifth row sets
 * Game.exitRequested, which ends GameHost's loop.
 */
package unnamed;

/** The main menu: race, car, options, records, exit. */
public final class MainMenuScreen extends MenuScreen {
    /**
     * Screen indexes for choices 0 to 3, in row order: for example, choice 2 opens screen 6.
     */
    private static final int[] TARGETS = {8, 7, 6, 9};

    public MainMenuScreen() {
        super(0, true, -1);
    }

    protected Controller build() {
        BaseRow[] rows = new BaseRow[5];
        Controller main = new Controller(rows, 70, Game.screenHeight);
        for (int i = 0; i < 4; i++) {
            rows[i] = new HighlightRow(main.choice(i), i + 1);
        }
        rows[4] = new HighlightRow(new Command() {
            public boolean activate() {
                return true;
            }

            public void deactivate() {
                Game.exitRequested = true;
            }
        }, 5);
        for (int i = 0; i < rows.length; i++) {
            rows[i].layoutWidth(Game.screenWidth);
        }
        return main;
    }

    protected void onEvent(int event) {
        Game.screenManager.requestScreen(Game.screens[TARGETS[menu.value]]);
    }
}
