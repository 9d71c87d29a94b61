package unnamed;

/** A row of a menu: its place, its highlight and the command it runs. */
public abstract class BaseRow {
    public Command listener;
    public int x;
    public int y;
    public int width;
    public int height;
    public int textX;
    public int margin = 5;
    public boolean focused;
    /** Set when the last activation waits for the player's yes or no. */
    public boolean asking;

    public BaseRow(Command command) {
        this.listener = command;
    }

    public abstract void paint(int delta);

    public void activate() {
        asking = listener != null && listener.activate();
    }

    public boolean isFocusable() {
        return listener != null && listener.isSelectable();
    }

    public void setListener(Command listener) {
        this.listener = listener;
    }

    /** Centres the row's content in the given width. */
    public void layoutWidth(int width) {
        x = textX = (width - this.width) >> 1;
    }

    public void resetState() {
    }

    public void onShow() {
        resetState();
    }

    public void onHide() {
        focused = false;
    }
}
