/*
 * Drives a stage into a slide and a crash, checking that skid trails appear and fade, that the
 * crash adds wear and damage, and that retiring turns the wear into the car's condition; a second
 * test moves one trail particle by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrashTest {

    /** A particle of the trail that is on the ground and has not faded far, or -1. */
    private static int young(MeshBuffers trail) {
        for (int i = 0; i < trail.getLevels().length; i++) {
            if (trail.getPositions()[i * 3] != MeshBuffers.NONE && trail.getLevels()[i] < MeshBuffers.FADED / 2) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aCrashWearsTheCarAndASlideLeavesFadingTrails() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        PlayScreen race = Phone.startStage(0, 0);
        MeshBuffers trail = (MeshBuffers) Phone.field(((TrailEffect[]) Phone.field(race, "trails"))[0], "mesh");
        Phone.hold(Phone.UP);
        Phone.frames(50);
        // Driving straight ahead leaves no fresh trail; only steering into a slide does.
        assertEquals(-1, young(trail));
        Phone.hold(Phone.RIGHT);
        Phone.waitFor(() -> young(trail) >= 0, 10000L);
        int slid = young(trail);
        int level = trail.getLevels()[slid];
        Phone.frames(4);
        // Four frames later the same particle's level has risen, so trails fade as time passes.
        assertTrue(trail.getLevels()[slid] > level);
        Phone.waitFor(() -> Timing.totalWear() > 0.0f, 10000L);
        Phone.release(Phone.RIGHT);
        Phone.release(Phone.UP);
        Timing car = (Timing) Phone.field(race, "car");
        assertTrue(car.damageLevels[2] > 0 || car.damageLevels[3] > 0);

        float wear = Timing.totalWear();
        // These presses take the pause menu's third entry to screen 4, and after two confirmations
        // the condition is 100 less the wear.
        Phone.press(Phone.SOFT_LEFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[4]);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(100.0f - wear, Game.carCondition, 0.01f);
    }

    @Test
    public void aTrailsParticleDriftsAlongTheSlideItWasGiven() throws Exception {
        Phone.start();
        TrailEffect trail = new TrailEffect(4, 0, MeshBuffers.FADED, AssetLoader.textures(ResourceLoader.skidParticleId), 0, 0, 16, 16,
            new NodeGroup(), (byte) 1);
        trail.emitAt(0, 400, false);
        // Emitted with a slide of 400, the particle sits at z 200 after 80 ms, its x still 0.
        trail.update(80L);
        int[] particle = ((MeshBuffers) Phone.field(trail, "mesh")).getPositions();
        assertEquals(0, particle[0]);
        assertEquals(200, particle[2]);
    }
}
