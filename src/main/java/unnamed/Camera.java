package unnamed;

/** The point the 3D view is seen from; it looks down its -z axis. */
public final class Camera extends SceneNode {
    public int width;
    public int height;
    /** The field of view, 4096 a turn. */
    public int fov;
    public int near;
    public int far;
    /** The inverse of its world transform. */
    public TransformState viewState = new TransformState();

    private Camera(int width, int height, int fov, int near, int far) {
        this.width = width;
        this.height = height;
        this.fov = fov;
        this.near = near;
        this.far = far;
    }

    private Camera(Camera other) {
        super(other);
        width = other.width;
        height = other.height;
        fov = other.fov;
        near = other.near;
        far = other.far;
    }

    public static Camera create(int width, int height, int fov, int near, int far) {
        return new Camera(width, height, fov, near, far);
    }

    public void refresh(boolean force) {
        if (dirty || force) {
            updateWorld();
            dirty = false;
        }
        changed = false;
        // The view is inverted on every refresh, dirty or not, so viewState always matches
        // worldTransform as it stands.
        viewState.invert(worldTransform);
    }

    /** Whether an entity is drawn: skies always, others not behind the camera, within far and their range. */
    public boolean sees(Entity entity) {
        Vector2 p = viewState.transformPoint(new Vector2(entity.getX(), entity.getY(), entity.getZ()));
        // The cast comes before each product, so the squares are taken in double.
        double distance = Math.sqrt((double) p.x * p.x + (double) p.y * p.y + (double) p.z * p.z);
        // && binds tighter than ||, so layer 0 passes on its own. Other entities need z below
        // near, distance within far and, when range is not 0, within range too.
        return entity.layer == 0 || p.z < near && distance <= far && (entity.range == 0 || distance <= entity.range);
    }

    /** A camera draws nothing. */
    public void render(Camera camera, RenderPass pass) {
    }

    public void renderChildren(Camera camera, RenderPass pass) {
    }

    public SceneNode copy() {
        return new Camera(this);
    }

    public String describe(String prefix, int depth) {
        return prefix + "camera at " + getX() + "," + getY() + "," + getZ();
    }
}
