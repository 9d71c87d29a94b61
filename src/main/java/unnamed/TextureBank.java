package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;

/** The textures a model is drawn with. */
public final class TextureBank {
    public Texture2D[] textures;

    /** A bank of the one texture in path + ".png". */
    public TextureBank(String path) {
        Image image = Resources.loadImage(path + ".png");
        textures = new Texture2D[] {image == null ? null : new Texture2D(new Image2D(Image2D.RGB, image))};
    }
}
