package unnamed;

/**
 * A node's transform. As a local transform it is built from parts: a translation, an
 * orientation (three angles, 4096 a turn, or three axes), a spin and a pivot. As a world or
 * view transform it holds the product that SceneNode's refresh computes. Either way m is the
 * 3x4 matrix, row by row, and x, y, z its translation.
 */
public final class TransformState {
    /**
     * 4096 units make a full turn, so 1024 is a quarter turn.
     */
    private static final double ANGLE = Math.PI * 2.0 / 4096.0;

    public int x;
    public int y;
    public int z;
    private int ax;
    private int ay;
    private int az;
    private int rx;
    private int ry;
    private int rz;
    private int px;
    private int py;
    private int pz;
    /** 2: the spin turns about the node's own axes after its orientation, else before it. */
    private short style;
    /** Bit 0: the node keeps the world's axes, whatever its parent's rotation. */
    private int flags;
    private Vector2[] axes;
    private final float[] m = new float[12];
    private boolean stale;

    public TransformState() {
        // Starts as the identity: no turn and no move.
        m[0] = m[5] = m[10] = 1.0f;
    }

    public TransformState(TransformState other) {
        setFrom(other);
    }

    public void setFrom(TransformState other) {
        x = other.x;
        y = other.y;
        z = other.z;
        ax = other.ax;
        ay = other.ay;
        az = other.az;
        rx = other.rx;
        ry = other.ry;
        rz = other.rz;
        px = other.px;
        py = other.py;
        pz = other.pz;
        style = other.style;
        flags = other.flags;
        // The axes array is shared; setAxes and setOrientation replace it rather than change it,
        // so sharing cannot leak edits.
        axes = other.axes;
        // matrix() first computes a stale source, so the copy is never out of date.
        System.arraycopy(other.matrix(), 0, m, 0, 12);
        stale = false;
    }

    public void setTranslation(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        stale = true;
    }

    public void setOrientation(int ax, int ay, int az) {
        this.ax = ax;
        this.ay = ay;
        this.az = az;
        // Angles take over from any axes set before.
        axes = null;
        stale = true;
    }

    public void setRotation(int rx, int ry, int rz) {
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
        stale = true;
    }

    public void setPivot(int px, int py, int pz) {
        this.px = px;
        this.py = py;
        this.pz = pz;
        stale = true;
    }

    public void setStyle(short style) {
        this.style = style;
        stale = true;
    }

    /**
     * Flags do not mark the matrix stale, since only multiply reads them.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Orients by three axes instead of the angles. */
    public void setAxes(Vector2 xAxis, Vector2 yAxis, Vector2 zAxis) {
        // Copied so that later changes to the caller's vectors do not turn this node.
        axes = new Vector2[] {new Vector2(xAxis), new Vector2(yAxis), new Vector2(zAxis)};
        stale = true;
    }

    /** Turns the node so that its -z axis looks at the target, its y axis up. */
    public void lookAt(Vector2 target) {
        // back points from the target to the node, so the node's -z faces the target.
        Vector2 back = new Vector2(x - target.x, y - target.y, z - target.z);
        back.normalize();
        // A target straight above or below gives a zero right axis.
        Vector2 right = new Vector2(0, 4096, 0).cross(back, new Vector2());
        right.normalize();
        setAxes(right, back.cross(right, new Vector2()), back);
    }

    /** The orientation's first angle. */
    public int getFrame() {
        return ax;
    }

    /** The heading, the orientation's second angle. */
    public int getIndex() {
        return ay;
    }

    public Vector2 getTranslation() {
        return new Vector2(x, y, z);
    }

    /** Moves the point v by this transform, in place. */
    public Vector2 transformPoint(Vector2 v) {
        float[] a = matrix();
        float vx = v.x;
        float vy = v.y;
        float vz = v.z;
        // Each result coordinate is rounded to a whole unit.
        v.set(Math.round(a[0] * vx + a[1] * vy + a[2] * vz + a[3]), Math.round(a[4] * vx + a[5] * vy + a[6] * vz + a[7]),
                Math.round(a[8] * vx + a[9] * vy + a[10] * vz + a[11]));
        return v;
    }

    /** Writes this then local into out (the world transform of a child) and returns out. */
    public TransformState multiply(TransformState local, TransformState out) {
        float[] a = matrix();
        float[] b = local.matrix();
        // A separate result lets out be this or local, as combine does.
        float[] r = new float[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = a[row * 4] * b[col] + a[row * 4 + 1] * b[4 + col] + a[row * 4 + 2] * b[8 + col];
                r[row * 4 + col] = col == 3 ? sum + a[row * 4 + 3] : sum;
            }
        }
        // With bit 0 the child's rotation replaces the product's, but its position is still placed
        // by the parent.
        if ((local.flags & 1) != 0) {
            for (int row = 0; row < 3; row++) {
                System.arraycopy(b, row * 4, r, row * 4, 3);
            }
        }
        out.setMatrix(r);
        return out;
    }

    /** The world transform of a node without a parent: its local transform. */
    public void set(TransformState local) {
        setMatrix(local.matrix());
    }

    /** Writes this then m into m (a view applied to a world transform) and returns m. */
    public TransformState combine(TransformState m) {
        return multiply(m, m);
    }

    /** The inverse of a rigid transform: the view of a camera placed by world. */
    public void invert(TransformState world) {
        float[] a = world.matrix();
        float[] r = new float[12];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // A transposed rotation is its inverse only for a pure rotation; any scale or
                // shear makes this result wrong.
                r[row * 4 + col] = a[col * 4 + row];
            }
            // The translation becomes -R^T t: a camera at (0, 0, 100) with no turn gives a view
            // translation of (0, 0, -100).
            r[row * 4 + 3] = -(r[row * 4] * a[3] + r[row * 4 + 1] * a[7] + r[row * 4 + 2] * a[11]);
        }
        setMatrix(r);
    }

    /** The matrix as 16 floats, row by row, for M3G's Transform. */
    public void load(float[] out) {
        float[] a = matrix();
        System.arraycopy(a, 0, out, 0, 12);
        // The bottom row 0, 0, 0, 1 completes the affine 4x4.
        out[12] = out[13] = out[14] = 0.0f;
        out[15] = 1.0f;
    }

    private void setMatrix(float[] r) {
        System.arraycopy(r, 0, m, 0, 12);
        // x, y and z follow the matrix, rounded, so getTranslation matches what is drawn.
        x = Math.round(m[3]);
        y = Math.round(m[7]);
        z = Math.round(m[11]);
        stale = false;
    }

    private float[] matrix() {
        if (stale) {
            // Rebuilt only when a part changed since the last read.
            float[] orientation = axes != null ? fromAxes() : rotation(ax, ay, az, true);
            float[] spin = rotation(rx, ry, rz, false);
            // Style 2 applies the spin about the node's own axes, after its orientation.
            float[] r = style == 2 ? product(orientation, spin) : product(spin, orientation);
            for (int row = 0; row < 3; row++) {
                System.arraycopy(r, row * 3, m, row * 4, 3);
                // The pivot point lands on (x, y, z): m maps v to R(v - p) + t. With no turn and a
                // pivot of (10, 0, 0) at the origin, the translation is -10 on x.
                m[row * 4 + 3] = (row == 0 ? x : row == 1 ? y : z) - (r[row * 3] * px + r[row * 3 + 1] * py + r[row * 3 + 2] * pz);
            }
            stale = false;
        }
        return m;
    }

    private float[] fromAxes() {
        float[] r = new float[9];
        for (int col = 0; col < 3; col++) {
            Vector2 axis = axes[col];
            double length = Math.sqrt((double) axis.x * axis.x + (double) axis.y * axis.y + (double) axis.z * axis.z);
            // A zero-length axis would divide by zero; it leaves a zero column instead.
            if (length == 0.0) {
                length = 1.0;
            }
            // Each given axis becomes a column of the rotation.
            r[col] = (float) (axis.x / length);
            r[3 + col] = (float) (axis.y / length);
            r[6 + col] = (float) (axis.z / length);
        }
        return r;
    }

    /** Ry * Rx * Rz when heading first, else Rx * Ry * Rz. */
    private static float[] rotation(int ax, int ay, int az, boolean headingFirst) {
        float[] rx = axis(ax, 0);
        float[] ry = axis(ay, 1);
        float[] rz = axis(az, 2);
        return headingFirst ? product(product(ry, rx), rz) : product(product(rx, ry), rz);
    }

    private static float[] axis(int angle, int axis) {
        float c = (float) Math.cos(angle * ANGLE);
        float s = (float) Math.sin(angle * ANGLE);
        switch (axis) {
            case 0:
                // Right-handed rotations about x, y and z; positive angles turn y toward z, z
                // toward x and x toward y.
                return new float[] {1, 0, 0, 0, c, -s, 0, s, c};
            case 1:
                return new float[] {c, 0, s, 0, 1, 0, -s, 0, c};
            default:
                return new float[] {c, -s, 0, s, c, 0, 0, 0, 1};
        }
    }

    private static float[] product(float[] a, float[] b) {
        float[] r = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                r[row * 3 + col] = a[row * 3] * b[col] + a[row * 3 + 1] * b[3 + col] + a[row * 3 + 2] * b[6 + col];
            }
        }
        return r;
    }
}
