package unnamed;

public final class CzClosure3 extends Command {
    private final GameplayScreen screen;

    public CzClosure3(final GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onExit() {
        Game.startTime = GameplayScreen.getTimer(this.screen).startTime;
        Game.remaining = 100.0f - Timing.elapsed();
        GameplayScreen.refreshState(this.screen);
        GameplayScreen.getMenu(this.screen).show(3);
    }
}
