// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_BACK = 160;
    public static final int CULL_NONE = 162;
    public static final int SHADE_FLAT = 164;

    private int culling;
    private int shading;
    private int winding;
    private boolean perspectiveCorrection;
    private boolean localCameraLighting;
    private boolean twoSidedLighting;

    /**
     * This stub stores any int; real M3G throws IllegalArgumentException for anything but
     * CULL_BACK, CULL_FRONT or CULL_NONE.
     */
    public void setCulling(int culling) {
        this.culling = culling;
    }


    public void setShading(int shading) {
        this.shading = shading;
    }


    public void setWinding(int winding) {
        this.winding = winding;
    }


    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }

    public void setLocalCameraLightingEnable(boolean enable) {
        localCameraLighting = enable;
    }

    public void setTwoSidedLightingEnable(boolean enable) {
        twoSidedLighting = enable;
    }
}
