package unnamed;

/** The stage's racing line: its way points in order. */
public final class PathBuilder {
    public float[] xs;
    public int[] ys;
    public float[] zs;
    public int count;

    public void begin() {
        xs = new float[8];
        ys = new int[8];
        zs = new float[8];
        count = 0;
    }

    public void addPoint(float x, int y, float z) {
        if (count == xs.length) {
            float[] grownX = new float[count * 2];
            int[] grownY = new int[count * 2];
            float[] grownZ = new float[count * 2];
            System.arraycopy(xs, 0, grownX, 0, count);
            System.arraycopy(ys, 0, grownY, 0, count);
            System.arraycopy(zs, 0, grownZ, 0, count);
            xs = grownX;
            ys = grownY;
            zs = grownZ;
        }
        xs[count] = x;
        ys[count] = y;
        zs[count] = z;
        count++;
    }

    /** Trims the arrays to the points added. */
    public void end() {
        float[] trimmedX = new float[count];
        int[] trimmedY = new int[count];
        float[] trimmedZ = new float[count];
        System.arraycopy(xs, 0, trimmedX, 0, count);
        System.arraycopy(ys, 0, trimmedY, 0, count);
        System.arraycopy(zs, 0, trimmedZ, 0, count);
        xs = trimmedX;
        ys = trimmedY;
        zs = trimmedZ;
    }

    public void release() {
        xs = null;
        ys = null;
        zs = null;
        count = 0;
    }
}
