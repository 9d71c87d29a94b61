// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class Transform {
    private final float[] matrix = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            matrix[i] = (i % 5 == 0) ? 1.0f : 0.0f;
        }
    }

    /**
     * A short array throws IndexOutOfBoundsException here, where M3G throws
     * IllegalArgumentException. The same holds for get.
     */
    public void set(float[] values) {
        System.arraycopy(values, 0, matrix, 0, 16);
    }

    public void set(Transform other) {
        System.arraycopy(other.matrix, 0, matrix, 0, 16);
    }

    public void get(float[] values) {
        System.arraycopy(matrix, 0, values, 0, 16);
    }
}
