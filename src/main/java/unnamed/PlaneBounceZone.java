/*
 * Collider for a sloped plane, given by three points, inside an x/z rectangle. A mesh vertex
 * inside the rectangle with a negative plane value is moved along the unit normal, and per-vertex
 * state and ground flags are set. Vertex records span 10 floats, so per-vertex arrays are indexed
 * by i/10. offset shifts the rectangle and the plane by a world offset. adjust returns the plane
 * height for a point inside the rectangle.
 */
package unnamed;

public final class PlaneBounceZone implements Collider {

    private float originalLeft;
    private float originalRight;
    private float originalTop;
    private float originalBottom;

    private float left;
    private float right;
    private float top;
    private float bottom;

    private float slopeX;
    private float slopeZ;
    private float planeD;

    private float normalX;
    private float normalY;
    private float normalZ;
    private float pointX;

    private float pointY;
    private float pointZ;

    private float friction;
    private byte type;

    public PlaneBounceZone(float left, float right, float top, float bottom,
							float ax, float ay, float az,
							float bx, float by, float bz,
							float cx, float cy, float cz,
							byte type) {
        this.originalLeft = this.left = left;
        this.originalRight = this.right = right;
        this.originalTop = this.top = top;
        this.originalBottom = this.bottom = bottom;
        this.pointX = ax;
        this.pointY = ay;
        this.pointZ = az;
        // plane normal from the cross product of the two edges leaving the first point
        this.normalX = (by - ay) * (cz - az)
                - (bz - az) * (cy - ay);
        this.normalY = (bz - az) * (cx - ax)
                - (bx - ax) * (cz - az);
        this.normalZ = (bx - ax) * (cy - ay)
                - (by - ay) * (cx - ax);
        float normalLength = (float) Math.sqrt(
                normalX * normalX + normalY * normalY + normalZ * normalZ);
        this.normalX /= normalLength;
        this.normalY /= normalLength;
        this.normalZ /= normalLength;
        // The plane is kept as y + slopeX*x + slopeZ*z + planeD = 0, with every term divided by
        // normalY, so normalY must be non-zero.
        this.planeD = (-normalX * ax - normalY * ay - normalZ * az) / normalY;
        this.slopeX = normalX / normalY;
        this.slopeZ = normalZ / normalY;
        this.friction = Physics.frictionFor(type);
        this.type = type;
    }

    public final boolean collide(AnimatedMesh mesh, int i) {
        if (mesh.vertices[i + 4] > left
                && mesh.vertices[i + 4] < right
                && mesh.vertices[i + 6] > top
                && mesh.vertices[i + 6] < bottom) {
            
            float dist;
            // dist is the plane value at the vertex. A negative value moves the vertex by dist
            // along the normal.
            if ((dist = slopeX * mesh.vertices[i + 4] + mesh.vertices[i + 5]
                    + slopeZ * mesh.vertices[i + 6] + planeD) < 0.0F) {
                
                mesh.vertices[i + 4] += dist * normalX;
                mesh.vertices[i + 5] += dist * normalY;
                mesh.vertices[i + 6] += dist * normalZ;

                // The friction pull on the triple at i+7..i+9 is skipped for vertices flagged by a
                // box hit.
                if (!mesh.flags[i / 10]) {
                    mesh.vertices[i + 7] += (mesh.vertices[i + 4] - mesh.vertices[i + 7]) * friction;
                    mesh.vertices[i + 8] += (mesh.vertices[i + 5] - mesh.vertices[i + 8]) * friction;
                    mesh.vertices[i + 9] += (mesh.vertices[i + 6] - mesh.vertices[i + 9]) * friction;
                    mesh.states[i / 10] = type;
                }

                // Type 99 records its state without marking ground. Other types mark the vertex as
                // on ground, which RectBounceZone checks for its margin band.
                if (type == 99) {
                    mesh.states[i / 10] = type;
                } else {
                    mesh.onGround[i / 10] = true;
                }
                return true;
            } else if (type == 99) {
                mesh.states[i / 10] = type;
            } else {
                mesh.states[i / 10] = 0;
                mesh.onGround[i / 10] = false;
            }
        }
        return false;
    }
    
    /**
     * dz shifts the rectangle's top and bottom and the plane point's z; dy shifts only the plane
     * point's height.
     */
    public final void offset(int dx, int dz, int dy) {
        left = originalLeft + (float) dx;
        right = originalRight + (float) dx;
        top = originalTop + (float) dz;
        bottom = originalBottom + (float) dz;
        planeD = (-normalX * (pointX + (float) dx)
                - normalY * (pointY + (float) dy)
                - normalZ * (pointZ + (float) dz)) / normalY;
    }
    
    /**
     * Parameters y and z here are world z and height. Strictly inside the truncated rectangle, the
     * plane height is returned. With both slopes 0 and planeD -10 it returns 10, and outside the
     * rectangle z is returned unchanged.
     */
    public final int adjust(int x, int y, int z) {
        if (x > (int) left && x < (int) right && y > (int) top && y < (int) bottom) {
            z = (int) (-slopeX * (float) x - slopeZ * (float) y - planeD);
        }
        return z;
    }
}
