package unnamed;

/**
 * The entities queued for a frame, in passes drawn one after the other (sky, world, shadows,
 * car); each pass draws its opaque parts, then its translucent ones. A sorted pass draws in the
 * order of the keys its entities were queued with.
 */
public final class RenderPass {
    private final Renderer renderer;
    private boolean[] sorted = new boolean[0];
    private Entity[][] queues = new Entity[0][];
    private int[][] keys = new int[0][];
    private int[] counts = new int[0];

    public RenderPass(Renderer renderer) {
        this.renderer = renderer;
    }

    public void addPass(boolean sorted) {
        int n = this.sorted.length;
        boolean[] grownSorted = new boolean[n + 1];
        Entity[][] grownQueues = new Entity[n + 1][];
        int[][] grownKeys = new int[n + 1][];
        int[] grownCounts = new int[n + 1];
        System.arraycopy(this.sorted, 0, grownSorted, 0, n);
        System.arraycopy(queues, 0, grownQueues, 0, n);
        System.arraycopy(keys, 0, grownKeys, 0, n);
        grownSorted[n] = sorted;
        grownQueues[n] = new Entity[8];
        grownKeys[n] = new int[8];
        this.sorted = grownSorted;
        queues = grownQueues;
        keys = grownKeys;
        counts = grownCounts;
    }

    public void submit(int key, Entity entity) {
        int pass = Math.max(0, Math.min(entity.layer, queues.length - 1));
        int n = counts[pass];
        if (n == queues[pass].length) {
            Entity[] grown = new Entity[n * 2];
            int[] grownKeys = new int[n * 2];
            System.arraycopy(queues[pass], 0, grown, 0, n);
            System.arraycopy(keys[pass], 0, grownKeys, 0, n);
            queues[pass] = grown;
            keys[pass] = grownKeys;
        }
        int at = n;
        if (sorted[pass]) {
            while (at > 0 && keys[pass][at - 1] > key) {
                queues[pass][at] = queues[pass][at - 1];
                keys[pass][at] = keys[pass][at - 1];
                at--;
            }
        }
        queues[pass][at] = entity;
        keys[pass][at] = key;
        counts[pass] = n + 1;
    }

    /** Draws what was queued, pass by pass, and empties the queues. */
    public void render() {
        for (int pass = 0; pass < queues.length; pass++) {
            if (renderer.isBound()) {
                for (int i = 0; i < counts[pass]; i++) {
                    queues[pass][i].renderOpaque();
                }
                for (int i = 0; i < counts[pass]; i++) {
                    queues[pass][i].renderTranslucent();
                }
            }
            for (int i = 0; i < counts[pass]; i++) {
                queues[pass][i] = null;
            }
            counts[pass] = 0;
        }
    }
}
