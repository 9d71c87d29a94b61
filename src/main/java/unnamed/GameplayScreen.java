/*
 * Shows the stage just driven in steps, each moved on by fire. While the result panel is shown,
 * fire goes to ShowQualificationAction. Once SHOWN_RESULT is set and the choice menu is still
 * hidden, fire goes to ShowConditionAction, and the condition text is set through showCondition.
 * build() reads the stage's TrackData from Game.results and the record for Game.slot, then returns
 * a two-row choice menu that enter() keeps hidden at first. The static accessors let the action
 * classes reach the private panel, banner, menu and timer.
 */
package unnamed;

/**
 * After a stage: first its result (time, record, stars, bonus), then whether it qualified,
 * then the car's condition and the way on: the next stage, the stage again when it did not
 * qualify, or, after the rally's last stage, its summary and the records. Fire moves on.
 */
public final class GameplayScreen extends MenuScreen {
    /**
     * A bit of the screen's flags: while it is set, the qualification banner is painted and fire
     * moves on to the car's condition.
     */
    static final long SHOWN_RESULT = 16L;
    /**
     * How long the condition bar takes to fill, counted from Game.startTime; render caps the
     * elapsed time at this, so the bar stops at the car's condition.
     */
    private static final long CONDITION_MS = 1000L;
    private Controller panel;
    private MessageBanner banner;
    private FrameTimer timer = FrameTimer.instance;
    private TrackData result;
    /**
     * Null until showCondition sets it; render draws the condition bar, and after the last stage
     * the rally summary, only once it is set.
     */
    private String condition;

    public GameplayScreen() {
        // No title, the tiled pattern instead of the terrain, and screen 2 as the one back() goes
        // to.
        super(0, false, 2);
    }

    protected Controller build() {
        // Indexed by the stage just driven; Game.slot, set by the race, picks the record.
        result = Game.results[Game.stageIndex];
        // An empty record shows as three dashes instead of a formatted time.
        String record = Game.getRecord(Game.slot).isEmpty() ? "---" : Formatter.format(Game.getRecord(Game.slot).value());
        // The sign is written apart and only the magnitude is formatted, so a delta of -1500 shows
        // as " -" followed by the formatting of 1500; a delta of 0, which computeDelta gives when
        // there is nothing to compare with, adds nothing.
        String against = Game.recordDelta == 0L ? "" : (Game.recordDelta > 0L ? " +" : " -") + Formatter.format(Math.abs(Game.recordDelta));
        // A time of 0 shows as dashes, without the delta.
        panel = new Controller(new BaseRow[] {new MenuItem(null, Numbers.get(43), result.time == 0L ? "---" : Formatter.format(result.time) + against),
            new MenuItem(null, Numbers.get(44), record), new MenuItem(null, Numbers.get(65), String.valueOf(result.rating)),
            new MenuItem(null, Numbers.get(66), String.valueOf(result.bonus))}, 60, Game.screenHeight);
        // The panel starts shown while the choice menu starts hidden (see enter), so the first
        // fire acts on the panel.
        panel.setState(Controller.SHOWN);
        banner = new MessageBanner(null, 46, 47, 48, result.qualified);
        banner.layoutWidth(Game.screenWidth);
        banner.y = 60;
        // The first row's text depends on the case: 4 after the rally's last stage, 58 after a
        // qualifying run, 27 otherwise.
        BaseRow[] rows = {new HighlightRow(null, last() ? 4 : result.qualified ? 58 : 27), new HighlightRow(null, 59)};
        Controller next = new Controller(rows, Game.screenHeight / 2, Game.screenHeight);
        for (int i = 0; i < rows.length; i++) {
            // Each row posts its own index through the menu's choice, which onEvent reads back as
            // menu.value.
            rows[i].setListener(next.choice(i));
            rows[i].layoutWidth(Game.screenWidth);
        }
        return next;
    }

    public int enter() {
        int remaining = super.enter();
        // MenuScreen.enter has just shown the menu; it is hidden again so that it appears only
        // after the result steps.
        menu.setState(Controller.HIDDEN);
        return remaining;
    }

    /** The rally's last stage, driven to its end. */
    private boolean last() {
        // A time of 0 on the last stage is not treated as its end and falls through to the
        // ordinary cases in onEvent.
        return result.number == Game.STAGES && result.time > 0L;
    }

    public void handleInput(int key) {
        // Checks run in this order: the shown panel first, then the revealed result while the menu
        // is still hidden; only a visible menu gets the key through MenuScreen, soft-right back
        // included.
        if ((key & Game.keyFire) != 0 && panel.state == Controller.SHOWN) {
            new ShowQualificationAction(this).deactivate();
        } else if ((key & Game.keyFire) != 0 && (flags & SHOWN_RESULT) != 0 && menu.state == Controller.HIDDEN) {
            new ShowConditionAction(this).deactivate();
        } else if (menu.state != Controller.HIDDEN) {
            super.handleInput(key);
        }
    }

    protected void onEvent(int event) {
        // The second row goes back to screen 2, whatever the run was.
        if (menu.value == 1) {
            back();
        } else if (last()) {
            Game.screenManager.requestScreen(Game.screens[9]);
        } else {
            // An unqualified run leaves stageIndex as it is, so screen 5 offers the same stage
            // again.
            if (result.qualified) {
                Game.stageIndex++;
            }
            Game.screenManager.requestScreen(Game.screens[5]);
        }
    }

    public void render() {
        super.render();
        FontUtil.setFont((byte) 0);
        FontUtil.drawString(Numbers.get(169 + Game.rally), Game.screenWidth / 2, 8, 4);
        FontUtil.drawString(Numbers.get(25) + " " + result.number + " / " + Game.STAGES, Game.screenWidth / 2, 8 + FontUtil.getHeight(0), 4);
        panel.paint((int) deltaMs);
        if ((flags & SHOWN_RESULT) != 0) {
            banner.paint((int) deltaMs);
        }
        if (condition != null) {
            int h = FontUtil.getHeight(0);
            int full = Game.screenWidth - 40;
            long shown = Math.min(CONDITION_MS, System.currentTimeMillis() - Game.startTime);
            FontUtil.drawString(condition, Game.screenWidth / 2, 60 + 2 * h, 4);
            Game.graphics.setColor(0x3B4C45);
            Game.graphics.fillRect(20, 60 + 3 * h + 4, full, h / 2);
            Game.graphics.setColor(0xFF9500);
            // The bar grows with the time gone: with a condition of 80 and 500 ms gone, its width
            // is full * 0.8 * 500 / 1000, 40% of the full width.
            Game.graphics.fillRect(20, 60 + 3 * h + 4, (int) (full * Game.carCondition / 100.0f * shown / CONDITION_MS), h / 2);
            if (last()) {
                // Shown only after the last stage: the summary's result text, picked by
                // Summary.result, and its count out of the rally's stages.
                FontUtil.drawString(Numbers.get(50) + " - " + Numbers.get(51) + ": " + Numbers.get(80 + Summary.result), Game.screenWidth / 2, 60 + 4 * h + 8, 4);
                FontUtil.drawString(Numbers.get(67) + ": " + Summary.count + " / " + Game.STAGES, Game.screenWidth / 2, 60 + 5 * h + 8, 4);
            }
        }
    }

    public void release() {
        super.release();
        panel = null;
        banner = null;
        condition = null;
    }

    static Controller getPanel(GameplayScreen screen) {
        return screen.panel;
    }

    static MessageBanner getBanner(GameplayScreen screen) {
        return screen.banner;
    }

    static Controller getMenu(GameplayScreen screen) {
        return screen.menu;
    }

    static FrameTimer getTimer(GameplayScreen screen) {
        return screen.timer;
    }

    static void hide(Controller panel) {
        panel.setState(Controller.HIDDEN);
    }

    /** The time of the frame being drawn. */
    static int frameTime() {
        // Screen 4 is the one PlayScreen.advance requests after a stage, so this reads the frame
        // time of the result screen.
        return (int) Game.screens[4].deltaMs;
    }

    /** Writes the car's condition as ShowConditionAction has worked it out. */
    static void showCondition(GameplayScreen screen) {
        // The condition is cut to a whole percent: 72.9 shows as 72%.
        screen.condition = Numbers.get(49) + ": " + (int) Game.carCondition + "%";
    }
}
