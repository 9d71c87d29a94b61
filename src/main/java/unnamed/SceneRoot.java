package unnamed;

/** The one render root: nodes are queued on it each frame and drawn with its camera. */
public final class SceneRoot {
    public Camera camera;
    /** The time the scene has been drawn for, which animations follow. */
    public long time;
    private SceneNode[] queue = new SceneNode[16];
    private int count;

    public SceneRoot(Camera camera) {
        this.camera = camera;
    }

    /** A camera becomes the one the scene is seen with; any other node is queued for this frame. */
    public void addChild(SceneNode node) {
        // A camera is never queued or drawn; a newer one simply replaces the old.
        if (node instanceof Camera) {
            camera = (Camera) node;
            return;
        }
        // Full queues double: 16, 32, 64 slots.
        if (count == queue.length) {
            SceneNode[] grown = new SceneNode[count * 2];
            System.arraycopy(queue, 0, grown, 0, count);
            queue = grown;
        }
        queue[count++] = node;
    }

    /** Brings the queued nodes up to date and draws them; delta is the frame's time. */
    public void update(long delta) {
        time += delta;
        // Without a camera nothing is drawn, but the queue is still emptied and the time still
        // advances.
        if (camera != null) {
            camera.refresh(false);
            for (int i = 0; i < count; i++) {
                queue[i].refresh(false);
                queue[i].render(camera, Game.renderPass);
            }
            Game.renderPass.render();
        }
        // The queue lasts one frame only, so nodes must be added again before every update; the
        // slots are nulled so no node stays referenced.
        clear();
    }

    public void clear() {
        for (int i = 0; i < count; i++) {
            queue[i] = null;
        }
        count = 0;
    }
}
