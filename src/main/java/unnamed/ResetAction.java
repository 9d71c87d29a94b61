package unnamed;

public final class ResetAction extends Command {
    public final boolean isActive() {
        return super.isActive();
    }

    public final void apply() {
        Game.resetGame();
    }
}
