/*
 * On deactivate, stores the screen timer's start time and the car condition as 100 minus total
 * wear (wear 12.5 gives 87.5). It then shows the condition and sets the menu state to shown.
 */
package unnamed;

public final class ShowConditionAction extends Command {
    private final GameplayScreen screen;

    public ShowConditionAction(final GameplayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void deactivate() {
        Game.startTime = GameplayScreen.getTimer(this.screen).startTime;
        Game.carCondition = 100.0f - Timing.totalWear();
        GameplayScreen.showCondition(this.screen);
        GameplayScreen.getMenu(this.screen).setState(Controller.SHOWN);
    }
}
