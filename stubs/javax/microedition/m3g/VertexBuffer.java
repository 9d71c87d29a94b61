// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private VertexArray normals;
    private VertexArray texCoords;
    private VertexArray colors;

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords = texCoords;
    }

    public void setColors(VertexArray colors) {
        this.colors = colors;
    }
}
