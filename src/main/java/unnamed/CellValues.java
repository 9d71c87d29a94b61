package unnamed;

/** What the records screen writes in its cells, and the colour the 3D view is cleared with. */
public final class CellValues {

    /** The stage record's holder. */
    public static String valueText(int row, StateStack record, int stage) {
        // An empty record shows "---" instead of a holder.
        return record.isEmpty() ? "---" : record.name;
    }

    /** The stage record's time, 0 where there is none. */
    public static long rawValueAt(int row, StateStack record, int stage) {
        return record.time;
    }

    /** The row to mark: the stage last finished, if it is this one; else -1. */
    public static byte valueState(StateStack record, int stage) {
        // Records are compared by identity, so only the very record of Game.slot is marked, and
        // only while a session exists.
        return (byte) (Game.session != null && record == Game.getRecord(Game.slot) ? stage + 1 : -1);
    }

    /** Who drove the rally's best total time. */
    public static String valueText(int row, ScoreSource source) {
        // A best time of 0 means the rally has none, so its stored name is not shown.
        return Game.times[source.rally] == 0L ? "---" : Game.names[source.rally];
    }

    /** The rally's best total time, 0 where there is none. */
    public static long rawValue(int row, ScoreSource source) {
        return Game.times[source.rally];
    }

    /** The row to mark: the rally's row if it is the one last driven, else -1. */
    public static byte valueState(ScoreSource source) {
        return (byte) (Game.session != null && source.rally == Game.rally ? source.rally + 1 : -1);
    }

    public static int colorOf(boolean night) {
        // RGB colours, the night one far darker.
        return night ? 0x101830 : 0x6FA8DC;
    }
}
