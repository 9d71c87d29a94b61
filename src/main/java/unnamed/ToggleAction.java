/*
 * Activation flips the vibrate option and saves the options, only on devices that can vibrate, and
 * always returns false; the action is always selectable.
 */
package unnamed;

public final class ToggleAction extends Command {
    @Override
    public final boolean activate() {
        if (Game.canVibrate()) {
            Game.vibrate = !Game.vibrate;
            OptionStore.save();
        }
        return false;
    }

    @Override
    public final void deactivate() {
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }
}
