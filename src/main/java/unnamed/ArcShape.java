package unnamed;

/** A flat patch of ground at height h over a rectangle: a level PlaneBounceZone. */
public final class ArcShape implements Collider {
    private final PlaneBounceZone plane;

    public ArcShape(float minX, float maxX, float minZ, float maxZ, float h, byte type) {
        plane = new PlaneBounceZone(minX, maxX, minZ, maxZ, minX, h, minZ, maxX, h, minZ, minX, h, maxZ, type);
    }

    public final boolean collide(AnimatedMesh mesh, int i) {
        return plane.collide(mesh, i);
    }

    public final void offset(int dx, int dz, int dy) {
        plane.offset(dx, dz, dy);
    }

    public final int adjust(int x, int z, int y) {
        return plane.adjust(x, z, y);
    }
}
