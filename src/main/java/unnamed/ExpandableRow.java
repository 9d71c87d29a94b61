/*
 * Abstract list row that animates from a one-line header to a full panel while focused and back
 * when focus leaves, recomputing its height on every paint. Subclasses supply the title, body
 * lines, unlock test, hint drawing and a reset callback. The constructor calls getLines and
 * getTitle, so they run before any subclass field initialisers. Unlocked rows show an info strip
 * with two texts and a hint. Locked rows show the body lines on a red panel. resetState snaps the
 * animation fully open or closed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class ExpandableRow extends BaseRow {

	/**
	 * Header height, the taller of the font-0 line and the expanded image.
	 */
	public int rowHeight;
	/**
	 * Height of the unlocked info strip: one font-0 line plus 4 pixels.
	 */
	private int extraHeight;
	public int offsetX;
	
	private String title;
	public Image expandedImage;
	private Image collapsedImage;
	private String[] lines;
	public String primaryText;
	public String secondaryText;
	/**
	 * Animation progress in fixed point, from 0 for closed to 4096 for fully open.
	 */
	private int expandAmount;
	
	public byte kind;
	
	public ExpandableRow( Command selectCmd, Image imgCollapsed, Image imgExpanded, byte kind) {
		super(selectCmd);
		this.collapsedImage = imgCollapsed;
		this.expandedImage = imgExpanded;
		this.kind = kind;
		// offsetX is 5 while getLines and getTitle run, then reset to 0. layoutWidth later
		// recomputes it.
		offsetX = 5;
		rowHeight = Math.max(FontUtil.getHeight(0), imgExpanded.getHeight());
		extraHeight = 4 + FontUtil.getHeight(0);
		lines = getLines();
		title = getTitle();
		offsetX = 0;
		updateHeight();
	}


	public final void paint( int delta) {
		if (super.focused) {
			// Each paint moves progress by (delta*238)>>4. For example, delta 16 adds 238, so 18
			// such paints take a closed row fully open.
			expandAmount += delta * 238 >> 4;
		} else {
			expandAmount -= delta * 238 >> 4;
		}
		expandAmount = Math.max(0, Math.min(4096, expandAmount));
		// Height blends from header only at 0 to full content height at 4096.
		height = MathHelper.interpolate(rowHeight, getContentHeight(), expandAmount);
		
		// The clip is saved here and restored at the end, so content beyond the animated height is
		// cut off without affecting later drawing.
		final int clipX = Game.graphics.getClipX();
		final int clipY = Game.graphics.getClipY();
		final int clipW = Game.graphics.getClipWidth();
		final int clipH = Game.graphics.getClipHeight();
		
		Game.graphics.setClip(0, y, clipW, height);
		
		FontUtil.setFont((byte) 0);
		
		if (super.focused && isUnlocked()) {
			Game.graphics.setColor(0xD64E01);
		} else {
			if (super.focused) {
				Game.graphics.setColor(0x850303);
			} else {
				Game.graphics.setColor(0x1E2B25);
			}
		}
		
		Game.graphics.fillRect(0,  y,  Game.screenWidth,  rowHeight);
		
		if (isUnlocked()) {
			Game.graphics.drawImage( expandedImage, offsetX, y + (rowHeight - expandedImage.getHeight() >> 1), 20);
		} else {
			Game.graphics.drawImage( collapsedImage, offsetX, y + (rowHeight - collapsedImage.getHeight() >> 1), 20);
			if (super.focused) {
				FontUtil.drawString(Numbers.get(71), Game.screenWidth - offsetX, y, 18);
			}
		}
		if (super.focused && !isUnlocked()) {
			// Title space left of the right-aligned text 71, which is drawn only on focused locked
			// rows.
			final int maxW = Game.screenWidth - textX - offsetX - FontUtil.stringWidth( Numbers.get(71));
			if (FontUtil.stringWidth(title) > maxW) {
				// Starts two characters short and drops one more per pass until the title plus
				// "..." fits. A 10-character title first tries 8 characters.
				int end = title.length() - 2;
				FontUtil.stringWidth("...");
				while (FontUtil.stringWidth( title.substring(0, end) + "...") > maxW) {
					--end;
				}
				FontUtil.drawString(title.substring(0, end) + "...", textX, y, 0);
			} else {
				FontUtil.drawString(title, textX, y, 0);
			}
		} else {
			FontUtil.drawString(title, textX, y, 0);
		}
		
		if (isUnlocked()) {
			Game.graphics.setColor(0xFF9500);
			Game.graphics.fillRect(0, y + rowHeight, Game.screenWidth, extraHeight);
			Game.graphics.setColor(0xCD7B05);
			Game.graphics.fillRect(0, y + rowHeight + extraHeight - 1, Game.screenWidth, rowHeight + 1);
			FontUtil.drawString(Numbers.get(72) + ":", offsetX, y + rowHeight + 1, 0);
			FontUtil.drawString(secondaryText, Game.screenWidth - offsetX, y + rowHeight + 1, 18);
			// Placed one "WWW" width plus one margin left of the right edge, leaving room for
			// secondaryText at the edge.
			FontUtil.drawString(primaryText, Game.screenWidth - (offsetX << 1) - FontUtil.stringWidth("WWW"), y + rowHeight + 1, 18);
			drawHint( offsetX, y + rowHeight + extraHeight);
		} else {
			Game.graphics.setColor(0xC30606);
			Game.graphics.fillRect(0,  y + rowHeight, Game.screenWidth, getContentHeight());
			// Each body line sits one rowHeight below the previous one, starting just under the
			// header.
			for (int i = 0; lines != null && i < lines.length; ++i) {
				FontUtil.drawString(lines[i], offsetX, y + rowHeight + i * rowHeight, 0);
			}
		}
		
		Game.graphics.setClip(clipX, clipY, clipW, clipH);
		
	}
	
	/**
	 * Locked rows need the header plus one rowHeight per body line, so rowHeight 16 with 3 lines
	 * gives 64. Unlocked rows need two rows plus the strip, so rowHeight 16 with extraHeight 18
	 * gives 50.
	 */
	private int getContentHeight() {
		if (!isUnlocked()) {
			return rowHeight + lines.length * rowHeight;
		} else {
			return 2 * rowHeight + extraHeight;
		}
	}
	
	/**
	 * Sets the fully expanded height whatever the focus state.
	 */
	public final void updateHeight() {
		height = 2 * rowHeight + extraHeight;
		if (!isUnlocked()) {
			height = rowHeight + lines.length * rowHeight;
		}
	}
	
	/**
	 * Skips the animation by jumping straight to the end state for the current focus, then
	 * notifies the subclass.
	 */
	public final void resetState() {
		if (super.focused) {
			height = getContentHeight();
			expandAmount = 4096;
		} else {
			height = rowHeight;
			expandAmount = 0;
		}
		onExpandChanged();
	}


	public abstract String getTitle();

	public abstract String[] getLines();

	public abstract void drawHint( int x, int y);

	public abstract void onExpandChanged();

	public abstract boolean isUnlocked();

	public final void onShow() {
		
		super.onShow();
	}

	public final void onHide() {
		super.onHide();
	}


	/**
	 * Centres the current image horizontally. Width 240 with a 32-pixel image gives offsetX 104,
	 * which also serves as the text margin.
	 */
	public final void layoutWidth(int width) {
		super.layoutWidth(width);
		if (isUnlocked()) {
			offsetX = (width - expandedImage.getWidth()) >> 1;
		} else {
			offsetX = (width - collapsedImage.getWidth()) >> 1;
		}
	}
	

}
