/*
 * A command that applies two fixed values to two steppers, in order. Activating it first clears
 * the owning race screen's wrongTyres flag, then returns whatever Command.activate() returns.
 */
package unnamed;

public final class PairTask extends Command {
   private Stepper first;
   private Stepper second;
   private int firstValue;
   private int secondValue;
   private final RaceScreen owner;

   public PairTask(RaceScreen owner, Stepper first, int firstValue, Stepper second, int secondValue) {
      this.owner = owner;
      this.first = first;
      this.second = second;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   public final void apply() {
      this.first.setValue(this.firstValue);
      this.second.setValue(this.secondValue);
   }

   public final boolean activate() {
      this.owner.wrongTyres = false;
      return super.activate();
   }
}
