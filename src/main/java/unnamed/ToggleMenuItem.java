package unnamed;

public final class ToggleMenuItem extends Command {

    public final void apply() {
        Game.musicEnabled = !Game.musicEnabled;
        Game.audioEnabled = Game.musicEnabled || Game.sfxEnabled;
        // Writes the options.
        OptionStore.save();
    }

    public final boolean isSkippable() {
        return false;
    }
}
