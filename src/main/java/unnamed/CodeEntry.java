/*
 * Three-character code entry row in which each cell holds one character from the cycle A–Z, 0–9,
 * '-'. selectNext and selectPrevious move the selected cell, and cycleCharUp and cycleCharDown
 * change the character in it. reset copies the first three characters of Game.code into the cells,
 * and getCode joins them back into a string. paint centres the cells, highlights the selected one,
 * and for 200 units of the delta passed to paint it highlights the arrow matching the last change.
 */
package unnamed;

public final class CodeEntry extends BaseRow {
	private char[] cells;    private int rowHeight = FontUtil.getHeight(0) + 4;
    private int cellWidth = FontUtil.stringWidth(" W ");    private boolean pressedUp;
    private int selected;    private int flashTimer;    private int cellStep;
    private int arrowSize;
    
	public CodeEntry() {
		super(null);
        // Forces cellWidth to be even (15 becomes 14), so the later cellWidth >> 1 halves it
        // exactly.
        if ((cellWidth & 1) != 0) {
            cellWidth += -1;
        }
        cells = new char[3];        cells[0] = ' ';
        cells[1] = ' ';
        cells[2] = ' ';
        cellStep = cellWidth;        if ((cellStep & 1) != 0) {
        	cellStep += -1;
        }
        // Arrow height is half the cell width; drawArrow uses it for both arrows.
        arrowSize = cellWidth >> 1;
        selected = 0;
        computeArrowSize();
	}

	/**
	 * Sets the inherited height to the larger of Resources.scale(50) and the font height plus 20.
	 */
	private void computeArrowSize() {
		height = Math.max(Resources.scale(50), 20 + FontUtil.getHeight(0));
	}
    
    /**
     * Game.code must be at least three characters long, or charAt throws; any arrow flash is also
     * cancelled.
     */
    public final void reset() {
        selected = 0;
        cells[0] = Game.code.charAt(0);
        cells[1] = Game.code.charAt(1);
        cells[2] = Game.code.charAt(2);
        flashTimer = 0;
    }
    
	@Override
	public final void paint(int delta) {
		// Gap between cells is 2 px on each side plus half of cellStep; with cellWidth and
		// cellStep both 14, cellOffset is 11 and the stride per cell is 25.
		int cellOffset = 2 + (cellStep >> 1) + 2;
        // Shift binds looser than minus, so this is (screenWidth - 3 * stride) / 2, which centres
        // the row; a stride of 25 on a 240-wide screen gives startX 82.
        int startX = Game.screenWidth - (cellWidth + cellOffset) * 3 >> 1;
        // Centres the coloured row vertically inside this row's height.
        int startY = y + (height - rowHeight >> 1);
        FontUtil.setFont((byte) 0);
        Game.graphics.setColor(3886149);
        Game.graphics.fillRect(0, startY, Game.screenWidth, rowHeight - 1);
        for (int i = 0; i < 3; i++) {
            if (selected == i) {
                Game.graphics.setColor(16749824);
            } else {
                Game.graphics.setColor(1977125);
            }
            Game.graphics.fillRect(startX + (cellWidth + cellOffset) * i, startY + 1,
                    cellWidth, rowHeight - 3);
            FontUtil.drawString(new StringBuffer().append("").append(cells[i]).toString(), startX +
                    (cellWidth + cellOffset) * i + (cellWidth >> 1) - 1, startY + (rowHeight >> 1), 12);
        }
        // flashTimer counts down by the frame delta and stops at zero; while it is positive, the
        // arrow that pressedUp points to is drawn in the highlight colour.
        flashTimer = Math.max(flashTimer - delta, 0);
        if (flashTimer > 0 && pressedUp) {
            Game.graphics.setColor(16749824);
        } else {
            Game.graphics.setColor(1977125);
        }
        // Both arrows line up with the selected cell: the up arrow sits just above the row, and
        // the down arrow starts at startY + rowHeight, just below it.
        drawArrow(startX + (cellWidth + cellOffset) * selected + (cellWidth - cellStep >> 1) + 1, startY - arrowSize - 1, true);
        if (flashTimer > 0 && !pressedUp) {
            Game.graphics.setColor(16749824);
        } else {
            Game.graphics.setColor(1977125);
        }
        drawArrow(startX + (cellWidth + cellOffset) * selected + (cellWidth - cellStep >> 1) + 1, startY + rowHeight, false);
        Game.graphics.setColor(16749824);
        // Side arrows are drawn only when a neighbouring cell exists in that direction.
        if (selected > 0) {
            drawSideArrow(startX + (cellWidth + cellOffset) * selected - 2, startY, rowHeight - 2, false);
        }
        if (selected < 2) {
            drawSideArrow(startX + (cellWidth + cellOffset) * selected + cellWidth + 2, startY, rowHeight - 2, true);
        }
	}

    /**
     * The up arrow has its base on y + arrowSize and its apex arrowSize above, spanning cellStep;
     * the down arrow has its base on y, its apex below, and is 2 px narrower.
     */
    private void drawArrow(int x, int y, boolean up) {
        if (up) {
            x += -1;
            y += arrowSize;
            Game.graphics.fillTriangle(x, y, x + (cellStep >> 1), y - arrowSize, x + cellStep, y);
            return;
        } else {
            Game.graphics.fillTriangle(x, y, x + (cellStep >> 1) - 1, y + arrowSize - 1, x + cellStep - 2, y);
            return;
        }
    }
    
    private static void drawSideArrow(int x, int y, int size, boolean right) {
        if (right) {
        	Game.graphics.fillTriangle(x, y, x, y + size, x + (size >> 1), y + (size >> 1));
        } else {
        	Game.graphics.fillTriangle(x, y, x, y + size, x - (size >> 1), y + (size >> 1));
        }
    }
    
    public final void selectNext() {
        selected = Math.min(selected + 1, 2);
    }

    public final void selectPrevious() {
        selected = Math.max(selected - 1, 0);
    }

    // Steps backwards through the cycle A-Z, 0-9, '-'
    public final void cycleCharDown() {
        char current = cells[selected];
        char next;
        // These branches join the ranges: '-' wraps to '9', '0' goes back to 'Z', and 'A' goes
        // back to '-'.
        if (current == '-') {
            next = '9';
        } else if (current == '0') {
            next = 'Z';
        } else if (current == 'A') {
            next = '-';
        } else {
            next = (char) (current + '\uFFFF');
        }
        cells[selected] = next;
        // pressedUp = false tells paint to light the down arrow for the next 200 units.
        flashTimer = 200;
        pressedUp = false;
    }
    
    // Steps forwards through the cycle A-Z, 0-9, '-'
    public final void cycleCharUp() {
        char current = cells[selected];
        char next;
        if (current == '-') {
            next = 'A';
        } else if (current == 'Z') {
            next = '0';
        } else if (current == '9') {
            next = '-';
        } else {
            // Any character not handled above moves one code point up; for example 'B' becomes
            // 'C'.
            next = (char) (current + '\001');
        }
        cells[selected] = next;
        flashTimer = 200;
        pressedUp = true;
    }
    
    public final String getCode() {
        return new StringBuffer().append("").append(cells[0]).append(cells[1]).append(cells[2]).toString();
    }

    @Override
    public final void setListener(Command listener) {
        // Stores the listener in the inherited field.
        super.listener = listener;
    }
	
}
