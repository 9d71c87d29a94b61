/*
 * Keeps the scene node end placed at the node start plus an optional offset, and can turn end's
 * axes along that offset. The constructor finds start's root and keeps it only when end lies in a
 * different tree. apply refreshes that root before reading start's position, then moves end.
 * update and updateWithOffset set end's axes directly, and updateWithOffset can also replace the
 * offset that later apply calls use.
 */
package unnamed;

public final class ChaseCamera implements CameraController {
    public SceneNode start;
    public SceneNode rootOfStart;
    public SceneNode end;
    public Vector2 offset;
    public boolean enabled;

    public ChaseCamera(final SceneNode start, final SceneNode end, final Vector2 offset) {
        this.start = start;
        this.end = end;
        // apply does nothing unless both nodes were given.
        this.enabled = (start != null && end != null);
        this.rootOfStart = start;
        while (this.rootOfStart.parent != null) {
            this.rootOfStart = this.rootOfStart.parent;
        }
        SceneNode parent;
        for (parent = end; parent.parent != null; parent = parent.parent) {
            ;
        }
        // A shared root isn't kept, so apply only refreshes start's root when it is separate from
        // end's tree.
        if (parent == this.rootOfStart) {
            this.rootOfStart = null;
        }
        this.offset = offset;
        if (offset != null) {
            // Builds perpendicular axes with z along the normalized offset: x is the vector (0,
            // 4096, 0) crossed with z, and y is z crossed with x.
            final Vector2 u = new Vector2(0, 4096, 0);
            final Vector2 v = new Vector2(offset);
            v.normalize();
            final Vector2 cross = u.cross(v, new Vector2());
            end.setAxes(cross, v.cross(cross, u), v);
        }
    }

    @Override
    public final void update(final Vector2 xAxis, final Vector2 yAxis, final Vector2 zAxis) {
        this.updateWithOffset(xAxis, yAxis, zAxis, null);
    }

    @Override
    public final void updateWithOffset(final Vector2 xAxis, final Vector2 yAxis, final Vector2 zAxis, final Vector2 newOffset) {
        if (newOffset != null) {
            this.offset = newOffset;
        }
        if (this.end != null) {
            this.end.setAxes(xAxis, yAxis, zAxis);
        }
    }

    @Override
    public final void apply() {
        if (this.enabled) {
            if (this.rootOfStart != null) {
                this.rootOfStart.refresh(false);
            }
            if (this.offset == null) {
                this.end.setTranslation(this.start.getX(), this.start.getY(), this.start.getZ());
            } else {
                // end sits at start's position displaced by the offset.
                this.end.setTranslation(this.start.getX() + this.offset.x, this.start.getY() + this.offset.y, this.start.getZ() + this.offset.z);
            }
        }
    }

    @Override
    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
