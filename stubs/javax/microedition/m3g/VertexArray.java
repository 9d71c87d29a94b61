// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private final int componentCount;
    private final short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.componentCount = numComponents;
        this.values = new short[numVertices * numComponents];
    }


    public void set(int firstVertex, int numVertices, short[] source) {
        System.arraycopy(source, 0, values, firstVertex * componentCount, numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] source) {
        for (int i = 0; i < numVertices * componentCount; i++) {
            values[firstVertex * componentCount + i] = (short) (source[i] & 0xFF);
        }
    }
}
