// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int SPECULAR = 8192;

    private int specular;

    public int getColor(int target) {
        return target == SPECULAR ? specular : 0;
    }
}
