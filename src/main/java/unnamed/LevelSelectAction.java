/*
 * Menu command whose deactivate clears progress via Game.resetProgress, saves options so the
 * cleared state is persisted, and then selects its fixed level on the controller; activate always
 * returns true.
 */
package unnamed;

public final class LevelSelectAction extends Command {
    private Controller controller;
    private int levelIndex;

    public LevelSelectAction(Controller controller, int levelIndex) {
        this.controller = controller;
        this.levelIndex = levelIndex;
    }
    
    @Override
    public final boolean activate() {
        return true;
    }
    
    @Override
    public final void deactivate() {
        Game.resetProgress();
        OptionStore.save();
        controller.select(levelIndex);
    }
    
    @Override
    public final boolean isSelectable() {
        return true;
    }
}
