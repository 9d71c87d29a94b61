package unnamed;

/**
 * The records: a rally's stages, each with its record's holder and time, and the rally's best
 * total below them. Left and right turn to the other rallies.
 */
public final class RecordsScreen extends MenuScreen {
    private int rally;

    public RecordsScreen() {
        super(169, true, 2);
    }

    protected Controller build() {
        ScoreSource source = new ScoreSource(rally);
        BaseRow[] rows = new BaseRow[Game.STAGES + 1];
        for (int i = 0; i < Game.STAGES; i++) {
            rows[i] = new ScoreRow(i + 1, i, source);
            ((ScoreRow) rows[i]).refresh();
        }
        // The last row holds the rally's best total, built from the rally's number rather than a
        // stage index.
        rows[Game.STAGES] = new ScoreRow(rally + 1, source, null);
        ((ScoreRow) rows[Game.STAGES]).refresh();
        title = 169 + rally;
        return new Controller(rows, 30, Game.screenHeight);
    }

    public void handleInput(int key) {
        if ((key & (Game.keyLeft | Game.keyRight)) != 0) {
            // Adding RALLIES - 1 steps back one without going negative; with 3 rallies, left from
            // rally 0 gives 2.
            rally = (rally + ((key & Game.keyLeft) != 0 ? Game.RALLIES - 1 : 1)) % Game.RALLIES;
            // Rebuilt for the new rally and shown at once, without its opening.
            menu = build();
            menu.setState(Controller.SHOWN);
        } else {
            super.handleInput(key);
        }
    }

    /** Records have no commands. */
    protected void onEvent(int event) {
    }
}
