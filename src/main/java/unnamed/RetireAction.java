/*
 * Calls PlayScreen.advance on the owning play screen when applied.
 */
package unnamed;

public final class RetireAction extends Command {

    private final PlayScreen outer;

    public RetireAction(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        PlayScreen.advance(outer);
    }
}
