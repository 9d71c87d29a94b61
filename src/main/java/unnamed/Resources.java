package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Reads the game's resources from the class path (the MIDlet's jar on a phone). */
public final class Resources {

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing or unreadable image gives null, so every caller must check for it.
            return null;
        }
    }

    /** Scales a length of the 240 pixel wide layout to the screen. */
    public static int scale(int pixels) {
        // Multiplies before dividing so whole pixels are not lost: on a 176 pixel screen, 120
        // becomes 120 * 176 / 240 = 88.
        return pixels * Game.screenWidth / 240;
    }

    /** The bytes of a resource, or null where it is absent. */
    public static byte[] resolve(String path) {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            return null;
        } finally {
            // Closed whether reading worked or not; a failing close is ignored, since the bytes
            // are already read or lost.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** Whether a resource is there; the stream opened to see it is closed again. */
    public static boolean exists(String path) {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
        }
        return true;
    }

    /** A stream's bytes to its end: its available() need not count them all, nor one read give them. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Runs until read gives no more bytes; -1 marks the stream's end.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
