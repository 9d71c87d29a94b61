/*
 * Checks the rules without the emulator, setting game state directly. Star ratings are measured
 * against a par time, and the difficulty scales that par. A rally's medal and best total come only
 * when every stage qualified.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

    /**
     * Writes the time into stage 0's result and rates it; the caller must set stageIndex to 0
     * first.
     */
    private static int rating(long time) {
        Game.results[0].time = time;
        return Game.calcRating();
    }

    @Test
    public void starsFollowTheStagesParTimeWhichTheDifficultyStretches() {
        Game.initState();
        TrackLoader.loadTrack(1);
        Game.stageIndex = 0;
        Game.difficulty = 1;
        assertEquals(11000L, Rules.parTime());
        assertEquals(3, rating(11000L));
        // Par 11000 gives 3 stars at par, 2 up to 13750 (five-fourths of par), 1 up to 16500
        // (three-halves), and 0 beyond.
        assertEquals(2, rating(13750L));
        assertEquals(1, rating(16500L));
        assertEquals(0, rating(16501L));
        Game.difficulty = 0;
        // Difficulty 0 stretches par by five-fourths (13750), and difficulty 2 shrinks it to
        // four-fifths (8800).
        assertEquals(13750L, Rules.parTime());
        Game.difficulty = 2;
        assertEquals(8800L, Rules.parTime());
    }

    @Test
    public void aRallysMedalComesFromItsStarsAndNeedsEveryStageQualified() {
        Game.initState();
        Game.rally = 1;
        for (int i = 0; i < Game.STAGES; i++) {
            Game.results[i].time = 10000L;
            Game.results[i].rating = 2;
            Game.results[i].qualified = Rules.isQualified(i, Game.results[i].number);
        }
        assertEquals(2, Rules.evaluate(Game.results[8]));
        assertTrue(Game.unlocked[2]);
        // Nine stages of 10000 ms add up to the 90000 ms total.
        assertEquals(90000L, Game.times[1]);

        Game.results[3].rating = 0;
        Game.results[3].qualified = Rules.isQualified(3, Game.results[3].number);
        assertFalse(Game.results[3].qualified);
        Game.results[8].time = 1000L;
        // With stage 3 unqualified, even a faster last stage earns nothing and leaves the medal
        // and total alone.
        assertEquals(0, Rules.evaluate(Game.results[8]));
        assertEquals(2, Game.medals[1]);
        assertEquals(90000L, Game.times[1]);
    }
}
