/*
 * Maps numeric ids to text lines, reading the file on the first get() and keeping the table for
 * every later call.
 */
package unnamed;

/** The game's texts by id, read once from /data/texts.txt (lines of "id=text"). */
public final class Numbers {
    private static String[] texts;

    public static String get(int id) {
        if (texts == null) {
            load();
        }
        return id < texts.length && texts[id] != null ? texts[id] : "";
    }

    private static void load() {
        // The table is set before reading, so a missing file leaves it empty and the file is not
        // read again.
        texts = new String[0];
        byte[] data = Resources.resolve("/data/texts.txt");
        if (data == null) {
            return;
        }
        String all;
        try {
            all = new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            all = new String(data);
        }
        int start = 0;
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            // Trimming also drops a trailing carriage return. A line with nothing before '=' is
            // skipped, and a later line with the same id replaces the earlier one.
            String line = all.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0) {
                int id = Integer.parseInt(line.substring(0, equals));
                if (id >= texts.length) {
                    // The table grows to id + 16, so "7=Yes" read into an empty table makes 23
                    // slots.
                    String[] grown = new String[id + 16];
                    System.arraycopy(texts, 0, grown, 0, texts.length);
                    texts = grown;
                }
                texts[id] = line.substring(equals + 1);
            }
            start = end + 1;
        }
    }
}
