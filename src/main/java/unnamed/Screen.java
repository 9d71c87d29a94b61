/*
 * An abstract BaseRow base whose subclasses implement load, tick and loadContent. By default
 * onPause does nothing, and canExit and canPause return true; accessors expose the position and
 * the height.
 */
package unnamed;

public abstract class Screen extends BaseRow {
   public Screen(Command command) {
      super(command);
   }

   public abstract void load();

   public abstract void tick();

   public abstract void loadContent();

   public void onPause() {
   }

   public boolean canExit() {
      return true;
   }

   public boolean canPause() {
      return true;
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final int getY() {
      return this.y;
   }

   public final int getHeight() {
      return this.height;
   }
}
