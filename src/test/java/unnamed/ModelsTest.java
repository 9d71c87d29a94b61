package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelsTest {

    @Test
    public void theRegistryHandsOutCopiesOfWhatResourceLoaderRegistered() {
        Phone.start();
        assertEquals(1, ResourceLoader.texture01Id);
        assertEquals(1, AssetLoader.findTexture(ResourceLoader.TEXTURE_PATH + "textur01"));
        assertEquals(-1, AssetLoader.findTexture(ResourceLoader.TEXTURE_PATH + "nothing"));
        String road = ResourceLoader.MESH_PATH + "ter01_straight_h";
        int id = AssetLoader.loadMesh(road, ResourceLoader.texture01Id);
        assertEquals(id, AssetLoader.findMesh(road, ResourceLoader.texture01Id));
        assertTrue(AssetLoader.loadMesh(road, ResourceLoader.texture02Id) != id);
        assertTrue(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_straight_h_tw", ResourceLoader.texture02Id) > 0);
        assertEquals(-1, AssetLoader.loadModel(ResourceLoader.MESH_PATH + "nothing"));
        assertNull(AssetLoader.toNode(-1));

        Entity first = AssetLoader.toNode(id);
        Entity second = AssetLoader.toNode(id);
        assertTrue(first instanceof AemModel);
        assertNotSame(first, second);
        assertEquals(8000, first.range);
        assertTrue(AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter01_skybox_b")) instanceof TexturedGroup);
        assertTrue(AssetLoader.toNode(AssetLoader.loadModel(ResourceLoader.MESH_PATH + "etc_start")) instanceof AnimatedModel);
        assertSame(AssetLoader.textures(ResourceLoader.skidParticleId), AssetLoader.textures(ResourceLoader.skidParticleId));
    }

    @Test
    public void theMenusHorizonCameraMovesUpAndDownBetweenItsBounds() throws Exception {
        Phone.start();
        TrackScene scene = new TrackScene();
        Bounce bounce = (Bounce) Phone.field(scene, "bounce");
        Camera horizon = (Camera) Phone.field(scene, "horizon");
        int low = Integer.MAX_VALUE;
        int high = Integer.MIN_VALUE;
        for (int frame = 0; frame < 400; frame++) {
            scene.update(400L);
            low = Math.min(low, bounce.value);
            high = Math.max(high, bounce.value);
            assertEquals(bounce.value, horizon.transform.y);
        }
        assertEquals(bounce.min, low);
        assertEquals(bounce.max(), high);
    }
}
