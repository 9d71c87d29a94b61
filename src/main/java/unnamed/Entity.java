package unnamed;

/** A node that is drawn: a model, a sky, a particle mesh. */
public abstract class Entity extends SceneNode {
    /** The render pass it is drawn in: 0 sky, 1 world, 2 shadows and trails, 3 the car. */
    public int layer = 1;
    /** How far from the camera it is still drawn; 0: at any distance. */
    public int range;
    /** Its world transform, then the camera's view of it while it is drawn. */
    public TransformState matrixState = new TransformState();

    public Entity() {
    }

    public Entity(Entity other) {
        super(other);
        layer = other.layer;
        range = other.range;
    }

    public abstract void setTextures(TextureBank textures);

    public abstract void renderOpaque();

    public abstract void release();

    /** Entities that are not animated have nothing to follow. */
    public void update(long time) {
    }

    /** Entities without translucent parts draw nothing here. */
    public void renderTranslucent() {
    }

    public void refresh(boolean force) {
        if (dirty || force) {
            updateWorld();
            dirty = false;
        }
        changed = false;
        // The world transform is put back on every refresh, because render replaces matrixState
        // with the camera's view of it. Without this, each frame's view would be combined onto the
        // last one.
        matrixState.set(worldTransform);
    }

    public void render(Camera camera, RenderPass pass) {
        if (visible && camera.sees(this)) {
            // Animation advances only for entities that pass the visibility test, at the scene's
            // time.
            update(Game.sceneRoot.time);
            matrixState = camera.viewState.combine(matrixState);
            pass.submit(opacity, this);
        }
    }

    public void renderChildren(Camera camera, RenderPass pass) {
        // An entity has no children, so drawing its children means drawing itself.
        render(camera, pass);
    }

    public String describe(String prefix, int depth) {
        return prefix + getClass().getName() + " at " + getX() + "," + getY() + "," + getZ();
    }
}
