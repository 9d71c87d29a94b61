/*
 * Collects way points in three parallel arrays between begin() and end(); begin() must come first
 * because addPoint() reads xs.length.
 */
package unnamed;

/** The stage's racing line: its way points in order. */
public final class PathBuilder {
    public float[] xs;
    public int[] ys;
    public float[] zs;
    public int count;

    public void begin() {
        count = 0;
        resize(8);
    }

    public void addPoint(float x, int y, float z) {
        if (count == xs.length) {
            // Full arrays double in size, so the ninth point grows 8 slots to 16.
            resize(count * 2);
        }
        xs[count] = x;
        ys[count] = y;
        zs[count] = z;
        count++;
    }

    /** Trims the arrays to the points added. */
    public void end() {
        resize(count);
    }

    /**
     * Only the first count points are copied into the new arrays.
     */
    private void resize(int size) {
        float[] x = new float[size];
        int[] y = new int[size];
        float[] z = new float[size];
        if (xs != null) {
            System.arraycopy(xs, 0, x, 0, count);
            System.arraycopy(ys, 0, y, 0, count);
            System.arraycopy(zs, 0, z, 0, count);
        }
        xs = x;
        ys = y;
        zs = z;
    }

    public void release() {
        xs = null;
        ys = null;
        zs = null;
        count = 0;
    }
}
