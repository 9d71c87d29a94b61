package unnamed;

/** Writes times and percentages, and counts the time the menu background has run. */
public final class Formatter {
    private static long clock;
    private static long readyAt;

    /** m:ss.cc */
    public static String format(long ms) {
        long centis = ms / 10L;
        long seconds = centis / 100L;
        return seconds / 60L + ":" + two(seconds % 60L) + "." + two(centis % 100L);
    }

    public static String formatPercent(float percent) {
        long hundredths = (long) (percent * 100.0f + 0.5f);
        return hundredths / 100L + "." + two(hundredths % 100L) + "%";
    }

    private static String two(long value) {
        return value < 10L ? "0" + value : String.valueOf(value);
    }

    /** Counts the background's time; its sky shows once more than from + hold ms have passed. */
    public static void tick(long delta, int from, int hold) {
        clock += delta;
        readyAt = from + hold;
    }

    public static boolean isReady() {
        return clock > readyAt;
    }
}
