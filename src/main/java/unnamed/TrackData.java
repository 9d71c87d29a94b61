package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The result of one stage of the rally being driven. */
public final class TrackData {
    /** A ghost: up to KEYS keys of time, position and rotation (8 floats each). */
    public static final int KEYS = 100;
    /**
     * 100 keys of 8 floats each make 800 floats; this static buffer is shared by whatever records
     * the run.
     */
    public static final int SAMPLES = KEYS * 8;
    /** The ghost of the run in progress. */
    public static float[] samples = new float[SAMPLES];

    /** The stage time in ms, 0 while not driven. */
    public long time;
    /** The stage's number in the rally, 1 to 9. */
    public int number;
    public int rating;
    public boolean qualified;
    public int bonus;

    public TrackData(int number) {
        this.number = number;
    }

    /** The stages qualified in the rally so far. */
    public int qualifiedCount() {
        int count = 0;
        // Reads Game.results 0 to number - 1, so the earlier stages' results must already be in
        // place.
        for (int i = 0; i < number; i++) {
            if (Game.results[i].qualified) {
                count++;
            }
        }
        return count;
    }

    /**
     * The order must match read. The ghost is not part of this record.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeLong(time);
        out.writeInt(number);
        out.writeInt(rating);
        out.writeBoolean(qualified);
        out.writeInt(bonus);
    }

    public void read(DataInputStream in) throws IOException {
        time = in.readLong();
        number = in.readInt();
        rating = in.readInt();
        qualified = in.readBoolean();
        bonus = in.readInt();
    }
}
