package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexBuffer;

/** Draws through M3G's Graphics3D into the screen's graphics, between draw() and flush(). */
public final class Renderer {
    public static Renderer instance;
    private final Graphics3D g3d = Graphics3D.getInstance();
    private boolean bound;

    public static Renderer create() {
        instance = new Renderer();
        return instance;
    }

    public void draw(Graphics target) {
        g3d.bindTarget(target);
        bound = true;
    }

    public void flush() {
        g3d.releaseTarget();
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
        g3d.render(vertices, triangles, appearance, transform);
    }

    /** A model that could not be loaded has no node: nothing is drawn. */
    public void render(Node node, Transform transform) {
        if (node != null) {
            g3d.render(node, transform);
        }
    }
}
