/*
 * Switches the play screen's controller to state 0 when flag bit 64 is set, otherwise to state 3.
 */
package unnamed;

public final class PauseMenuToggle extends Command {

    private final PlayScreen outer;

    public PauseMenuToggle(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        if ((outer.flags & 64L) != 0L) {
            PlayScreen.getController(outer).setState(0);
        } else {
            PlayScreen.getController(outer).setState(3);
        }
    }
}
