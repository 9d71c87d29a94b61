/*
 * Flips the music option, keeps the combined audio flag in step, starts or stops the music to
 * match, then saves the options.
 */
package unnamed;

public final class ToggleMenuItem extends Command {

    public final void apply() {
        Game.musicEnabled = !Game.musicEnabled;
        Game.audioEnabled = Game.musicEnabled || Game.sfxEnabled;
        if (Game.musicEnabled) Game.playMusic(1); else Game.audio.stopMidi();
        // Writes the options.
        OptionStore.save();
    }

    public final boolean isSkippable() {
        return false;
    }
}
