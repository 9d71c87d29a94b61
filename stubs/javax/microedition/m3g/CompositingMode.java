// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;

    private int blending;
    private boolean depthTest = true;
    private boolean depthWrite = true;

    public void setBlending(int blending) {
        this.blending = blending;
    }


    public void setDepthTestEnable(boolean enable) {
        depthTest = enable;
    }


    public void setDepthWriteEnable(boolean enable) {
        depthWrite = enable;
    }

}
