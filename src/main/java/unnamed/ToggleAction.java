package unnamed;

public final class ToggleAction extends Command {
    @Override
    public final boolean toggle() {
        if (Game.canToggle()) {
            Game.soundOn = !Game.soundOn;
            OptionStore.save();
        }
        return false;
    }

    @Override
    public final void onExit() {
    }

    @Override
    public final boolean isActive() {
        return true;
    }
}
