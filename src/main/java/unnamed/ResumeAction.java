/*
 * Clears only flag bit 2, an exact clear that also restarts frame timing.
 */
package unnamed;

public final class ResumeAction extends Command {

    private final PlayScreen outer;

    public ResumeAction(PlayScreen outer) {
        this.outer = outer;
    }

    public final void apply() {
        outer.setFlags(0L, 2L);
    }
}
