/*
 * Toggles Game.soundEnabled and writes all options at once through OptionStore.save; activate
 * returns false and deactivate does nothing.
 */
package unnamed;

public final class SoundToggleItem extends Command {
    @Override
    public final boolean activate() {
        Game.soundEnabled = !Game.soundEnabled;
        OptionStore.save();
        return false;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void deactivate() {
    }
}
