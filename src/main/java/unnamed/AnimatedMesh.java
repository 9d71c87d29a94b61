/*
 * Holds per-vertex arrays for a set of points packed ten floats each, plus rope constraints and a
 * link to another mesh. reset copies floats 1-3 of each vertex into slots 4-6 and 7-9, clears the
 * per-vertex flags, then calls measureLengths on every constraint. updateSegments calls relax on
 * each constraint in order.
 */
package unnamed;

public final class AnimatedMesh {
    public AnimatedMesh next;
    /**
     * updateSegments tolerates a null array, but reset requires a non-null one.
     */
    private RopeConstraints[] segments;
    public float[] vertices;
    public float scale;
    public int vertexCount;
    public boolean[] onGround;
    public boolean hit;
    public byte[] states;
    public int[] impacts;
    public boolean[] flags;
    public boolean ready;

    public AnimatedMesh(float[] vertices, float scale, RopeConstraints[] segments) {
        this.next = null;
        this.segments = segments;
        this.vertices = vertices;
        this.scale = scale;
        // each vertex takes 10 floats
        this.vertexCount = this.vertices.length / 10;
        this.onGround = new boolean[this.vertexCount];
        this.states = new byte[this.vertexCount];
        this.impacts = new int[this.vertexCount];
        this.flags = new boolean[this.vertexCount];
        this.ready = true;
    }

    public final void reset() {
        for (int i = 0; i < this.vertexCount; i++) {
            // After this, all three triples of each vertex start with the values in slots 1-3.
            this.vertices[10 * i + 4] = this.vertices[10 * i + 1];
            this.vertices[10 * i + 7] = this.vertices[10 * i + 1];
            this.vertices[10 * i + 5] = this.vertices[10 * i + 2];
            this.vertices[10 * i + 8] = this.vertices[10 * i + 2];
            this.vertices[10 * i + 6] = this.vertices[10 * i + 3];
            this.vertices[10 * i + 9] = this.vertices[10 * i + 3];
            this.onGround[i] = false;
            this.states[i] = 0;
            // Impacts are reset to 1, not 0.
            this.impacts[i] = 1;
            this.flags[i] = false;
        }

        // Runs after every vertex has been rewritten, so the constraints measure the reset values.
        for (int i = 0; i < this.segments.length; i++) {
            this.segments[i].measureLengths();
        }
    }

    public final void updateSegments() {
        if (this.segments != null) {
            for (int i = 0; i < this.segments.length; i++) {
                this.segments[i].relax();
            }
        }
    }
}
