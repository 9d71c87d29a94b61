package unnamed;

/**
 * The first screen: asks whether to play with sound and, if so, how loud; then the splash.
 * The answer sets this session's volume; the sound settings stay as the options keep them.
 */
public final class SoundPromptScreen extends MenuScreen {
    private static final int ANSWERED = 18;
    private static final int LEVEL_CHOSEN = 20;
    /** How long the chosen row flashes before the screen goes on. */
    private static final int FLASH_MS = 300;
    private boolean done;

    public SoundPromptScreen() {
        super(9, false, -1);
    }

    protected Controller build() {
        // Cleared so a rebuilt prompt waits for a new answer before going on.
        done = false;
        title = 9;
        Controller question = new Controller(new BaseRow[] {new HighlightRow(null, 7), new HighlightRow(null, 8)}, 60, Game.screenHeight);
        for (int i = 0; i < 2; i++) {
            question.rows[i].setListener(new SoundStep(i, question));
            question.rows[i].layoutWidth(Game.screenWidth);
        }
        return question;
    }

    protected void onEvent(int event) {
        // Only an answer with soundAnswer 0 leads to the loudness rows; any other event ends the
        // prompt.
        if (event == ANSWERED && Game.soundAnswer == 0) {
            Controller levels = new Controller(new BaseRow[] {new HighlightRow(null, 11), new HighlightRow(null, 12), new HighlightRow(null, 13)}, 60, Game.screenHeight);
            for (int i = 0; i < 3; i++) {
                // Every loudness row gets step 3, unlike the question's rows, which get their own
                // index.
                levels.rows[i].setListener(new SoundStep(3, levels));
                levels.rows[i].layoutWidth(Game.screenWidth);
            }
            levels.setState(Controller.SHOWN);
            menu = levels;
            title = 10;
        } else {
            // Levels 0, 1 and 2 give volumes 30, 60 and 90; any event other than a chosen level
            // mutes with 0.
            Game.volume = event == LEVEL_CHOSEN ? (Game.volumeLevel + 1) * 30 : 0;
            Game.audio.setVolume(Game.volume);
            done = true;
        }
    }

    public void onShow() {
        // Counts the ms of each frame since the answer; it is not reset here.
        Game.answerTimer += (int) deltaMs;
        // Goes on only once answered and more than 300 ms have passed, so the chosen row can
        // flash.
        if (done && Game.answerTimer > FLASH_MS) {
            Game.playMusic(1);
            Game.screenManager.requestScreen(Game.screens[1]);
        }
        super.onShow();
    }
}
