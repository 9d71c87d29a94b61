/*
 * Fills the whole screen by repeating one image in a grid from the top-left corner, stepping by
 * the image's width and height; a null image paints nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BackgroundTiler extends Layer {
    private Image image;

    /**
     * Simple background tiler. Paints background using given Image.
     * @param image background Image;
     */
    public BackgroundTiler(Image image) {
        this.image = image;
    }

    public final boolean isOpaque() {
        return true;
    }

    public final boolean isVisible() {
        return true;
    }
    
    public final void paintTiled() {
        if (image != null) {
            for (int x = 0; x < Game.screenWidth; x = x + image.getWidth()) {
                for (int y = 0; y < Game.screenHeight; y = y + image.getHeight()) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y are the top-left
                    // corner of each tile.
                    Game.graphics.drawImage(image, x, y, 20);
                }
            }
        }
    }
}
