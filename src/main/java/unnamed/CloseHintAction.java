/*
 * Clears flag bits 2048 and 2 on the owning play screen when applied, setting none.
 */
package unnamed;

public final class CloseHintAction extends Command {

    private final PlayScreen outer;

    public CloseHintAction(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        outer.setFlags(0L, 2048L | 2L);
    }
}
