/*
 * Sets paused when flag bit 2 or 8192 is set, then sets flag 32768.
 */
package unnamed;

public final class QuitAction extends Command {

    private final PlayScreen outer;

    public QuitAction(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        PlayScreen.setPaused(outer, (outer.flags & 8194L) != 0L);
        outer.setFlags(32768L, 0L);
    }
}
