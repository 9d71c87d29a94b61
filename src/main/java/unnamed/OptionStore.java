/*
 * Persists options and progress in one RMS record. save deletes the store, recreates it,
 * serialises a fixed sequence of Game fields through DataOutputStream and adds the bytes as a
 * single record, and load reads the newest record back in the same order. writeState and readState
 * handle the progress tables and must stay mirror images, field for field and type for type, or
 * every later value is misread. Errors are swallowed, so a missing store or a short record leaves
 * the remaining Game fields as they were.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class OptionStore {
    /**
     * Shared handle that is set while load or save uses the store and set back to null after a
     * successful close.
     */
    public static RecordStore recordStore = null;
    public static String RECORD_STORE_NAME = "FL__RMP_OPT";
    
    /**
     * Load game options from RecordStore.
     */
    public static void load() {
        // This open-and-close only probes for the store: with create=false, a missing store throws
        // RecordStoreException, which is ignored.
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        try {
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            // save empties the store before adding, so the next record id minus one is the single,
            // most recently added record.
            byte[] bytes = recordStore.getRecord(recordStore.getNextRecordID() - 1);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis;
            dis = new DataInputStream(bais);
            Game.musicEnabled = dis.readBoolean();
            Game.sfxEnabled = dis.readBoolean();
            Game.hintsEnabled = dis.readBoolean();
            Game.showFps = dis.readBoolean();
            Game.showMap = dis.readBoolean();
            Game.showTimer = dis.readBoolean();
            Game.difficulty = dis.readInt();
            Game.autoSave = dis.readBoolean();
            Game.selectedCar = dis.readByte();
            Game.rally = dis.readByte();
            Game.invertSteering = dis.readBoolean();
            Game.soundEnabled = dis.readBoolean();
            Game.vibrate = dis.readBoolean();
            Game.smoothing = dis.readBoolean();
            // Read with readUTF to match writeUTF in save; CodeEntry.reset later takes three
            // characters from this value.
            Game.code = dis.readUTF();
            // Exactly three unlock flags, matching the three that save writes.
            for (int i = 0; i < 3; i++) {
                Game.unlocked[i] = dis.readBoolean();
            }
            // If the record ends early, the resulting IOException stops reading; fields already
            // assigned keep their new values and the rest keep their previous ones.
            readState(dis);
            dis.close();
            bais.close();
            recordStore.closeRecordStore();
            recordStore = null;
        } catch (RecordStoreException e) {
        } catch (IOException e) {
        }
    }
    
    /**
     * Save game options to RecordStore.
     */
    public static void save() {
        try {
            // Dropping the whole store ensures load sees only the record written below; deleting a
            // missing store throws, and that is ignored.
            RecordStore.deleteRecordStore(RECORD_STORE_NAME);
        } catch (RecordStoreException e) {
        }
        try {
            // create=true makes a fresh, empty store after the delete above.
            recordStore = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
        } catch (RecordStoreException e) {
        }
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeBoolean(Game.musicEnabled);
            dos.writeBoolean(Game.sfxEnabled);
            dos.writeBoolean(Game.hintsEnabled);
            dos.writeBoolean(Game.showFps);
            dos.writeBoolean(Game.showMap);
            dos.writeBoolean(Game.showTimer);
            dos.writeInt(Game.difficulty);
            dos.writeBoolean(Game.autoSave);
            dos.writeByte(Game.selectedCar);
            dos.writeByte(Game.rally);
            dos.writeBoolean(Game.invertSteering);
            dos.writeBoolean(Game.soundEnabled);
            dos.writeBoolean(Game.vibrate);
            dos.writeBoolean(Game.smoothing);
            dos.writeUTF(Game.code);
            for (int i = 0; i < 3; i++) {
                dos.writeBoolean(Game.unlocked[i]);
            }
            writeState(dos);
            dos.close();
            baos.close();
            // The complete serialised byte array is stored as one new record.
            recordStore.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
        	recordStore.closeRecordStore();
        	recordStore = null;
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        }
    }
    
    /**
     * The sizes of grid, results, carSlots and trackSlots are taken from the arrays at run time,
     * so readState lines up only if the same dimensions exist when load runs; ResourceLoader.load
     * calls Game.initState before OptionStore.load.
     */
    private static void writeState(DataOutputStream dos) throws IOException {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                dos.writeInt(Game.scores[i][j]);
            }
        }
        for (int i = 0; i < 3; i++) {
            dos.writeInt(Game.medals[i]);
            dos.writeUTF(Game.names[i]);
            dos.writeLong(Game.times[i]);
        }
        dos.writeLong(Game.totalTime);
        for (int i = 0; i < Game.grid.length; i++) {
            for (int j = 0; j < Game.grid[i].length; j++) {
                dos.writeInt(Game.grid[i][j]);
            }
        }
        for (int i = 0; i < Game.results.length; i++) {
            // Each result, car slot and track slot writes itself, and its read method must consume
            // exactly what this write produced.
            Game.results[i].write(dos);
        }
        for (int i = 0; i < Game.carSlots.length; i++) {
            for (int j = 0; j < Game.carSlots[i].length; j++) {
                Game.carSlots[i][j].write(dos);
            }
        }
        for (int i = 0; i < Game.trackSlots.length; i++) {
            for (int j = 0; j < Game.trackSlots[i].length; j++) {
                Game.trackSlots[i][j].write(dos);
            }
        }
        for (int i = 0; i < 3; i++) {
            dos.writeUTF(Game.recordNames[i]);
            dos.writeFloat(Game.recordPercents[i]);
        }
    }

    /**
     * Mirror of writeState: reads in the identical order and assigns into arrays that must already
     * be allocated.
     */
    private static void readState(DataInputStream dis) throws IOException {
    	for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Game.scores[i][j] = dis.readInt();
            }
        }
        for (int i = 0; i < 3; i++) {
            Game.medals[i] = dis.readInt();
            Game.names[i] = dis.readUTF();
            Game.times[i] = dis.readLong();
        }
        Game.totalTime = dis.readLong();
        for (int i = 0; i < Game.grid.length; i++) {
            for (int j = 0; j < Game.grid[i].length; j++) {
                Game.grid[i][j] = dis.readInt();
            }
        }
        for (int i = 0; i < Game.results.length; i++) {
            Game.results[i].read(dis);
        }
        for (int i = 0; i < Game.carSlots.length; i++) {
            for (int j = 0; j < Game.carSlots[i].length; j++) {
                Game.carSlots[i][j].read(dis);
            }
        }
        for (int i = 0; i < Game.trackSlots.length; i++) {
            for (int j = 0; j < Game.trackSlots[i].length; j++) {
                Game.trackSlots[i][j].read(dis);
            }
        }
        for (int i = 0; i < 3; i++) {
            Game.recordNames[i] = dis.readUTF();
            Game.recordPercents[i] = dis.readFloat();
        }
    }
}
