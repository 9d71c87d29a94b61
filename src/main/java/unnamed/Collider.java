package unnamed;

/** A collision shape of a map cell, moved to the cell it is used in. */
public interface Collider {
    /** Pushes the vertex at offset i of the mesh out of the shape; true when it stands on it. */
    boolean collide(AnimatedMesh mesh, int i);

    /** Moves the shape by dx and dz across the map and dy up. */
    void offset(int dx, int dz, int dy);

    /** The height of the shape at (x, z) where it covers that point, else y. */
    int adjust(int x, int z, int y);
}
