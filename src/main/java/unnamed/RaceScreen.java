package unnamed;

/**
 * Before a stage: the car's setup (tyres, gearbox) with the stage's recommended setup and
 * two difficulty presets, then the start. The difficulty sets the stage's par time.
 */
public final class RaceScreen extends MenuScreen {
    private static final int START = 5;
    /** Set while the tyres do not suit the stage's surface. */
    public boolean wrongTyres;
    private byte level;
    private Stepper tyres;
    private Stepper gearbox;

    public RaceScreen() {
        super(0, true, 8);
    }

    /** The tyres that suit the rally's surface: gravel, asphalt, snow. */
    public static int recommendedTyres() {
        // Rally 0 gives 1, rally 1 gives 0, any other rally 2.
        return Game.rally == 0 ? 1 : Game.rally == 1 ? 0 : 2;
    }

    static void setLevel(RaceScreen owner, byte level) {
        owner.level = level;
    }

    protected Controller build() {
        level = (byte) Game.difficulty;
        tyres = new Stepper(30, 31, 3, Game.tyres);
        gearbox = new Stepper(34, 35, 2, Game.gearbox);
        // Rows 2..4 apply the recommended setup and the presets of levels 0 and 2; row 5 is START.
        // The steppers are not laid out.
        BaseRow[] rows = {tyres, gearbox, new HighlightRow(new PairTask(this, tyres, recommendedTyres(), gearbox, 0), 37),
            new HighlightRow(new LevelTask(this, gearbox, 0, (byte) 0), 74), new HighlightRow(new LevelTask(this, gearbox, 1, (byte) 2), 76),
            new HighlightRow(new NoopTask(this, null), 40)};
        for (int i = 2; i < rows.length; i++) {
            rows[i].layoutWidth(Game.screenWidth);
        }
        wrongTyres = tyres.value != recommendedTyres();
        return new Controller(rows, 70, Game.screenHeight);
    }

    public void handleInput(int key) {
        BaseRow focused = menu.rows[menu.poll()];
        // Left and right on a stepper change its value and recheck the tyres; every other key goes
        // to the menu.
        if ((key & (Game.keyLeft | Game.keyRight)) != 0 && focused instanceof Stepper) {
            ((Stepper) focused).step((key & Game.keyLeft) != 0 ? -1 : 1);
            wrongTyres = tyres.value != recommendedTyres();
        } else {
            super.handleInput(key);
            // START must stay the index of the last row. Only here are the setup and difficulty
            // stored and the race screen opened.
            if ((key & Game.keyFire) != 0 && menu.poll() == START) {
                Game.tyres = tyres.value;
                Game.gearbox = gearbox.value;
                Game.difficulty = level;
                OptionStore.save();
                Game.screenManager.requestScreen(Game.screens[3]);
            }
        }
    }

    /** The menu's commands act on the setup directly. */
    protected void onEvent(int event) {
    }

    public void render() {
        super.render();
        FontUtil.setFont((byte) 0);
        FontUtil.drawString(Numbers.get(169 + Game.rally), Game.screenWidth / 2, 8, 4);
        FontUtil.drawString(Numbers.get(25) + " " + (Game.stageIndex + 1) + " / " + Game.STAGES, Game.screenWidth / 2, 8 + FontUtil.getHeight(0), 4);
        // Level names follow string 74: the presets' levels 0 and 2 match their rows' strings 74
        // and 76.
        FontUtil.drawString(Numbers.get(73) + ": " + Numbers.get(74 + level), Game.screenWidth / 2, 8 + 2 * FontUtil.getHeight(0), 4);
        if (wrongTyres) {
            FontUtil.drawString(Numbers.get(42), Game.screenWidth / 2, Game.screenHeight - 2 * FontUtil.getHeight(0), 4);
        }
    }
}
