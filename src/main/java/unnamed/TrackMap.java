package unnamed;

import javax.microedition.lcdui.Graphics;

/** The stage's map in a corner of the screen: its road cells, its racing line and the cars. */
public final class TrackMap {
    private static final int CELL = 6;

    private byte[] cells;
    private PathBuilder line;
    private int[] way;
    private final int width;
    private final int height;

    public TrackMap(byte[] cells, PathBuilder line, int[] way, int width, int height) {
        this.cells = cells;
        this.line = line;
        this.way = way;
        this.width = width;
        this.height = height;
    }

    /** Draws the map with its top left corner at (left, top) and the car at world (x, z). */
    public void paint(Graphics g, int left, int top, int x, int z) {
        g.setColor(0x1E2B25);
        g.fillRect(left, top, width * CELL, height * CELL);
        g.setColor(0x3B4C45);
        for (int i = 0; cells != null && i < cells.length; i++) {
            if (cells[i] != 0) {
                g.fillRect(left + i % width * CELL, top + i / width * CELL, CELL, CELL);
            }
        }
        g.setColor(0xFF9500);
        for (int i = 2; way != null && i < way.length; i += 2) {
            g.drawLine(left + way[i - 2] * CELL + CELL / 2, top + way[i - 1] * CELL + CELL / 2, left + way[i] * CELL + CELL / 2, top + way[i + 1] * CELL + CELL / 2);
        }
        g.setColor(0xFFFFFF);
        for (int i = 1; line != null && i < line.count; i++) {
            g.drawLine(left + mapped(line.xs[i - 1]), top + mapped(line.zs[i - 1]), left + mapped(line.xs[i]), top + mapped(line.zs[i]));
        }
        mark(g, left, top, x, z, 0xD64E01);
    }

    /** A car on the map: a dot of the colour at world (x, z). */
    public void mark(Graphics g, int left, int top, int x, int z, int color) {
        g.setColor(color);
        g.fillRect(left + mapped(x) - 1, top + mapped(z) - 1, 3, 3);
    }

    /** A world coordinate on the map. */
    private static int mapped(float coordinate) {
        return (int) ((coordinate + 2048.0f) * CELL / 4096.0f);
    }

    public void release() {
        cells = null;
        line = null;
        way = null;
    }
}
