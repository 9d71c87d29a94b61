/*
 * Single-line text row that flashes when activated. activate sets a shared static flag and a
 * 10-tick countdown. Each paint ticks the countdown and clears the flag once it reaches 1. Focused
 * rows fill white while the flag is set and orange otherwise.
 */
package unnamed;

public class HighlightRow extends BaseRow {

    public String text;
    /**
     * Static, so it is shared by every row. Constructing any row or calling resetState clears it
     * for all of them.
     */
    public static boolean highlighted;
    private int highlightTicks;

    public HighlightRow(Command selectCmd, String text) {
        super(selectCmd);
        this.text = text;
        setup();
    }

    public HighlightRow(Command selectCmd, int msgId) {
        super(selectCmd);
        this.text = Numbers.get(msgId);
        setup();
    }

    private void setup() {
        super.focused = false;
        FontUtil.setFont((byte) 0);
        measure();
        // Width is measured with font 0, which setup selects just before.
        width = FontUtil.stringWidth(text);
        highlighted = false;
    }
    
    public void resetState() {
        highlighted = false;
    }
    
    public void paint(int yOffset) {
        if (super.focused) {
            if (highlighted) {
                Game.graphics.setColor(0xffffff);
            } else {
                Game.graphics.setColor(0xFF9500);
            }
            Game.graphics.fillRect(0, y, Game.screenWidth, height);
        }
        tick();
        FontUtil.setFont((byte) (0));
        FontUtil.drawString(text, textX, y, 0);
    }

    public void measure() {
        height = FontUtil.getHeight(0);
    }
    
    public final boolean isSelectable() {
        return true;
    }
    
    public final boolean isFocusable() {
        return true;
    }
    
    public final void activate() {
        highlightTicks = 10;
        highlighted = true;
        super.activate();
    }

    /**
     * From 10, the flag clears on the ninth tick, when the count hits 1. The count then stops at 0
     * without touching the flag again.
     */
    public final void tick() {
        if (highlightTicks > 0) {
            highlightTicks--;
        }
        if (highlightTicks == 1) {
            highlighted = false;
        }
    }

}
