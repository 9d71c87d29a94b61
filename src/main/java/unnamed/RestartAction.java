/*
 * Restarts the stage by updating the pause state from flag bits 2 or 8192 and setting flag 16384.
 * It then spins until the frame timer's wait completes, then sets flag 8 and clears flag 4.
 */
package unnamed;

public final class RestartAction extends Command {

    private final PlayScreen outer;

    public RestartAction(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        PlayScreen.setPaused(outer, (outer.flags & 8194L) != 0L);
        outer.setFlags(16384L, 0L);

        // busy-wait until the frame timer reports the wait as done
        while (!FrameTimer.instance.waitFrame(PlayScreen.getTimeLeft(outer) > 0L
                ? PlayScreen.getDelay(outer)
                : 20L)) {
        }

        outer.setFlags(8L, 4L);
    }
}
