/*
 * A menu command that resets the whole game when applied.
 */
package unnamed;

public final class ResetAction extends Command {
    public final boolean isSelectable() {
        return super.isSelectable();
    }

    public final void apply() {
        Game.resetGame();
    }
}
