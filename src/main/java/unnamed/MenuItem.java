/*
 * A menu row across the full screen width, with a label at the left margin and a value aligned at
 * the right margin. Its height is one line of font 0 plus spacing plus indent, and each chained
 * constructor recomputes it, so the final values decide the height. paint fills the text band in
 * one colour, fills its left half in another, then draws both strings.
 */
package unnamed;

public final class MenuItem extends BaseRow {
    public String label;
    public String value;
    public int spacing;
    private int indent;

    public MenuItem(Command callback, String label, String value, int spacing, int indent) {
        this(callback, label, value, spacing);
        this.indent = indent;
        layout();
    }

    public MenuItem(Command callback, String label, String value, int spacing) {
        this(callback, label, value);
        this.spacing = spacing;
        layout();
    }

    public MenuItem(Command callback, String label, String value) {
        super(callback);
        this.label = label;
        this.value = value;
        this.width = Game.screenWidth;
        this.spacing = 5;
        this.indent = 0;
        layout();
    }

    private void layout() {
        // For example, a font height of 12, the default spacing of 5 and an indent of 0 give a
        // height of 17.
        this.height = FontUtil.getHeight(0) + this.spacing + this.indent;
    }

    public final void onFocus() {
    }

    public final void paint(int screenY) {
        // Text starts spacing pixels below the row top, while the indent only adds space below the
        // text.
        int y = this.y + this.spacing;
        FontUtil.setFont((byte) 0);
        Game.graphics.setColor(3886149);
        Game.graphics.fillRect(0, y, this.width, FontUtil.getHeight(0));
        Game.graphics.setColor(1977125);
        Game.graphics.fillRect(0, y, this.width >> 1, FontUtil.getHeight(0));
        FontUtil.drawString(this.label, margin, y, 0);
        FontUtil.drawString(this.value, this.width - margin, y, 18);
    }
}
