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
        this.enabled = (start != null && end != null);
        this.rootOfStart = start;
        while (this.rootOfStart.parent != null) {
            this.rootOfStart = this.rootOfStart.parent;
        }
        SceneNode parent;
        for (parent = end; parent.parent != null; parent = parent.parent) {
            ;
        }
        if (parent == this.rootOfStart) {
            this.rootOfStart = null;
        }
        this.offset = offset;
        new Vector2();
        if (offset != null) {
            final Vector2 u = new Vector2(0, 4096, 0);
            final Vector2 v = new Vector2(offset);
            final Vector2 vector2 = new Vector2();
            v.normalize();
            final Vector2 cross = u.cross(v, vector2);
            end.setAxes(cross, v.cross(cross, u), v);
        }
    }

    @Override
    public final void update(final Vector2 vector2, final Vector2 vector3, final Vector2 vector4) {
        this.updateWithOffset(vector2, vector3, vector4, null);
    }

    @Override
    public final void updateWithOffset(final Vector2 vector2, final Vector2 axisY, final Vector2 vector3, final Vector2 newOffset) {
        if (newOffset != null) {
            this.offset = newOffset;
        }
        if (this.end != null) {
            this.end.setAxes(vector2, axisY, vector3);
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
