package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SceneGraphTest {

    /**
     * An Entity with empty drawing hooks, so only its placement is tested.
     */
    private static final class Probe extends Entity {
        public void setTextures(TextureBank textures) {
        }

        public void renderOpaque() {
        }

        public void release() {
        }

        public SceneNode copy() {
            return new Probe();
        }
    }

    @Test
    public void aNodeFollowsItsMovedAndTurnedGroup() {
        NodeGroup group = new NodeGroup();
        Probe node = new Probe();
        group.add(node);
        node.setTranslation(100, 0, 0);
        group.setTranslation(1000, 50, 2000);
        group.refresh(false);
        assertEquals(1100, node.getX());
        assertEquals(50, node.getY());
        assertEquals(2000, node.getZ());

        group.setOrientation(0, 1024, 0);
        group.refresh(false);
        assertEquals(1000, node.getX());
        assertEquals(1900, node.getZ());
        assertTrue(group.bounds.minZ <= 1900 && group.bounds.maxX >= 1000);
    }

    @Test
    public void aCameraLookingAtAPointHasItInFrontAndSeesOnlyWhatIsInFront() {
        // The target lies 3000 and 4000 away on the ground plane, so it is 5000 away. Looking at
        // it puts it on the view axis at z = -5000. The probe behind the camera is not seen, and
        // setting the ahead probe's range to 2000 makes it unseen as well.
        Camera camera = Camera.create(240, 320, 768, 100, 16384);
        camera.setTranslation(0, 500, 0);
        camera.lookAt(new Vector2(3000, 500, 4000));
        camera.refresh(false);
        Vector2 seen = camera.viewState.transformPoint(new Vector2(3000, 500, 4000));
        assertEquals(0, seen.x);
        assertEquals(0, seen.y);
        assertEquals(-5000, seen.z);

        Probe ahead = new Probe();
        ahead.setTranslation(3000, 500, 4000);
        ahead.refresh(false);
        Probe behind = new Probe();
        behind.setTranslation(-3000, 500, -4000);
        behind.refresh(false);
        assertTrue(camera.sees(ahead));
        assertTrue(!camera.sees(behind));
        ahead.range = 2000;
        assertTrue(!camera.sees(ahead));
    }
}
