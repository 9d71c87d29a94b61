/*
 * Lays out and paints one ranked row of a score table: a position label, a value text and a
 * formatted number inside a right-hand bar. One constructor compares two sources; the other reads
 * from one source's label list at a given index. refresh rebuilds the three texts from CellValues
 * and must run before paint. paint highlights the row when the left state equals the row id and,
 * with two sources, adds an icon comparing their states.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScoreRow extends BaseRow
{
   private ScoreSource leftSource;
   private ScoreSource rightSource;
   private int rowId;
   private int barWidth;
   private int textBase;
   private int padding;
   private int valueOffset;
   private String valueText;
   private String labelText;
   private String statusText;
   private boolean hasRightSource;
   private int index;

   public ScoreRow(int id, ScoreSource left, ScoreSource right)
   {
      super(null);
      this.leftSource = left;
      this.rightSource = right;
      this.rowId = id;
      // Set even when right is null; paint then just skips the comparison icon.
      this.hasRightSource = true;
      this.index = 0;
      this.padding = Resources.scale(7);
      // The value column starts after the padding, the width of a label sample and a scaled gap.
      this.valueOffset = this.padding + FontUtil.stringWidth("9.") + Resources.scale(10);
      // The bar fits a formatted zero plus padding on both sides.
      this.barWidth = FontUtil.stringWidth(Formatter.format(0L)) + (this.padding << 1);
      this.textBase = FontUtil.getHeight(0);
      this.layout();
   }
  
   public ScoreRow(int id, int labelIndex, ScoreSource source)
   {
      super(null);
      this.leftSource = source;
      this.rightSource = null;
      this.rowId = id;
      this.hasRightSource = false;
      this.index = labelIndex;
      this.padding = Resources.scale(7);
      this.valueOffset = this.padding + FontUtil.stringWidth("9.") + Resources.scale(10);
      this.barWidth = FontUtil.stringWidth(Formatter.format(0L)) + (this.padding << 1);
      this.textBase = FontUtil.getHeight(0);
      this.layout();
   }
  
   public final void refresh()
   {
      this.labelText = new StringBuffer().append(this.rowId).append(".").toString();
      if(this.hasRightSource)
      {
         this.valueText = CellValues.valueText(this.rowId, this.leftSource);
         this.statusText = Formatter.format(CellValues.rawValue(this.rowId, this.leftSource));
      }
      else
      {
         // index % 9 picks one of the first nine labels, while the full index is still passed to
         // CellValues.
         this.valueText = CellValues.valueText(this.rowId, this.leftSource.labels[this.index % 9], this.index);
         this.statusText = Formatter.format(CellValues.rawValueAt(this.rowId, this.leftSource.labels[this.index % 9], this.index));
      }

   }
  
   private void layout()
   {
      this.height = this.textBase + Resources.scale(2);
   }
  
   public final void paint(int line)
   {
      Image icon = null;
      int spare = 0;
      // -1 means no right state, which suppresses the icon.
      byte rightState = -1;
      byte leftState;
      if(this.hasRightSource)
      {
         leftState = CellValues.valueState(this.leftSource);
         if(this.rightSource != null)
         {
            rightState = CellValues.valueState(this.rightSource);
         }
      }
      else
      {
         leftState = CellValues.valueState(this.leftSource.labels[this.index % 9], this.index);
      }

      FontUtil.setFont((byte)0);
      if(leftState == this.rowId)
      {
         Game.graphics.setColor(16749824);
         Game.graphics.fillRect(0, this.y, Game.screenWidth, this.textBase);
         Game.graphics.setColor(13466373);
         Game.graphics.fillRect(Game.screenWidth - this.barWidth, this.y, this.barWidth, this.textBase);
         Game.graphics.setColor(14044673);
         Game.graphics.fillRect(0, this.y, this.valueOffset - Resources.scale(5), this.textBase);
         if(rightState != -1)
         {
            icon = Game.getIcon((byte)1);
            // Icon 1 for equal states, 0 when left is lower, 2 when higher.
            if(leftState < rightState)
            {
               icon = Game.getIcon((byte)0);
            }
            else if(leftState > rightState)
            {
               icon = Game.getIcon((byte)2);
            }

            // The icon sits left of the bar and is centred vertically: textBase 20 and icon height
            // 12 give an offset of 4.
            Game.graphics.drawImage(icon, Game.screenWidth - this.barWidth - icon.getWidth(), this.y + (this.textBase - icon.getHeight() >> 1), 20);
         }
      }
      else
      {
         Game.graphics.setColor(1977125);
         Game.graphics.fillRect(0, this.y, Game.screenWidth, this.textBase);
         Game.graphics.setColor(3886149);
         Game.graphics.fillRect(Game.screenWidth - this.barWidth, this.y, this.barWidth, this.textBase);
      }

      FontUtil.drawString(this.labelText, this.padding, this.y, 0);
      FontUtil.drawString(this.valueText, this.valueOffset, this.y, 0);
      FontUtil.drawString(this.statusText, Game.screenWidth - this.barWidth + this.padding, this.y, 0);
   }
}
