package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** How often a stage was started, and the car that first finished it (4: none yet). */
public final class Counter {
    public int runs;
    /**
     * Cars are numbered 0 to 3, so 4 means no car yet.
     */
    public byte car = 4;

    public boolean isSet() {
        return runs > 0;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(runs);
        out.writeByte(car);
    }

    /**
     * The fields are read in the order write puts them: the int first, then the byte.
     */
    public void read(DataInputStream in) throws IOException {
        runs = in.readInt();
        car = in.readByte();
    }
}
