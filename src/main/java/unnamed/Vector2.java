/*
 * Keeps a fixed-point 3D vector where 4096 stands for 1.0; normalize rescales it to that length,
 * and cross shifts its products right by 12 to stay in that scale.
 */
package unnamed;

/** A vector of three ints; 4096 is 1.0. */
public final class Vector2 {
    public int x;
    public int y;
    public int z;

    public Vector2() {
    }

    public Vector2(int x, int y, int z) {
        set(x, y, z);
    }

    public Vector2(Vector2 other) {
        set(other);
    }

    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector2 other) {
        set(other.x, other.y, other.z);
    }

    /** Scales the vector to the length 4096. */
    public void normalize() {
        // The squares are summed as doubles so large components can't overflow, and a zero vector
        // stays unchanged.
        double length = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
        if (length > 0.0) {
            set((int) Math.round(x * 4096.0 / length), (int) Math.round(y * 4096.0 / length), (int) Math.round(z * 4096.0 / length));
        }
    }

    /** Writes this x other into out and returns out. */
    public Vector2 cross(Vector2 other, Vector2 out) {
        long cx = ((long) y * other.z - (long) z * other.y) >> 12;
        long cy = ((long) z * other.x - (long) x * other.z) >> 12;
        long cz = ((long) x * other.y - (long) y * other.x) >> 12;
        // All three components are computed before out is written, so out may be this or other;
        // for unit x cross unit y, 4096 * 4096 >> 12 gives cz = 4096.
        out.set((int) cx, (int) cy, (int) cz);
        return out;
    }
}
