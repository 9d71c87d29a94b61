package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's state: the screen, the keys, the settings, the progress and the current stage. */
public final class Game {
    /**
     * These sizes fix the progress arrays: 3 rallies of 9 stages each, and 4 cars.
     */
    public static final int RALLIES = 3;
    public static final int STAGES = 9;
    public static final int CARS = 4;
    /** Texts of the cars' names start here. */
    public static final int CAR_NAMES = 60;

    // the phone
    public static GameHost host;
    public static Graphics graphics;
    public static int screenWidth;
    public static int screenHeight;
    public static ScreenManager screenManager;
    public static TimedScreen[] screens;
    public static TimedScreen backgroundScreen;
    public static boolean exitRequested;
    public static Image loadingImage;
    public static Layer pattern;
    public static Random random;
    public static long totalTimeMs;
    public static Renderer renderer;
    public static RenderPass renderPass;
    public static SceneRoot sceneRoot;
    public static byte palette;

    // the keys, as bits of TimedScreen.keyState
    public static final int keyNum0 = 0x1;
    public static final int keyNum1 = 0x2;
    public static final int keyNum2 = 0x4;
    public static final int keyNum3 = 0x8;
    public static final int keyNum4 = 0x10;
    public static final int keyNum6 = 0x40;
    public static final int keyNum7 = 0x80;
    public static final int keyNum8 = 0x100;
    public static final int keyNum9 = 0x200;
    public static final int keyStar = 0x400;
    public static final int keyPound = 0x800;
    public static final int keyUp = 0x1000;
    public static final int keyDown = 0x2000;
    public static final int keyLeft = 0x4000;
    public static final int keyRight = 0x8000;
    public static final int keySoftLeft = 0x10000;
    public static final int keySoftRight = 0x20000;
    public static final int keyFire = 0x40000;
    public static final int keyExtra999 = 0x80000;
    public static final int keyExtra666 = 0x100000;

    // sound
    public static AudioController audio;
    /**
     * Indexed by playMusic: 0 is the race track and 1 the menu track, which MenuScreen plays.
     */
    public static String[] midiPaths = {"/data/sound/race.mid", "/data/sound/menu.mid"};
    public static String[] amrPaths = {"/data/sound/crash"};
    public static byte[] amrPriorities = {1};
    public static byte currentMidiTrack = -1;
    public static boolean audioFailed;
    public static boolean audioEnabled;
    public static int volume = 40;
    /** The answer given on the first screen: 0 with sound, 1 without. */
    public static int soundAnswer;
    public static int answerTimer;
    public static byte volumeLevel;

    // the settings that OptionStore keeps
    public static boolean musicEnabled = true;
    public static boolean sfxEnabled = true;
    public static boolean hintsEnabled = true;
    public static boolean showFps;
    public static boolean showMap = true;
    public static boolean showTimer = true;
    public static int difficulty;
    public static boolean autoSave = true;
    public static byte selectedCar;
    public static boolean invertSteering;
    public static boolean soundEnabled = true;
    public static boolean vibrate;
    public static boolean smoothing;
    /** The player's three letters, written with the records. */
    public static String code = "AAA";
    /**
     * Only the first rally is open at the start, as resetGame also leaves it.
     */
    public static boolean[] unlocked = {true, false, false};

    // progress, kept by OptionStore
    /** Per rally: its best total bonus, qualified stages and rating. */
    public static int[][] scores;
    /** Per rally: the medal won (0 none, 1 to 3). */
    public static int[] medals;
    /** Per rally: who drove its best total time, and that time. */
    public static String[] names;
    public static long[] times;
    public static long totalTime;
    /** Per stage: flag bits, bit 0 set once the stage was finished. */
    public static int[][] grid;
    /** The current rally's stage results. */
    public static TrackData[] results;
    public static Counter[][] carSlots;
    /** Per stage: the record (best time, car, holder, ghost). */
    public static StateStack[][] trackSlots;
    public static String[] recordNames;
    public static float[] recordPercents;

    // the current stage
    public static byte[] carList = {0, 1, 2, 3};
    /** The rally chosen, kept by OptionStore. */
    public static int rally;
    /** The stage within it. */
    public static int stageIndex;
    /** Its record slot, rally * STAGES + stageIndex. */
    public static int slot;
    /** The car driving it. */
    public static byte car;
    public static Session session;
    /** The setup chosen before the stage: tyres (0 asphalt, 1 gravel, 2 snow) and gearbox (0 short, 1 long). */
    public static int tyres;
    public static int gearbox;
    /** The car's wear, carried from stage to stage through a rally. */
    public static float[] wear = new float[4];
    public static long startTime;
    /** The last stage time against the stage's record before it, 0 without one. */
    public static long recordDelta;
    public static float carCondition = 100.0f;

    private static Image[] icons;
    private static Image[] carIcons;

    public static void initState() {
        random = new Random();
        audio = new AudioController();
        scores = new int[RALLIES][3];
        medals = new int[RALLIES];
        names = new String[RALLIES];
        times = new long[RALLIES];
        grid = new int[RALLIES][STAGES];
        results = new TrackData[STAGES];
        carSlots = new Counter[RALLIES][STAGES];
        trackSlots = new StateStack[RALLIES][STAGES];
        recordNames = new String[RALLIES];
        recordPercents = new float[RALLIES];
        // The arrays must exist before resetGame, which only fills them.
        resetGame();
    }

    public static void prepareLoading() {
        pattern = new BackgroundTiler(loadingImage);
        screenManager.setOverlay(new LoadingScreen());
    }

    /** Clears all progress: records, medals, unlocked rallies. The settings stay. */
    public static void resetGame() {
        for (int r = 0; r < RALLIES; r++) {
            for (int i = 0; i < 3; i++) {
                scores[r][i] = 0;
            }
            medals[r] = 0;
            names[r] = "---";
            times[r] = 0L;
            recordNames[r] = "---";
            recordPercents[r] = -1.0f;
            // Locks every rally again except the first.
            unlocked[r] = r == 0;
            for (int s = 0; s < STAGES; s++) {
                grid[r][s] = 0;
                carSlots[r][s] = new Counter();
                trackSlots[r][s] = new StateStack();
            }
        }
        totalTime = 0L;
        resetProgress();
    }

    /** Starts the rally afresh: no stage of it driven yet. */
    public static void resetProgress() {
        for (int i = 0; i < STAGES; i++) {
            // Stages are numbered from 1, so result.number runs 1 to 9 and 9 is STAGES.
            results[i] = new TrackData(i + 1);
        }
        stageIndex = 0;
        // A new, all-zero array, so no wear carries over into the new rally.
        wear = new float[4];
    }

    public static void playMusic(int track) {
        audio.playMidiLooped(track);
    }

    /** Whether the device can vibrate, so that the vibration setting means something. */
    public static boolean canVibrate() {
        // MIDP's vibrate(0) starts no vibration; it returns false when the device has no vibrator.
        return javax.microedition.lcdui.Display.getDisplay(host.midlet).vibrate(0);
    }

    public static boolean isSoundReady(byte level) {
        // Valid levels are 0 to 2, and none of them counts once audio has failed.
        return !audioFailed && level >= 0 && level < 3;
    }

    public static boolean isUnlocked(byte rally) {
        return unlocked[rally];
    }

    /** Winter stages: the third rally drives the second's tracks in snow. */
    public static boolean isWinter() {
        return rally == 2;
    }

    public static boolean isNight(byte palette) {
        // Only bit 0 of the palette decides night.
        return (palette & 1) != 0;
    }

    public static int getMedal(byte rally) {
        return medals[rally];
    }

    public static Image getIcon(byte kind) {
        if (icons == null) {
            icons = new Image[3];
            for (int i = 0; i < 3; i++) {
                icons[i] = Resources.loadImage("/data/interface/interface240/icon" + i + ".png");
            }
        }
        return icons[kind];
    }

    public static Image getCarIcon(byte[] list, byte index) {
        if (carIcons == null) {
            carIcons = new Image[CARS];
            for (int i = 0; i < CARS; i++) {
                carIcons[i] = Resources.loadImage("/data/interface/interface240/car" + (i + 1) + ".png");
            }
        }
        // The list holds car numbers 0 to 3, and the icon files are numbered from 1, so car 0 is
        // car1.png.
        return carIcons[list[index]];
    }

    public static String getCarName(byte[] list, byte index) {
        // For example, car 2 gives text 62.
        return Numbers.get(CAR_NAMES + list[index]);
    }

    public static String replace(String text, String key, String value) {
        int at = text.indexOf(key);
        // Each match is replaced, and the search goes on in the text after it, so a value that
        // contains the key is not replaced again.
        return at < 0 ? text : text.substring(0, at) + value + replace(text.substring(at + key.length()), key, value);
    }

    public static StateStack getRecord(int slot) {
        return trackSlots[slot / STAGES][slot % STAGES];
    }

    public static Counter getCounter(int slot) {
        return carSlots[slot / STAGES][slot % STAGES];
    }

    public static boolean isSet(int flag, int slot) {
        // flag is a bit number, not a mask; bit 0 marks the stage finished.
        return (grid[slot / STAGES][slot % STAGES] & (1 << flag)) != 0;
    }

    public static void setFlag(int flag, int slot) {
        grid[slot / STAGES][slot % STAGES] |= 1 << flag;
    }

    public static void setSession(Session current) {
        session = current;
    }

    /**
     * Writes the stage's record holder when the run just driven set the record, and what the
     * rally choice shows of the rally: the last record's holder and how much of it is finished.
     */
    public static void saveRecord(int rally, int slot) {
        StateStack record = getRecord(slot);
        // Equal times mean this run set the record, or equalled it. session must not be null here.
        if (record.time == results[stageIndex].time) {
            record.name = session.name;
            recordNames[rally] = session.name;
        }
        int finished = 0;
        for (int s = 0; s < STAGES; s++) {
            if (isSet(0, rally * STAGES + s)) {
                finished++;
            }
        }
        // For example, 4 of 9 stages finished gives 44.44.
        recordPercents[rally] = finished * 100.0f / STAGES;
    }

    /** 3 stars within the stage's par time, 2 within 1.25 times it, 1 within 1.5 times, else none. */
    public static int calcRating() {
        long time = results[stageIndex].time;
        long par = Rules.parTime();
        // The multiply comes before the divide, to keep integer precision. With a par of 60000: up
        // to 60000 gives 3, up to 75000 gives 2, up to 90000 gives 1.
        return time <= par ? 3 : time <= par * 5 / 4 ? 2 : time <= par * 3 / 2 ? 1 : 0;
    }

    /** Points for a qualified stage: its stars and what is left of the car. */
    public static int calcBonus() {
        // For example, rating 2 with a total wear of 30 gives 200 + 70 = 270; the float part is
        // dropped.
        return results[stageIndex].rating * 100 + (int) (100.0f - Timing.totalWear());
    }
}
