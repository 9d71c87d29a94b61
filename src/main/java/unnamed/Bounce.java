package unnamed;

/** A value that moves up and down between min and max. */
public final class Bounce {
    public int min;
    private int max;
    public int value;

    public Bounce(int min, int max) {
        this.min = min;
        this.max = max;
        this.value = min;
    }

    public int max() {
        return max;
    }

    /** Starts at max when reversed, else at min. */
    public void setReversed(boolean reversed) {
        value = reversed ? max : min;
    }

    public void setBounds(int min, int max) {
        this.min = min;
        this.max = max;
        value = Math.max(min, Math.min(max, value));
    }

    public void increase(int step) {
        value = Math.min(max, value + step);
    }

    public void decrease(int step) {
        value = Math.max(min, value - step);
    }
}
