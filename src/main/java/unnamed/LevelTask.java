/*
 * A command that, when applied, sets the race screen's level through RaceScreen.setLevel and then
 * sets the given stepper to a fixed value.
 */
package unnamed;

public final class LevelTask extends Command {
   private byte level;
   private Stepper target;
   private int value;
   private final RaceScreen owner;

   public LevelTask(RaceScreen owner, Stepper target, int value, byte level) {
      this.owner = owner;
      this.level = level;
      this.target = target;
      this.value = value;
   }

   public final void apply() {
      RaceScreen.setLevel(this.owner, this.level);
      this.target.setValue(this.value);
   }
}
