package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest {

    /** Starts the first stage of the first rally from the stage's setup, as the player does. */
    private static PlayScreen startStage() {
        Game.screenManager.requestScreen(Game.screens[5]);
        Phone.show(Game.screens[5]);
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        Phone.show(Game.screens[3]);
        PlayScreen race = (PlayScreen) Phone.screen();
        if ((race.flags & PlayScreen.HINT) != 0) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor(() -> (race.flags & PlayScreen.RUNNING) != 0);
        return race;
    }

    @Test
    public void aStageLoadsFromItsFilesIsDrivenToItsEndAndKeepsOnlyTheBetterTime() {
        Phone.start();
        Phone.toMainMenu();
        Game.profile = 0;
        Game.resetProgress();
        PlayScreen race = startStage();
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

        Phone.hold(Phone.UP);
        Phone.waitFor(() -> Phone.screen() == Game.screens[4], 40000L);
        Phone.release(Phone.UP);
        long first = Game.views[0].data;
        assertTrue(first > 5000L && first < 20000L);
        assertEquals(first, Game.getRecord(0).value());
        assertEquals("AAA", Game.getRecord(0).name);
        assertTrue(Game.isSet(0, 0));
        assertEquals(1, Game.getCounter(0).runs);
        assertEquals(0, Game.getCounter(0).stage);
        assertEquals(100.0f / 9, Game.recordPercents[0], 0.01f);

        // a slower run leaves the record as it was
        startStage();
        Phone.frames(80);
        Phone.hold(Phone.UP);
        Phone.waitFor(() -> Phone.screen() == Game.screens[4], 40000L);
        Phone.release(Phone.UP);
        assertTrue(Game.views[0].data > first);
        assertEquals(first, Game.getRecord(0).value());
        assertEquals(2, Game.getCounter(0).runs);
        assertFalse(Game.getRecord(0).isEmpty());
    }
}
