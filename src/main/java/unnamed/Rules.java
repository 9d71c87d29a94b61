package unnamed;

/** The rally's rules: a stage's par time, qualification, and the medal at the rally's end. */
public final class Rules {
    /** The par time for each cell of a stage's way. */
    public static final long PAR_PER_CELL = 2200L;

    /** A quarter longer when easy, a fifth shorter when hard. */
    public static long parTime() {
        // The way holds two entries per cell: a way of 40 entries is 20 cells, so 20 * 2200 =
        // 44000.
        long par = TrackLoader.getWay().length / 2 * PAR_PER_CELL;
        // With a par of 44000: easy gives 55000, hard 35200, any other difficulty 44000.
        return Game.difficulty == 0 ? par * 5 / 4 : Game.difficulty == 2 ? par * 4 / 5 : par;
    }

    /** A stage is qualified with at least one star. */
    public static boolean isQualified(int stageIndex, int number) {
        return number >= 1 && Game.results[stageIndex].rating > 0;
    }

    /**
     * Ends the rally: its medal from the stars of its stages, the next rally unlocked with any
     * medal, the best total time and scores kept. Returns the medal, 0 to 3.
     */
    public static int evaluate(TrackData last) {
        int rally = Game.rally;
        int stars = 0;
        int bonus = 0;
        long total = 0L;
        for (int i = 0; i < last.number; i++) {
            stars += Game.results[i].rating;
            bonus += Game.results[i].bonus;
            total += Game.results[i].time;
        }
        int count = last.qualifiedCount();
        // No medal unless every stage is qualified; then 24 stars give 3, 18 give 2, fewer give 1.
        // Nine stages at 2 stars each are 18, so medal 2.
        int medal = count < last.number ? 0 : stars >= 24 ? 3 : stars >= 18 ? 2 : 1;
        // The kept medal never drops below one won before.
        Game.medals[rally] = Math.max(Game.medals[rally], medal);
        if (medal > 0 && rally + 1 < Game.RALLIES) {
            Game.unlocked[rally + 1] = true;
        }
        // A time of 0 means no record yet, so the first run with a medal always sets it.
        if (medal > 0 && (Game.times[rally] == 0L || total < Game.times[rally])) {
            Game.times[rally] = total;
            Game.names[rally] = Game.code;
        }
        // The three scores are replaced together, so count and stars always belong to the best
        // bonus.
        if (bonus > Game.scores[rally][0]) {
            Game.scores[rally][0] = bonus;
            Game.scores[rally][1] = count;
            Game.scores[rally][2] = stars;
        }
        return medal;
    }
}
