package unnamed;

/** The clock of the frame in progress: waitFrame() tells when a given time has passed since its start. */
public final class FrameTimer {
    public static final FrameTimer instance = new FrameTimer();
    public long startTime = System.currentTimeMillis();

    public boolean waitFrame(long ms) {
        if (System.currentTimeMillis() - startTime >= ms) {
            return true;
        }
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            return true;
        }
        return false;
    }
}
