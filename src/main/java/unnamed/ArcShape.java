package unnamed;

/** A flat patch of ground at height h over a rectangle. */
public final class ArcShape implements Collider {
    private float originalMinX;
    private float originalMaxX;
    private float originalMinZ;
    private float originalMaxZ;
    private float originalHeight;
    private float minX;
    private float maxX;
    private float minZ;
    private float maxZ;
    private float height;
    private float friction;
    private byte type;

    public ArcShape(float minX, float maxX, float minZ, float maxZ, float h, byte type) {
        this.originalMinX = this.minX = minX;
        this.originalMaxX = this.maxX = maxX;
        this.originalMinZ = this.minZ = minZ;
        this.originalMaxZ = this.maxZ = maxZ;
        this.originalHeight = this.height = h;
        this.friction = Physics.frictionFor(type);
        this.type = type;
    }

    public final boolean collide(AnimatedMesh mesh, int i) {
        if (mesh.vertices[i + 4] > minX && mesh.vertices[i + 4] < maxX
                && mesh.vertices[i + 6] > minZ && mesh.vertices[i + 6] < maxZ) {
            if (mesh.vertices[i + 5] < height) {
                mesh.vertices[i + 5] = height;
                if (!mesh.flags[i / 10]) {
                    mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * friction;
                    mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * friction;
                    mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * friction;
                    mesh.states[i / 10] = type;
                }
                if (type == 99) {
                    mesh.states[i / 10] = type;
                } else {
                    mesh.dirtyFlags[i / 10] = true;
                }
                return true;
            } else if (type == 99) {
                mesh.states[i / 10] = type;
            } else {
                mesh.states[i / 10] = 0;
                mesh.dirtyFlags[i / 10] = false;
            }
        }
        return false;
    }

    public final void offset(int dx, int dz, int dy) {
        minX = originalMinX + dx;
        maxX = originalMaxX + dx;
        minZ = originalMinZ + dz;
        maxZ = originalMaxZ + dz;
        height = originalHeight + dy;
    }

    public final int adjust(int x, int z, int y) {
        if (x > (int) minX && x < (int) maxX && z > (int) minZ && z < (int) maxZ) {
            y = (int) height;
        }
        return y;
    }
}
