/*
 * Drives rally 0's first stage twice in the running emulator. It checks the loaded track, then
 * that the clock runs while the car stands, then that the first finished run becomes the stage
 * record. A second, slower run then leaves that record alone and only raises the run count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest {

    @Test
    public void aStageLoadsFromItsFilesIsDrivenToItsEndAndKeepsOnlyTheBetterTime() {
        Phone.start();
        Phone.toMainMenu();
        // Phone.start starts the game only once, so results from other tests may remain; clearing
        // progress makes this first run the record.
        Game.resetProgress();
        PlayScreen race = Phone.startStage(0, 0);
        Track track = TrackLoader.track;
        assertEquals(1, track.width);
        assertEquals(5, track.height);
        assertEquals(-1200, TrackLoader.getStartPosition().z);
        assertEquals(4, TrackLoader.getEndPosition().z);
        assertEquals(10, TrackLoader.getWay().length);

        // without a key the car stands and the stage does not end
        Phone.frames(40);
        assertTrue(race.elapsedMs > 1000L);
        assertEquals(Game.screens[3], Phone.screen());

        Phone.driveToTheEnd();
        long first = Game.results[0].time;
        assertTrue(first > 5000L && first < 20000L);
        assertEquals(first, Game.getRecord(0).value());
        assertEquals("AAA", Game.getRecord(0).name);
        assertTrue(Game.isSet(0, 0));
        assertEquals(1, Game.getCounter(0).runs);
        assertEquals(0, Game.getCounter(0).car);
        // One stage record out of the nine stages gives 100/9, about 11.11 percent.
        assertEquals(100.0f / 9, Game.recordPercents[0], 0.01f);

        // a slower run leaves the record as it was
        Phone.startStage(0, 0);
        // Standing for 80 frames first makes this run slower, because the clock runs without a
        // key.
        Phone.frames(80);
        Phone.driveToTheEnd();
        assertTrue(Game.results[0].time > first);
        assertEquals(first, Game.getRecord(0).value());
        assertEquals(2, Game.getCounter(0).runs);
        assertFalse(Game.getRecord(0).isEmpty());
    }
}
