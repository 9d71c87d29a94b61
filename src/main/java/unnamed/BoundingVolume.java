package unnamed;

/** An axis-aligned box around a node and its children, in world units. */
public final class BoundingVolume {
    public int minX;
    public int minY;
    public int minZ;
    public int maxX;
    public int maxY;
    public int maxZ;

    public BoundingVolume() {
    }

    public BoundingVolume(BoundingVolume other) {
        minX = other.minX;
        minY = other.minY;
        minZ = other.minZ;
        maxX = other.maxX;
        maxY = other.maxY;
        maxZ = other.maxZ;
    }

    /** A cube of half side r around (x, y, z). */
    public void set(int x, int y, int z, int r) {
        minX = x - r;
        minY = y - r;
        minZ = z - r;
        maxX = x + r;
        maxY = y + r;
        maxZ = z + r;
    }

    public void include(BoundingVolume other) {
        minX = Math.min(minX, other.minX);
        minY = Math.min(minY, other.minY);
        minZ = Math.min(minZ, other.minZ);
        maxX = Math.max(maxX, other.maxX);
        maxY = Math.max(maxY, other.maxY);
        maxZ = Math.max(maxZ, other.maxZ);
    }
}
