/*
 * Draws a one-line menu row, a label followed by one of two or three texts, and steps to the next
 * text each time it is activated. A static flashing flag, shared by all banners, is set on
 * activation and cleared after a countdown of paint calls. It switches the focused row's
 * background between two colors.
 */
package unnamed;

public final class MessageBanner extends BaseRow {
    public String label;
    public String firstText;
    public String secondText;
    public byte stateIndex;
    public static boolean flashing;
    private int flashTimer;
    public boolean cycles;
    public String thirdText;

    /**
     * Width fits the label, a colon and the wider of the first two texts; the third text is not
     * measured. Clearing the static flashing flag here affects every banner.
     */
    private void setMode(byte mode) {
        super.focused = false;
        FontUtil.setFont((byte) 0);
        this.measureHeight();
        this.width = FontUtil.stringWidth(new StringBuffer().append(this.label).append(": ").toString())
                + Math.max(FontUtil.stringWidth(this.firstText), FontUtil.stringWidth(this.secondText));
        this.stateIndex = mode;
        flashing = false;
    }

    public MessageBanner(final Command command, final int labelIndex, final int firstIndex, final int secondIndex, final boolean startsFirst) {
        super(command);
        this.label = Numbers.get(labelIndex);
        this.firstText = Numbers.get(firstIndex);
        this.secondText = Numbers.get(secondIndex);
        // Two-state banner: activation alternates between the first and second text.
        this.cycles = false;
        this.setMode(startsFirst ? (byte) 0 : (byte) 1);
    }

    public MessageBanner(final Command command, final int labelIndex, final int firstIndex, final int secondIndex,
            final int thirdIndex, final byte state) {
        super(command);
        this.label = Numbers.get(labelIndex);
        this.firstText = Numbers.get(firstIndex);
        this.secondText = Numbers.get(secondIndex);
        // Three-state banner: activation cycles through the first, second and third text.
        this.cycles = true;
        this.thirdText = Numbers.get(thirdIndex);
        this.setMode(state);
    }

    private void measureHeight() {
        this.height = FontUtil.getHeight(0);
    }

    @Override
    public final void paint(final int frame) {
        if (super.focused) {
            // White while flashing, orange otherwise.
            if (flashing) {
                Game.graphics.setColor(0xFFFFFF);
            } else {
                Game.graphics.setColor(0xFF9500);
            }
            Game.graphics.fillRect(0, super.y, Game.screenWidth, this.height);
        }
        this.tickFlash();
        FontUtil.setFont((byte) 0);
        switch (this.stateIndex) {
            case 0 -> FontUtil.drawString(new StringBuffer().append(this.label).append(": ").append(this.firstText).toString(), this.x, super.y, 0);
            case 1 -> FontUtil.drawString(new StringBuffer().append(this.label).append(": ").append(this.secondText).toString(), this.x, super.y, 0);
            case 2 -> FontUtil.drawString(new StringBuffer().append(this.label).append(": ").append(this.thirdText).toString(), this.x, super.y, 0);
            default -> {
            }
        }
    }

    /**
     * Example: a two-state banner at state 1 steps to 2, which resets to 0; a cycling banner at 2
     * steps to 3 and wraps to 0.
     */
    @Override
    public final void activate() {
        this.flashTimer = 10;
        flashing = true;
        super.activate();
        ++this.stateIndex;
        if (this.stateIndex <= 1 || this.cycles) {
            if (this.stateIndex > 2) {
                this.stateIndex = 0;
            }
        } else {
            this.stateIndex = 0;
        }
    }

    public final void stopFlash() {
        flashing = false;
    }

    /**
     * Counts down once per paint; starting from 10, the flash ends on the ninth paint, when the
     * timer reaches 1.
     */
    private void tickFlash() {
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        if (this.flashTimer == 1) {
            flashing = false;
        }
    }
}
