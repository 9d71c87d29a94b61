/*
 * A command whose apply() does nothing, and whose constructors keep no state.
 */
package unnamed;

public final class NoopTask extends Command {
   private NoopTask(RaceScreen owner) {
   }

   public final void apply() {
   }

   public NoopTask(RaceScreen owner, RaceScreenAccess access) {
      this(owner);
   }
}
