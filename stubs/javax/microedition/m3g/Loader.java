// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

import java.io.IOException;

public class Loader {
    /** The 12 bytes that begin every M3G file. */
    private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private Loader() {
    }

    /** The stand-in reads no scene: an M3G file gives an empty World; absent or other data is refused. */
    public static Object3D[] load(byte[] data, int offset) throws IOException {
        if (data == null) {
            throw new IOException("M3G stand-in: resource absent");
        }
        for (int i = 0; i < IDENTIFIER.length; i++) {
            if (offset + i >= data.length || data[offset + i] != IDENTIFIER[i]) {
                throw new IOException("M3G stand-in: not an M3G file");
            }
        }
        return new Object3D[] {new World()};
    }
}
