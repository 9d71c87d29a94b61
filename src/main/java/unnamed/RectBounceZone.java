/*
 * Collider for an axis-aligned x/z box wall. A vertex inside the box is pushed out through the
 * nearest side and records an impact from its motion on that axis. Its triple at i+7..i+9 is
 * pulled toward the new position by the mesh scale, and it is flagged as hit. A vertex outside the
 * box but within margin of it, when it is on ground or the type is 99, is pulled by the zone
 * friction instead. collide always returns false, and adjust leaves heights unchanged.
 */
package unnamed;

public final class RectBounceZone implements Collider {

    private float originalLeft;
    private float originalRight;
    private float originalTop;
    private float originalBottom;

    private float left;
    private float right;
    private float top;
    private float bottom;

    private float margin;
    private float friction;
    private byte type;

    public RectBounceZone(float left, float right, float top, float bottom,
                   byte type, float margin) {
        this.originalLeft = this.left = left;
        this.originalRight = this.right = right;
        this.originalTop = this.top = top;
        this.originalBottom = this.bottom = bottom;
        this.margin = margin;
        this.friction = Physics.frictionFor(type);
        this.type = type;
    }

    public final boolean collide(AnimatedMesh mesh, int i) {
        if (mesh.vertices[i + 4] > left
                && mesh.vertices[i + 4] < right
                && mesh.vertices[i + 6] > top
                && mesh.vertices[i + 6] < bottom) {
            
            // Penetration is the distance to the nearer side on each axis. With left 0, right 10
            // and x 3, distX is 3; with top 0, bottom 20 and z 8, distZ is 8, so the vertex is
            // pushed on x.
            float distX = Math.min(mesh.vertices[i + 4] - left, right - mesh.vertices[i + 4]);
            float distZ = Math.min(mesh.vertices[i + 6] - top, bottom - mesh.vertices[i + 6]);
            
            if (distX < distZ) {
                // The impact is taken before clamping, from the x difference between the two
                // triples.
                mesh.impacts[ i / 10] = EffectUtil.impactValue((int) (mesh.vertices[i + 4] - mesh.vertices[i + 7]));
                if (mesh.vertices[i + 4] - left < right - mesh.vertices[i + 4]) {
                    // The vertex snaps exactly onto the nearer edge.
                    mesh.vertices[i + 4] = left;
                } else {
                    mesh.vertices[i + 4] = right;
                }
            } else {
                mesh.impacts[ i / 10] = EffectUtil.impactValue((int) (mesh.vertices[i + 6] - mesh.vertices[i + 9]));
                if (mesh.vertices[i + 6] - top < bottom - mesh.vertices[i + 6]) {
                    mesh.vertices[i + 6] = top;
                } else {
                    mesh.vertices[i + 6] = bottom;
                }
            }
            mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * mesh.scale;
            mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * mesh.scale;
            mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * mesh.scale;
            mesh.hit = true;
            // This flag makes PlaneBounceZone skip its friction pull for the vertex.
            mesh.flags[i / 10] = true;
            mesh.states[i / 10] = -1;
        } else if ((mesh.onGround[i / 10] || type == 99)
                && mesh.vertices[i + 4] > left - margin
                && mesh.vertices[i + 4] < right + margin
                && mesh.vertices[i + 6] > top - margin
                && mesh.vertices[i + 6] < bottom + margin) {
            // Inside the margin band the pull uses this zone's friction rather than the mesh
            // scale.
            mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * friction;
            mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * friction;
            mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * friction;
            mesh.flags[i / 10] = true;
            mesh.states[i / 10] = type;
        }
        return false;
    }
    
    public final void offset(int dx, int dz, int dy) {
        left = originalLeft + (float) dx;
        right = originalRight + (float) dx;
        top = originalTop + (float) dz;
        bottom = originalBottom + (float) dz;
    }
    
    public final int adjust(int x, int y, int z) {
        return z;
    }
}
