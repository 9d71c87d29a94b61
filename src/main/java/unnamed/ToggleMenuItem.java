package unnamed;

public final class ToggleMenuItem extends Command {

    public final void toggleFlag() {
        Game.paused = !Game.paused;
        Game.soundOn = Game.paused || Game.demo;
        // Writes the options.
        OptionStore.save();
    }

    public final boolean isSkippable() {
        return false;
    }
}
