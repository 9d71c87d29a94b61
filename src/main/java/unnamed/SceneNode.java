/*
 * Base node of a scene tree: each node has a local transform, a world transform, bounds, and
 * parent and sibling links. Setters change the local transform, set dirty, and mark this node and
 * every ancestor as changed. updateWorld composes the parent's world transform with the local one,
 * or copies the local one at a root, and moves the bounds to the resulting position. Subclasses
 * supply rendering, refresh, copying and the text description that toString returns.
 */
package unnamed;

public abstract class SceneNode {
    public byte opacity;
    public NodeGroup parent;
    public SceneNode sibling;
    public boolean visible;
    /**
     * dirty means this node's own transform changed; changed means this node or a descendant
     * changed, and markDirty carries it up to the root.
     */
    public boolean dirty;
    public boolean changed;
    public TransformState transform;
    public TransformState worldTransform;
    public BoundingVolume bounds;

    public SceneNode() {
        // Opacity starts at 32 for new nodes and for copies alike.
        opacity = 32;
        this.parent = null;
        this.visible = true;
        this.transform = new TransformState();
        this.worldTransform = new TransformState();
        this.bounds = new BoundingVolume();
        this.dirty = true;
        this.changed = true;
    }

    /**
     * Copies the visibility, local transform and bounds, but not the parent, sibling or opacity.
     * The world transform starts fresh and both flags are set so the copy gets recomputed.
     */
    public SceneNode(SceneNode other) {
        opacity = 32;
        this.parent = null;
        this.visible = other.visible;
        this.transform = new TransformState(other.transform);
        this.worldTransform = new TransformState();
        this.bounds = new BoundingVolume(other.bounds);
        this.dirty = true;
        this.changed = true;
    }

    public abstract void render(Camera camera, RenderPass pass);

    public abstract void renderChildren(Camera camera, RenderPass pass);

    public abstract void refresh(boolean force);

    public abstract SceneNode copy();

    /** Brings the world transform and bounds up to date from the parent's world transform. */
    protected final void updateWorld() {
        if (this.parent != null) {
            // Reads the parent's world transform, so parents must be updated before their
            // children. The existing world transform is passed as the target and the result is
            // stored back.
            this.worldTransform = this.parent.worldTransform.multiply(this.transform, this.worldTransform);
        } else {
            this.worldTransform.set(this.transform);
        }
        // The bounds are placed at the world position just computed.
        this.bounds.set(this.worldTransform.x, this.worldTransform.y, this.worldTransform.z, 0);
    }

    /**
     * Sets changed on every ancestor up to the root, but leaves their dirty flags alone.
     */
    public final void markDirty() {
        this.changed = true;
        if (this.parent != null) {
            this.parent.markDirty();
        }
    }

    public String toString() {
        return describe("", 0);
    }

    public abstract String describe(String prefix, int depth);

    public final void setTranslation(int x, int y, int z) {
        this.transform.setTranslation(x, y, z);
        this.dirty = true;
        markDirty();
    }

    public final void lookAt(Vector2 m) {
        this.transform.lookAt(m);
        this.dirty = true;
        markDirty();
    }

    public final void setFlags(int flags) {
        this.transform.setFlags(flags);
        this.dirty = true;
        markDirty();
    }

    public final Vector2 localTransform(Vector2 m) {
        return this.transform.transformPoint(m);
    }

    /**
     * Uses the world transform, which is only current after the last updateWorld.
     */
    public final Vector2 worldTransformOf(Vector2 m) {
        return this.worldTransform.transformPoint(m);
    }

    public final Vector2 getPosition() {
        return this.worldTransform.getTranslation();
    }

    public final int getSourceHeight() {
        return this.transform.y;
    }

    /**
     * Writes both transforms directly and marks nothing, so no refresh is triggered.
     */
    public final void setStyle(short style) {
        this.transform.setStyle(style);
        this.worldTransform.setStyle(style);
    }

    public final void setRotation(int x, int y, int z) {
        this.transform.setRotation(x, y, z);
        this.dirty = true;
        markDirty();
    }

    public final void setOrientation(int x, int y, int z) {
        this.transform.setOrientation(x, y, z);
        this.dirty = true;
        markDirty();
    }

    public final BoundingVolume getBoundingBox() {
        return this.bounds;
    }

    public final int getFrame() {
        return this.transform.getFrame();
    }

    public final int getIndex() {
        return this.transform.getIndex();
    }

    public final void setPivot(int x, int y, int z) {
        this.transform.setPivot(x, y, z);
        this.dirty = true;
        markDirty();
    }

    /**
     * World coordinates, current only as of the last updateWorld.
     */
    public final int getX() {
        return this.worldTransform.x;
    }

    public final int getY() {
        return this.worldTransform.y;
    }

    public final int getZ() {
        return this.worldTransform.z;
    }

    public final void setState(TransformState state) {
        this.transform.setFrom(state);
        this.dirty = true;
        markDirty();
    }

    public final void setAxes(Vector2 m0, Vector2 m1, Vector2 m2) {
        this.transform.setAxes(m0, m1, m2);
        this.dirty = true;
        markDirty();
    }

    public void setAlpha(byte alpha) {
    }

    public void onAttach() {
    }

    public void onEvent(int event) {
    }
}
