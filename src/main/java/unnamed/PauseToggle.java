/*
 * Toggles sound effects and recomputes audioEnabled from the music and effect flags. It then
 * either stops MIDI or restarts music, raising a zero volume to 40, and saves the options.
 */
package unnamed;

public final class PauseToggle extends Command
{
	public final boolean isRepeatable() {return false;}

	public final void apply()
	{
		Game.sfxEnabled = !Game.sfxEnabled;
		Game.audioEnabled = Game.musicEnabled || Game.sfxEnabled;
		if (!Game.audioEnabled) Game.audio.stopMidi();
		else
		{
			// Screen 3 gets track 0; every other screen gets track 1.
			if (Game.screenManager.currentScreen == Game.screens[3]) Game.playMusic(0); else Game.playMusic(1);
			if (Game.volume == 0) Game.volume = 40;
			Game.audio.setVolume(Game.volume);
		}
		OptionStore.save();
	}
}
