/*
 * An expandable menu entry for one rally kind that shows the stored record holder, the record
 * percentage and a medal frame picked by Game.getMedal(kind). It also supplies the title, the
 * wrapped description and the hint text. onExpandChanged() reads the record arrays and the medal
 * again on each call, so it shows records saved after construction.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CarSelectItem extends ExpandableRow {
   private Image[] frames;

   public CarSelectItem(Command command, byte kind, Image image, Image[] frames) {
      super(command, image, frames[Game.getMedal(kind)], kind);
      this.frames = frames;
   }

   public final void onExpandChanged() {
      // A negative record percentage is shown as placeholder dashes instead of a name and a value.
      if(Game.recordPercents[this.kind] < 0.0F) {
         this.secondaryText = "---";
         this.primaryText = "---.--%";
      } else {
         this.secondaryText = Game.recordNames[this.kind];
         this.primaryText = Formatter.formatPercent(Game.recordPercents[this.kind]);
      }

      this.expandedImage = this.frames[Game.getMedal(this.kind)];
   }

   public final boolean isUnlocked() {
      return Game.isUnlocked(this.kind);
   }

   public final String getTitle() {
      switch(this.kind) {
      case 0:
         return Numbers.get(169);
      case 1:
         return Numbers.get(170);
      default:
         return Numbers.get(171);
      }
   }

   public final String[] getLines() {
      String rallyName;
      switch(this.kind) {
      case 0:
         rallyName = Numbers.get(55);
         break;
      case 1:
         rallyName = Numbers.get(56);
         break;
      case 2:
         rallyName = Numbers.get(57);
         break;
      default:
         rallyName = "|error|";
      }

      // The text is wrapped to the screen width minus offsetX on both sides.
      return FontUtil.wrapText(Game.replace(Numbers.get(164), "%RALLY%", rallyName), Game.screenWidth - (this.offsetX << 1), (byte)0);
   }

   public final void drawHint(int x, int y) {
      FontUtil.drawString(Numbers.get(0), x, y, 0);
   }
}
