/*
 * Simulates a singly linked list of AnimatedMesh particles, each pushed onto the head by
 * addParticle. step makes three passes over ready particles: a Verlet position update with
 * gravity, optional collision against the Track in collider, then updateSegments. Because of this
 * order, every particle moves before any of them collides. updateAll calls reset on every
 * particle, whatever its ready state.
 */
package unnamed;

public final class ParticleSystem {
    private AnimatedMesh head = null;
    private float gravityX;
    private float gravityY;
    private float gravityZ = 0.0F;
    public Track collider;

    public ParticleSystem() {
        gravityX = 0.0F;
        // Gravity pulls along negative y only; x and z stay zero.
        gravityY = -2.0F;
        collider = null;
    }
    
    public final void updateAll() {
        for (AnimatedMesh particle = head; particle != null; particle = particle.next) {
            particle.reset();
        }
    }

    public final void step(long delta) {
        // Gravity is scaled by delta squared, as a Verlet step needs; delta 20 gives k = 400 *
        // 0.0005 = 0.2, so gy = -0.4.
        float k = (float) delta * delta * 0.0005F;
        float gx = gravityX * k;
        float gy = gravityY * k;
        float gz = gravityZ * k;
        for (AnimatedMesh particle = head; particle != null; particle = particle.next) {
            if (particle.ready) {
                int index = 0;
                // Verlet step: current position at 4..6, previous position at 7..9
                for (int i = 0; i < particle.vertexCount; i++) {
                    float lastX = particle.vertices[index + 7];
                    float lastY = particle.vertices[index + 8];
                    float lastZ = particle.vertices[index + 9];
                    particle.vertices[index + 7] = particle.vertices[index + 4];
                    particle.vertices[index + 8] = particle.vertices[index + 5];
                    particle.vertices[index + 9] = particle.vertices[index + 6];
                    // New position = current + (current - previous) + gravity; velocity is never
                    // stored, only implied by the two saved positions.
                    particle.vertices[index + 4] += particle.vertices[index + 4] - lastX + gx;
                    particle.vertices[index + 5] += particle.vertices[index + 5] - lastY + gy;
                    particle.vertices[index + 6] += particle.vertices[index + 6] - lastZ + gz;
                    index += 10;
                    // Per-vertex collision state is cleared every step before the collision pass
                    // fills it in again.
                    particle.states[i] = 0;
                    particle.impacts[i] = 0;
                    particle.flags[i] = false;
                }
                particle.hit = false;
            }
        }
        if (collider != null) {
            for (AnimatedMesh particle = head; particle != null; particle = particle.next) {
                if (particle.ready) {
                    // The query is centred on the first vertex's x and z, with 500 as its third
                    // argument, and results arrive in batches until isDone.
                    collider.query((int) particle.vertices[4], (int) particle.vertices[6], 500);
                    while (!collider.isDone()) {
                        Collider[] colliders = collider.nextColliders();
                        int index = 0;
                        for (int i = 0; i < particle.vertexCount; i++) {
                            // The empty loop body is intended: colliders are tried in order, and
                            // the first whose collide returns true ends the search for that
                            // vertex.
                            for (int j = 0; j < colliders.length &&
                                    !colliders[j].collide(particle, index); j++) 
                            	;
                            index += 10;
                        }
                    }
                }
            }
        }
        for (AnimatedMesh particle = head; particle != null; particle = particle.next) {
            if (particle.ready) {
                particle.updateSegments();
            }
        }
    }

    /**
     * Prepends, so the newest particle is visited first; a null argument sets head to null, which
     * detaches the whole list.
     */
    public final void addParticle(AnimatedMesh particle) {
        if (particle != null) {
            particle.next = head;
        }
        head = particle;
    }
}
