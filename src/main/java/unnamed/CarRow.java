/*
 * A menu row for one car in Game.carList, showing its icon at the left and its name right-aligned
 * over a background whose colour depends on focus. The row height is fixed in the constructor. The
 * icon and the name are fetched only by loadContent(), so loadContent() must run before paint().
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CarRow extends BaseRow {
   private byte index;
   private Image icon;
   private String label;

   public CarRow(Command command, byte index) {
      super(command);
      this.index = index;
      this.computeHeight();
   }

   private void computeHeight() {
      this.height = Math.max(FontUtil.getHeight(0), Game.getCarIcon(Game.carList, this.index).getHeight());
   }

   public final void loadContent() {
      this.icon = Game.getCarIcon(Game.carList, this.index);
      this.label = Game.getCarName(Game.carList, this.index);
   }

   public final void paint(int frame) {
      if(this.focused) {
         Game.graphics.setColor(16749824);
      } else {
         Game.graphics.setColor(1977125);
      }

      Game.graphics.fillRect(0, this.y, Game.screenWidth, this.height);
      FontUtil.setFont((byte)0);
      FontUtil.drawString(this.label, Game.screenWidth - Resources.scale(4), this.y, 18);
      Game.graphics.drawImage(this.icon, Resources.scale(4), this.y, 20);
   }
}
