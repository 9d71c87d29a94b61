// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {
    private Loader() {
    }

    /** No .m3g file ships with the game and the stand-in reads none: absent or not, it refuses. */
    public static Object3D[] load(byte[] data, int offset) throws IOException {
        if (data == null) {
            throw new IOException("M3G stand-in: resource absent");
        }
        throw new IOException("M3G stand-in: .m3g files are not read");
    }
}
