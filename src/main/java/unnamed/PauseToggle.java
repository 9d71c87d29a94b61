package unnamed;

public final class PauseToggle extends Command
{
	public final boolean isRepeatable() {return false;}

	public final void togglePause()
	{
		Game.effectsEnabled = !Game.effectsEnabled;
		Game.audioEnabled = Game.musicEnabled || Game.effectsEnabled;
		if (!Game.audioEnabled) Game.audio.stop();
		else
		{
			if (Game.navigator.current == Game.screens[3]) Game.selectTrack(0); else Game.selectTrack(1);
			if (Game.volume == 0) Game.volume = 40;
			Game.audio.start(Game.volume);
		}
		OptionStore.save();
	}
}
