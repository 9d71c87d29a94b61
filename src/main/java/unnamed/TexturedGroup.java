/*
 * Loads an M3G file, keeps its first Group as the root, and draws that tree through the shared
 * renderer. render combines the camera's view state into the matrix state and submits the group to
 * the pass at its opacity; renderOpaque later turns that state into an M3G Transform. setTextures
 * walks the tree recursively and gives each textured submesh a texture chosen from a bank by the
 * mesh's user ID, plus a shared compositing mode that turns off depth testing and depth writing.
 * Copies share the root node.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;

public final class TexturedGroup extends Entity {
    /**
     * Static scratch objects shared by every instance, refilled on each draw.
     */
    private static Transform tmpTransform = new Transform();
    private static float[] matrixBuffer = new float[16];
    private Node root;
    private static CompositingMode compositing;

    public TexturedGroup(String path) {
        this.layer = 0;
        loadModel(path);
        if (compositing == null) {
            compositing = new CompositingMode();
            compositing.setDepthTestEnable(false);
            compositing.setDepthWriteEnable(false);
        }
    }

    /**
     * Shares the root, so retexturing either copy changes both.
     */
    private TexturedGroup(TexturedGroup source) {
        this.layer = 0;
        this.root = source.root;
        super.opacity = source.opacity;
        super.visible = source.visible;
    }

    private void loadModel(String path) {
        try {
            // Only the first Group is kept and the other loaded objects are discarded; if there is
            // no Group, or the load throws, root stays null.
            Object3D[] objects = Loader.load(Resources.resolve(path), 0);
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof Group) {
                    this.root = (Node) objects[i];
                    return;
                }
            }
        } catch (Exception e) {
            this.root = null;
        }
    }

    public final void renderOpaque() {
        super.matrixState.load(matrixBuffer);
        // drop the projective row
        matrixBuffer[3] = 0.0f;
        matrixBuffer[7] = 0.0f;
        matrixBuffer[11] = 0.0f;
        tmpTransform.set(matrixBuffer);
        Renderer.instance.render(this.root, tmpTransform);
    }

    public final void render(Camera camera, RenderPass pass) {
        if (super.visible) {
            // Replaces matrixState with the camera's view state combined with it; renderOpaque
            // reads the result later.
            super.matrixState = camera.viewState.combine(super.matrixState);
            pass.submit(super.opacity, this);
        }
    }

    public final void renderChildren(Camera camera, RenderPass pass) {
        render(camera, pass);
    }

    public final SceneNode copy() {
        return new TexturedGroup(this);
    }

    public final void setTextures(TextureBank state) {
        applyTextures((Group) this.root, state.textures);
    }

    /**
     * Each submesh loses its material and gets the shared compositing mode, and only submeshes
     * that already have a texture on unit 0 are retextured. An ID at or beyond the bank size falls
     * back to texture 0, so ID 5 with 3 textures uses textures[0]; a null bank removes the
     * texture.
     */
    private void applyTextures(Group group, Texture2D[] textures) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Node child = group.getChild(i);
            if (child instanceof Mesh) {
                Mesh mesh = (Mesh) child;
                int texId = mesh.getUserID();
                for (int j = 0; j < mesh.getSubmeshCount(); j++) {
                    Appearance app = mesh.getAppearance(j);
                    app.setMaterial(null);
                    app.setCompositingMode(compositing);
                    if (app.getTexture(0) != null) {
                        if (textures != null) {
                            if (texId < textures.length) {
                                app.setTexture(0, textures[texId]);
                            } else {
                                app.setTexture(0, textures[0]);
                            }
                        } else {
                            app.setTexture(0, null);
                        }
                    }
                }
            } else if (child instanceof Group) {
                applyTextures((Group) child, textures);
            }
        }
    }

    /**
     * Drops only this instance's reference; copies keep theirs.
     */
    public final void release() {
        this.root = null;
    }
}
