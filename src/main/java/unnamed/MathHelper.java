package unnamed;

import javax.microedition.lcdui.Graphics;

/** An effect drawn over the 3D view, at an intensity (elapsed) from 0 to 4096. */
public abstract class MathHelper {
    protected int elapsed;
    protected boolean enabled;

    public void setLevel(int level) {
        elapsed = Math.max(0, Math.min(4096, level));
        // A level of 0 or less turns the effect off.
        enabled = elapsed > 0;
    }

    public abstract void update(long delta);

    public abstract void paint(Graphics graphics);

    public abstract void release();

    /** From a to b by t / 4096, t held to 0..4096. */
    public static int interpolate(int a, int b, int t) {
        t = Math.max(0, Math.min(4096, t));
        // For example, interpolate(100, 300, 2048) gives 100 + (200 * 2048 >> 12) = 200. The
        // product stays within int only while |b - a| is below 524288.
        return a + ((b - a) * t >> 12);
    }
}
