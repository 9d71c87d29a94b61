package unnamed;

public final class CzClosure extends Command {
    private final GameplayScreen screen;

    public CzClosure(final GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onExit() {
        GameplayScreen.hide(GameplayScreen.getPanel(this.screen));
        GameplayScreen.getBanner(this.screen).render(GameplayScreen.currentFrame());
        this.screen.schedule(16L, 0L);
    }
}
