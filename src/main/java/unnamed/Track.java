package unnamed;

/**
 * A loaded stage: a map of 4096-unit cells, each with its models, its collision shapes (shared
 * by cells of the same kind and rotation) and its height. A query walks the cells around a
 * point and hands out their shapes moved to each cell in turn.
 */
public final class Track {
    /** The near plane of the stage's camera. */
    public static int nearPlane = 64;

    public final SceneNode[] map;
    private final short[] styles;
    private final Collider[][] collisions;
    private final int[] heights;
    public final int width;
    public final int height;
    private int fromX;
    private int toX;
    private int toZ;
    private int cellX;
    private int cellZ;
    private static final Collider[] NONE = new Collider[0];

    public Track(SceneNode[] map, short[] styles, Collider[][] collisions, int[] heights, int width, int height) {
        this.map = map;
        this.styles = styles;
        this.collisions = collisions;
        this.heights = heights;
        this.width = width;
        this.height = height;
    }

    /** The cell a world coordinate lies in; cells are centred on multiples of 4096. */
    public static int cellOf(int coordinate) {
        // Adding half a cell before the arithmetic shift rounds to the nearest cell centre: 2047
        // gives 0, 2048 gives 1, -2049 gives -1.
        return (coordinate + 2048) >> 12;
    }

    /** Starts a walk over the cells within radius of (x, z). */
    public void query(int x, int z, int radius) {
        // Clamped to the map; a point wholly outside leaves from past to, so isDone is true at
        // once.
        fromX = Math.max(0, cellOf(x - radius));
        toX = Math.min(width - 1, cellOf(x + radius));
        cellZ = Math.max(0, cellOf(z - radius));
        toZ = Math.min(height - 1, cellOf(z + radius));
        cellX = fromX;
    }

    public boolean isDone() {
        return cellX > toX || cellZ > toZ;
    }

    /** The shapes of the next cell of the walk, moved to that cell. */
    public Collider[] nextColliders() {
        int index = cellX + cellZ * width;
        // Shapes are shared by every cell of a style, so moving them here moves them for all. The
        // returned array holds good only until the next call moves it again.
        Collider[] shapes = collisions[styles[index]];
        if (shapes == null) {
            shapes = NONE;
        }
        for (int i = 0; i < shapes.length; i++) {
            shapes[i].offset(cellX << 12, cellZ << 12, heights[index]);
        }
        // The walk goes across a row, x first, then down to the next z.
        if (++cellX > toX) {
            cellX = fromX;
            cellZ++;
        }
        return shapes;
    }

    /** The height of the ground at (x, z), or y where no shape covers it. */
    public int groundAt(int x, int z, int y) {
        // Radius 0 walks only the cell holding the point.
        query(x, z, 0);
        while (!isDone()) {
            Collider[] shapes = nextColliders();
            for (int i = 0; i < shapes.length; i++) {
                // MIN_VALUE stands for "no ground here"; the first shape that covers the point
                // decides.
                int ground = shapes[i].adjust(x, z, Integer.MIN_VALUE);
                if (ground != Integer.MIN_VALUE) {
                    return ground;
                }
            }
        }
        return y;
    }
}
