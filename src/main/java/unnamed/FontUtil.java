/*
 * Draws text with either the phone's system font or bitmap fonts cut from glyph sheets, into the
 * Graphics given by setGraphics(), which must be set before drawString(). load() and setSpacing()
 * fill shared static tables. setFont() picks the current font, falling back to font 0 when that
 * slot holds no image. stringWidth(), getHeight() and wrapText() measure by the same rules
 * drawString() uses to place glyphs.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the game's texts: font 0 is the phone's system font, the others are bitmap fonts
 * registered by load(). Anchors: 0 left, 18 right, 12 centred on both axes.
 */
public final class FontUtil {
    private static Graphics graphics;
    private static final Font systemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final Image[] glyphs = new Image[4];
    private static final int[] glyphWidths = new int[4];
    private static final int[] glyphHeights = new int[4];
    private static int charSpacing;
    private static int lineSpacing;
    private static byte current;

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    /** Registers a bitmap font: the image holds the characters from ' ' on, in cells of width x height. */
    public static void load(String path, byte font, int width, int height) {
        glyphs[font] = Resources.loadImage(path);
        glyphWidths[font] = width;
        glyphHeights[font] = height;
    }

    public static void setSpacing(int chars, int lines) {
        charSpacing = chars;
        lineSpacing = lines;
    }

    public static void setFont(byte font) {
        current = glyphs[font] == null ? 0 : font;
    }

    public static int getHeight(int font) {
        return glyphs[font] == null ? systemFont.getHeight() : glyphHeights[font] + lineSpacing;
    }

    public static int stringWidth(String text) {
        if (current == 0) {
            return systemFont.stringWidth(text);
        }
        // Bitmap fonts are monospaced, so each character takes a cell plus the spacing: with cells
        // 6 wide and spacing 1, "abc" is 21 pixels.
        return text.length() * (glyphWidths[current] + charSpacing);
    }

    public static void drawString(String text, int x, int y, int anchor) {
        // Bit 2 puts the right edge at x, bit 4 the centre, and bit 8 centres vertically, so 18
        // right-aligns and 12 centres both ways.
        if ((anchor & 2) != 0) {
            x -= stringWidth(text);
        } else if ((anchor & 4) != 0) {
            x -= stringWidth(text) >> 1;
        }
        if ((anchor & 8) != 0) {
            y -= getHeight(current) >> 1;
        }
        if (current == 0) {
            graphics.setFont(systemFont);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        Image image = glyphs[current];
        int w = glyphWidths[current];
        int h = glyphHeights[current];
        // Cells run left to right, then down. With a 96-pixel sheet and 6-pixel cells there are 16
        // per row, so 'A' (cell 33) sits in row 2, column 1.
        int columns = image.getWidth() / w;
        for (int i = 0; i < text.length(); i++) {
            int cell = text.charAt(i) - ' ';
            // Cell 0 is the space and characters below it are negative, so nothing is drawn for
            // them. Characters past the sheet's last row are skipped too, but every character
            // still advances the pen.
            if (cell > 0 && cell / columns < image.getHeight() / h) {
                graphics.drawRegion(image, cell % columns * w, cell / columns * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += w + charSpacing;
        }
    }

    /** Breaks the text into lines no wider than width, at spaces. */
    public static String[] wrapText(String text, int width, byte font) {
        setFont(font);
        java.util.Vector lines = new java.util.Vector();
        String line = "";
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word starts a new line only if the line already holds text, so a word wider than
            // width still gets a line of its own.
            if (line.length() > 0 && stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
