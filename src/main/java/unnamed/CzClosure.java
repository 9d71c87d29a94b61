package unnamed;

public final class CzClosure extends Command {
    private final GameplayScreen screen;

    public CzClosure(final GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void deactivate() {
        GameplayScreen.hide(GameplayScreen.getPanel(this.screen));
        GameplayScreen.getBanner(this.screen).paint(GameplayScreen.currentFrame());
        this.screen.setFlags(16L, 0L);
    }
}
