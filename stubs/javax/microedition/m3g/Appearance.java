// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private Material material;
    private Fog fog;
    /**
     * This stub has a fixed two slots; real M3G has one per texture unit of the device.
     */
    private final Texture2D[] textures = new Texture2D[2];

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }


    public void setPolygonMode(PolygonMode mode) {
        polygonMode = mode;
    }


    public void setMaterial(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public void setFog(Fog fog) {
        this.fog = fog;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }
}
