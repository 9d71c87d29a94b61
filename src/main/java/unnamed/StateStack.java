package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A stage's record: the best time, the car and the player that drove it, and its ghost. */
public final class StateStack {
    /** The time in ms, 0 while there is none. */
    public long time;
    public byte car = 4;
    public String name = "---";
    public float[] samples = new float[TrackData.SAMPLES];

    public long value() {
        return time;
    }

    public boolean isEmpty() {
        // Negative times count as empty as well as 0.
        return time <= 0L;
    }

    /**
     * The order here must match read: time, car, name, then samples. No count is written, since
     * both sides use the fixed SAMPLES.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeLong(time);
        out.writeByte(car);
        out.writeUTF(name);
        for (int i = 0; i < samples.length; i++) {
            out.writeFloat(samples[i]);
        }
    }

    public void read(DataInputStream in) throws IOException {
        time = in.readLong();
        car = in.readByte();
        name = in.readUTF();
        for (int i = 0; i < samples.length; i++) {
            samples[i] = in.readFloat();
        }
    }
}
