/*
 * Checks the registry AssetLoader keeps of what ResourceLoader registers, and that every menu
 * track scene puts terrain before its horizon camera.
 */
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
        // A mesh is keyed by path and texture, so the same pair finds the same id and another
        // texture gets a new one.
        int id = AssetLoader.loadMesh(road, ResourceLoader.texture01Id);
        assertEquals(id, AssetLoader.findMesh(road, ResourceLoader.texture01Id));
        assertTrue(AssetLoader.loadMesh(road, ResourceLoader.texture02Id) != id);
        assertTrue(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_straight_h_tw", ResourceLoader.texture02Id) > 0);
        // Unknown paths give -1, and toNode maps -1 to null.
        assertEquals(-1, AssetLoader.loadModel(ResourceLoader.MESH_PATH + "nothing"));
        assertNull(AssetLoader.toNode(-1));

        // Each toNode call builds a new Entity, while a texture set comes back as the same object
        // every time.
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
    public void eachMenuSceneHasTerrainInFrontOfItsHorizonCameraDuringTheSweep() throws Exception {
        Phone.start();
        boolean[] seen = new boolean[3];
        // Up to 60 new scenes are made until all three track ids have shown up, since each scene
        // holds one trackId.
        for (int tries = 0; tries < 60 && !(seen[0] && seen[1] && seen[2]); tries++) {
            TrackScene scene = new TrackScene();
            int trackId = (Integer) Phone.field(scene, "trackId");
            NodeGroup terrain = (NodeGroup) Phone.field(scene, "scene");
            Camera horizon = (Camera) Phone.field(scene, "horizon");
            // Each scene steps 400 ms at a time, up to 100 times, and its camera and terrain are
            // refreshed before sees is asked of each child.
            for (int frame = 0; frame < 100 && !seen[trackId]; frame++) {
                scene.update(400L);
                horizon.refresh(false);
                terrain.refresh(false);
                for (SceneNode model = terrain.firstChild; model != null; model = model.sibling) {
                    seen[trackId] |= horizon.sees((Entity) model);
                }
            }
            scene.release();
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }
}
