// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private final Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }

}
