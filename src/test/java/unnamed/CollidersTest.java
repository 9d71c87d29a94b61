/*
 * Runs the collision shapes on one-vertex meshes: walls, a box and a curve push the vertex back
 * and count the hit, the ground holds it up and brakes it, and Track hands out the shapes near a
 * point, each moved to its cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollidersTest {

    /** A mesh of one vertex now at (x, y, z), a step ago at (px, py, pz). */
    private static AnimatedMesh vertex(float x, float y, float z, float px, float py, float pz) {
        // Ten floats hold one vertex, with the current position in slots 4 to 6 and the one a step
        // ago in 7 to 9.
        AnimatedMesh mesh = new AnimatedMesh(new float[10], 0.5f, null);
        float[] v = mesh.vertices;
        v[0] = 1.0f;
        v[4] = x;
        v[5] = y;
        v[6] = z;
        v[7] = px;
        v[8] = py;
        v[9] = pz;
        return mesh;
    }

    @Test
    public void wallsPushAVertexOutCountTheHitAndHalveItsSpeed() {
        Collider right = new EdgeBarrier(1500, 2100, -2048, 2048, (short) 1, Physics.GRAVEL, 300);
        AnimatedMesh mesh = vertex(1530, 0, 0, 1490, 0, 0);
        // At 1530, having come from 1490, the vertex is past the wall at 1500, so it is put back
        // on the wall, the hit counts the 40-unit step, and its previous x moves halfway to the
        // wall, to 1495.
        assertFalse(right.collide(mesh, 0));
        assertEquals(1500.0f, mesh.vertices[4], 0.0f);
        assertEquals(40, mesh.impacts[0]);
        assertEquals(-1, mesh.states[0]);
        assertEquals(1495.0f, mesh.vertices[7], 0.0f);

        Collider box = new RectBounceZone(-100, 100, -50, 50, Physics.GRAVEL, 10);
        mesh = vertex(90, 0, 0, 80, 0, 0);
        box.collide(mesh, 0);
        assertEquals(100.0f, mesh.vertices[4], 0.0f);
        assertTrue(mesh.hit);

        Collider curve = new ParticleAttractor(-5000, 5000, -5000, 5000, 1000, 0, 0, false, Physics.GRAVEL, 100);
        mesh = vertex(1100, 0, 0, 1050, 0, 0);
        // Moving 50 from 1050 to 1100, the vertex ends on the curve's edge at x 1000 and counts a
        // 50-unit hit.
        curve.collide(mesh, 0);
        assertEquals(1000.0f, mesh.vertices[4], 0.01f);
        assertEquals(50, mesh.impacts[0]);
    }

    @Test
    public void groundHoldsAVertexUpAndTakesItsSpeedByItsSurface() {
        Collider ground = new ArcShape(-2048, 2048, -2048, 2048, 0, Physics.GRAVEL);
        AnimatedMesh mesh = vertex(0, -5, 0, -100, 0, 0);
        // At y -5 the vertex is lifted to 0 and grounded on gravel, and its previous x, 100
        // behind, is moved forward by the gravel friction share of that step, shrinking its speed.
        assertTrue(ground.collide(mesh, 0));
        assertEquals(0.0f, mesh.vertices[5], 0.001f);
        assertEquals(Physics.GRAVEL, mesh.states[0]);
        assertTrue(mesh.onGround[0]);
        assertEquals(-100.0f + 100.0f * Physics.frictionFor(Physics.GRAVEL), mesh.vertices[7], 0.001f);

        mesh = vertex(0, 5, 0, 0, 5, 0);
        assertFalse(ground.collide(mesh, 0));
        assertFalse(mesh.onGround[0]);

        // Once offset to (4096, 8192) at height 300, the ground answers 300 there and hands back
        // the -1 passed in anywhere else.
        ground.offset(4096, 8192, 300);
        assertEquals(300, ground.adjust(4096, 8192, -1));
        assertEquals(-1, ground.adjust(0, 0, -1));

        Collider slope = new PlaneBounceZone(0, 1000, 0, 1000, 0, 0, 1000, 0, 0, 0, 1000, 100, 0, (byte) 1);
        assertEquals(50, slope.adjust(500, 500, -1));
    }

    @Test
    public void aTrackHandsOutTheShapesOfTheCellsAroundAPointMovedToEachCell() {
        Collider[][] shapes = {{new ArcShape(-2048, 2048, -2048, 2048, 0, Physics.ASPHALT)}, null};
        short[] styles = {0, 0, 1, 0};
        int[] heights = {0, 100, 0, 300};
        Track track = new Track(new SceneNode[4], styles, shapes, heights, 2, 2);
        // A cell is 4096 wide around a multiple of 4096, so (4096, 4096) is cell (1, 1), index 3,
        // whose style 0 picks the first shape row, raised to height 300.
        track.query(4096, 4096, 100);
        assertFalse(track.isDone());
        assertEquals(300, track.nextColliders()[0].adjust(4096, 4096, -1));
        assertTrue(track.isDone());

        // With radius 100, a point on the border at x 2048 reaches cells 0 and 1, handed out one
        // per call at heights 0 and 100.
        track.query(2048, 0, 100);
        assertEquals(0, track.nextColliders()[0].adjust(2000, 0, -1));
        assertEquals(100, track.nextColliders()[0].adjust(2100, 0, -1));
        assertTrue(track.isDone());
        // Cell (0, 1) has style 1, whose shape row is null, so an empty array comes back.
        track.query(0, 4096, 0);
        assertEquals(0, track.nextColliders().length);

        track.query(-9000, -9000, 100);
        assertTrue(track.isDone());
        assertEquals(1, Track.cellOf(2048));
        assertEquals(0, Track.cellOf(2047));
        assertEquals(-1, Track.cellOf(-2049));
    }
}
