package unnamed;

/** A row showing "label: value", the value stepped with left and right among its texts. */
public final class Stepper extends BaseRow {
    private final String label;
    private final int firstText;
    private final int count;
    public int value;

    /** The values' texts are count texts from firstText on. */
    public Stepper(int label, int firstText, int count, int value) {
        super(null);
        this.label = Numbers.get(label);
        this.firstText = firstText;
        this.count = count;
        this.value = value;
        height = FontUtil.getHeight(0) + 4;
    }

    public boolean isFocusable() {
        return true;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(count - 1, value));
    }

    public void step(int direction) {
        setValue(value + direction);
    }

    public void paint(int delta) {
        Game.graphics.setColor(focused ? 0xFF9500 : 0x1E2B25);
        Game.graphics.fillRect(0, y, Game.screenWidth, height - 1);
        FontUtil.setFont((byte) 0);
        FontUtil.drawString(label, margin, y + 2, 0);
        FontUtil.drawString((value > 0 ? "< " : "") + Numbers.get(firstText + value) + (value < count - 1 ? " >" : ""), Game.screenWidth - margin, y + 2, 18);
    }
}
