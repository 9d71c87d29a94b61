/*
 * On deactivate, hides the screen's panel, paints its banner once at the current frame time, and
 * sets the shown-result flag with a 0 value.
 */
package unnamed;

public final class ShowQualificationAction extends Command {
    private final GameplayScreen screen;

    public ShowQualificationAction(final GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void deactivate() {
        GameplayScreen.hide(GameplayScreen.getPanel(this.screen));
        GameplayScreen.getBanner(this.screen).paint(GameplayScreen.frameTime());
        this.screen.setFlags(GameplayScreen.SHOWN_RESULT, 0L);
    }
}
