/*
 * Finishes a stage and checks the ghost kept with its record: keys run forward in time and z, end
 * at the finish cell and the record time, survive an OptionStore reload and replay as a second
 * car.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GhostTest {

    @Test
    public void theRecordRunIsKeptWithTheRecordAndReplayedAsASecondCar() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        PlayScreen race = Phone.startStage(0, 0);
        assertNull(Phone.field(race, "ghost"));
        int endX = TrackLoader.getEndPosition().x;
        int endZ = TrackLoader.getEndPosition().z;
        Phone.driveToTheEnd();
        float[] samples = Game.getRecord(0).samples.clone();
        // A key is 8 floats with the time first, so slots 0 and 8 are the first two times and 3
        // and 11 their z values.
        assertTrue(samples[0] > 0.0f && samples[8] > samples[0]);
        assertTrue(samples[11] > samples[3]);
        int last = 0;
        // The last key is the last one with a positive time before the array ends.
        while (last + 8 < samples.length && samples[last + 8] > 0.0f) {
            last += 8;
        }
        assertEquals(Game.getRecord(0).time, (long) samples[last]);
        assertEquals(endX, Track.cellOf((int) samples[last + 1]));
        assertEquals(endZ, Track.cellOf((int) samples[last + 3]));
        Game.getRecord(0).samples = new float[TrackData.SAMPLES];
        OptionStore.load();
        assertArrayEquals(samples, Game.getRecord(0).samples, 0.0f);

        race = Phone.startStage(0, 0);
        assertNotNull(Phone.field(race, "ghost"));
        Phone.hold(Phone.UP);
        Phone.frames(60);
        float[] car = (float[]) Phone.field(race, "pose");
        float[] ghost = (float[]) Phone.field(race, "ghostPose");
        // Slot 11 of a pose is its z; after 60 frames the ghost is over 1000 past the start and
        // within 600 of the car.
        assertTrue(ghost[11] > TrackLoader.getStartPosition().z + 1000);
        assertEquals(car[11], ghost[11], 600.0f);
        Phone.release(Phone.UP);
    }
}
