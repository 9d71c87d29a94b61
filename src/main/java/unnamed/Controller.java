package unnamed;

/**
 * A menu: a column of rows between top and bottom, one of them focused. Up and down move the
 * focus, fire activates the focused row; a row whose command waits for a confirmation turns the
 * menu into a yes/no question (fire or the left soft key: yes, the right soft key: no).
 * Commands talk back to the screen that owns the menu through post() and select().
 */
public class Controller {
    public static final int HIDDEN = 0;
    public static final int ASKING = 1;
    public static final int SHOWN = 3;
    /** The event that select() posts. */
    public static final int SELECTED = 1;

    public BaseRow[] rows;
    public int focus;
    public int state;
    public int value;
    private int event;
    private int top;
    private int bottom;
    private int scroll;

    public Controller(BaseRow[] rows, int top, int bottom) {
        this.rows = rows;
        this.top = top;
        this.bottom = bottom;
    }

    public void setState(int state) {
        if (state == SHOWN && this.state == HIDDEN) {
            focus = -1;
            scroll = 0;
            move(1);
            for (int i = 0; i < rows.length; i++) {
                rows[i].focused = i == focus;
                rows[i].onShow();
            }
        } else if (state == HIDDEN) {
            for (int i = 0; i < rows.length; i++) {
                rows[i].onHide();
            }
        }
        this.state = state;
    }

    /** A command that selects the given value in this menu. */
    public Command choice(final int value) {
        return new Command() {
            public void apply() {
                select(value);
            }
        };
    }

    public void setFocus(int index) {
        if (focus >= 0) {
            rows[focus].focused = false;
        }
        focus = index;
        rows[focus].focused = true;
        for (int i = 0; i < rows.length; i++) {
            rows[i].onShow();
        }
    }

    /** The focused row. */
    public int poll() {
        return focus;
    }

    public void post(int event) {
        this.event = event;
    }

    public void select(int value) {
        this.value = value;
        post(SELECTED);
    }

    /** The last event posted, once. */
    public int takeEvent() {
        int posted = event;
        event = 0;
        return posted;
    }

    public void handleInput(int key) {
        if (state == ASKING) {
            if ((key & (Game.keyFire | Game.keySoftLeft)) != 0) {
                state = SHOWN;
                rows[focus].asking = false;
                rows[focus].listener.deactivate();
            } else if ((key & Game.keySoftRight) != 0) {
                state = SHOWN;
                rows[focus].asking = false;
            }
        } else if (state == SHOWN) {
            if ((key & Game.keyUp) != 0) {
                move(-1);
            } else if ((key & Game.keyDown) != 0) {
                move(1);
            } else if ((key & Game.keyFire) != 0 && focus >= 0) {
                rows[focus].activate();
                if (rows[focus].asking) {
                    state = ASKING;
                }
            }
        }
    }

    private void move(int step) {
        for (int i = focus + step; i >= 0 && i < rows.length; i += step) {
            if (rows[i].isFocusable()) {
                if (focus >= 0) {
                    rows[focus].focused = false;
                }
                focus = i;
                rows[i].focused = true;
                return;
            }
        }
    }

    public void paint(int delta) {
        if (state == HIDDEN) {
            return;
        }
        if (focus >= 0) {
            int offset = 0;
            for (int i = 0; i < focus; i++) {
                offset += rows[i].height;
            }
            scroll = Math.max(Math.min(scroll, offset), offset + rows[focus].height - (bottom - top));
        }
        int y = top - scroll;
        for (int i = 0; i < rows.length; i++) {
            rows[i].y = y;
            if (y + rows[i].height > top && y < bottom) {
                rows[i].paint(delta);
            }
            y += rows[i].height;
        }
        if (state == ASKING) {
            int h = FontUtil.getHeight(0);
            int boxTop = (Game.screenHeight - 3 * h) / 2;
            Game.graphics.setColor(0x1E2B25);
            Game.graphics.fillRect(0, boxTop, Game.screenWidth, 3 * h);
            FontUtil.setFont((byte) 0);
            FontUtil.drawString(Numbers.get(6), Game.screenWidth / 2, boxTop + h / 2, 4);
            FontUtil.drawString(Numbers.get(7), 4, boxTop + 2 * h, 0);
            FontUtil.drawString(Numbers.get(8), Game.screenWidth - 4, boxTop + 2 * h, 18);
        }
    }
}
