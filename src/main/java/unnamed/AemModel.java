/*
 * Loads a mesh from a binary resource with little-endian 16-bit fields and turns it into M3G
 * geometry that the shared renderer draws. Loading reads a flag byte, optional triangle-strip
 * indices and lengths, vertex positions, optional texture coordinates and normals, and finally a
 * translucency byte that selects one of two shared appearance setups. Before each draw, the
 * entity's matrix state is copied into a float buffer and then into this model's Transform. Only
 * one of the opaque or translucent passes ever draws a given model, and copies share the source's
 * geometry, appearance and transform.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class AemModel extends Entity {
    /**
     * Scratch matrix shared by every instance: each render call fills it and copies it into a
     * Transform, so two render calls must not interleave.
     */
    private static float[] matrixBuffer = new float[16];
    /**
     * Needed only while loading; it is closed at the end of load and cleared by release.
     */
    private DataInputStream reader;
    private VertexBuffer vertexBuffer;
    private Appearance appearance;
    private TriangleStripArray strips;
    private Transform transform;
    /**
     * Comes from the byte after the vertex data and decides both the render pass that draws the
     * model and the shared states its appearance gets.
     */
    private boolean translucent;
    /**
     * Shared by all models and created once by initStates; changing one of these state objects
     * affects every model that uses it.
     */
    private static PolygonMode cullBackMode;
    private static PolygonMode noCullMode;
    private static CompositingMode alphaBlend;

    public AemModel(String path, int layer) {
        initStates();
        load(path);
        this.layer = layer;
    }

    /**
     * Shares references rather than duplicating them, so retexturing the source's appearance also
     * retextures the copy, and the copy's Transform is overwritten whenever either one renders.
     */
    private AemModel(AemModel source) {
        super(source);
        initStates();
        this.vertexBuffer = source.vertexBuffer;
        this.strips = source.strips;
        this.transform = source.transform;
        this.appearance = source.appearance;
        this.translucent = source.translucent;
        super.opacity = source.opacity;
        super.visible = source.visible;
    }

    /**
     * Builds each shared state only while its field is still null, so every constructor can call
     * it cheaply. Opaque models get back-face culling, translucent ones no culling, and alpha
     * blending tests depth without writing it, so overlapping translucent surfaces do not hide
     * each other.
     */
    private static void initStates() {
        if (cullBackMode == null) {
            cullBackMode = new PolygonMode();
            cullBackMode.setCulling(PolygonMode.CULL_BACK);
            cullBackMode.setShading(PolygonMode.SHADE_FLAT);
            cullBackMode.setPerspectiveCorrectionEnable(false);
            cullBackMode.setLocalCameraLightingEnable(false);
            cullBackMode.setTwoSidedLightingEnable(false);
            cullBackMode.setWinding(168);
        }
        if (noCullMode == null) {
            noCullMode = new PolygonMode();
            noCullMode.setCulling(PolygonMode.CULL_NONE);
            noCullMode.setShading(PolygonMode.SHADE_FLAT);
            noCullMode.setPerspectiveCorrectionEnable(false);
        }
        if (alphaBlend == null) {
            alphaBlend = new CompositingMode();
            alphaBlend.setBlending(CompositingMode.ALPHA);
            alphaBlend.setDepthTestEnable(true);
            alphaBlend.setDepthWriteEnable(false);
        }
    }

    private void load(String path) {
        try {
            // The path gets ".aem" appended, so a path p loads the resource p.aem.
            this.reader = new DataInputStream(getClass().getResourceAsStream(path + ".aem"));
            // The first seven bytes are read and skipped.
            byte[] magic = new byte[7];
            this.reader.readFully(magic, 0, 7);

            // Flag bits used below: 0x10 means strips are present, 0x2 texture coordinates, 0x4
            // normals.
            int flags = this.reader.readUnsignedByte();
            if ((flags & 0x10) != 0) {
                // The strip section holds a count followed by that many indices, then a count
                // followed by that many strip lengths, each as a little-endian unsigned 16-bit
                // value.
                int stripIndexCount = swapBytes(this.reader.readUnsignedShort());
                int[] stripIndices = new int[stripIndexCount];
                for (int i = 0; i < stripIndexCount; i++) {
                    stripIndices[i] = swapBytes(this.reader.readUnsignedShort());
                }
                int stripLengthCount = swapBytes(this.reader.readUnsignedShort());
                int[] stripLengths = new int[stripLengthCount];
                for (int i = 0; i < stripLengthCount; i++) {
                    stripLengths[i] = swapBytes(this.reader.readUnsignedShort());
                }
                // When flag 0x10 is clear, strips stays null and both render passes skip the
                // model.
                this.strips = new TriangleStripArray(stripIndices, stripLengths);
            }

            // Each vertex has three position shorts; the VertexArray is built with 3 components of
            // 2 bytes each.
            int vertexCount = swapBytes(this.reader.readUnsignedShort());
            short[] positions = new short[vertexCount * 3];
            for (int i = 0; i < positions.length; i++) {
                // readShort sign-extends, swapBytes keeps only the low 16 bits, and the cast
                // restores the sign. For example, stored bytes FF FE are read as 0xFFFE, swapped
                // to 0xFEFF, and cast to -257.
                positions[i] = (short) swapBytes(this.reader.readShort());
            }
            VertexArray positionArray = new VertexArray(positions.length / 3, 3, 2);
            positionArray.set(0, positions.length / 3, positions);

            VertexArray texCoords = null;
            if ((flags & 0x2) != 0) {
                // Two shorts per vertex, u then v, in the same order as the positions.
                short[] texArray = new short[positions.length / 3 * 2];
                // For example, a stored v of 0 becomes 255, which the 1/255 scale applied later
                // maps to 1.0.
                for (int i = 0; i < texArray.length; i += 2) {
                    texArray[i] = (short) swapBytes(this.reader.readShort());
                    // v is stored flipped
                    texArray[i + 1] = (short) (255 - (short) swapBytes(this.reader.readShort()));
                }
                texCoords = new VertexArray(texArray.length / 2, 2, 2);
                texCoords.set(0, texArray.length / 2, texArray);
            }

            VertexArray normals = null;
            if ((flags & 0x4) != 0) {
                System.out.println("In normals ----------------------------");
                // Same length as the positions, three components per vertex.
                short[] normalArray = new short[positions.length];
                for (int i = 0; i < normalArray.length; i++) {
                    normalArray[i] = (short) swapBytes(this.reader.readShort());
                }
                normals = new VertexArray(normalArray.length / 3, 3, 2);
                normals.set(0, normalArray.length / 3, normalArray);
            }

            this.vertexBuffer = new VertexBuffer();
            // Scale 1.0 and no bias, so the stored integers are used directly as coordinates.
            this.vertexBuffer.setPositions(positionArray, 1.0f, null);
            this.vertexBuffer.setNormals(null);
            // 0.003921569 is 1/255, which maps texture values 0..255 onto 0..1. texCoords is null
            // when flag 0x2 is clear.
            this.vertexBuffer.setTexCoords(0, texCoords, 0.003921569f, null);

            this.appearance = new Appearance();
            // read() returns -1 at end of stream, and -1 is nonzero, so a missing final byte makes
            // the model translucent.
            this.translucent = this.reader.read() != 0;
            if (this.translucent) {
                this.appearance.setCompositingMode(alphaBlend);
                this.appearance.setPolygonMode(noCullMode);
            } else {
                // A null compositing mode makes M3G use its default compositing for opaque models.
                this.appearance.setCompositingMode(null);
                this.appearance.setPolygonMode(cullBackMode);
            }

            // Identity only until the first render pass overwrites it from the matrix state.
            this.transform = new Transform();
            this.transform.setIdentity();
            this.reader.close();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts only the bank's first texture on unit 0. Because copies share the appearance, every
     * copy is retextured as well.
     */
    public final void setTextures(TextureBank state) {
        Texture2D[] textures = state.textures;
        this.appearance.setTexture(0, textures[0]);
    }

    /**
     * The copy shares this model's geometry, appearance and transform.
     */
    public final SceneNode copy() {
        return new AemModel(this);
    }

    /**
     * Clears the shared appearance's states and texture before dropping it; copies hold the same
     * Appearance object, so those states are cleared for them too.
     */
    public final void release() {
        this.reader = null;
        this.matrixState = null;
        this.parent = null;
        super.sibling = null;
        super.transform = null;
        this.worldTransform = null;
        this.bounds = null;

        if (this.appearance != null) {
            this.appearance.setCompositingMode(null);
            this.appearance.setFog(null);
            this.appearance.setMaterial(null);
            this.appearance.setPolygonMode(null);
            this.appearance.setTexture(0, null);
            this.appearance.setUserID(0);
            this.appearance = null;
        }
        this.vertexBuffer = null;
        this.appearance = null;
        this.strips = null;
        this.transform = null;
        System.gc();
    }

    /**
     * Draws with the caller's transform instead of the matrix state, whatever the translucency,
     * and without the null checks the two passes make.
     */
    public final void renderWith(Transform transform) {
        Renderer.instance.render(this.vertexBuffer, this.strips, this.appearance, transform);
    }

    /**
     * Draws only opaque models, and loads the matrix state into this model's own Transform before
     * drawing.
     */
    public final void renderOpaque() {
        if (!this.translucent) {
            super.matrixState.load(matrixBuffer);
            this.transform.set(matrixBuffer);
            if (this.vertexBuffer != null && this.strips != null && this.appearance != null
                    && this.transform != null && Renderer.instance != null) {
                Renderer.instance.render(this.vertexBuffer, this.strips, this.appearance, this.transform);
            }
        }
    }

    /**
     * The translucent counterpart of renderOpaque: the same steps, run only when the translucency
     * byte was nonzero.
     */
    public final void renderTranslucent() {
        if (this.translucent) {
            super.matrixState.load(matrixBuffer);
            this.transform.set(matrixBuffer);
            if (this.vertexBuffer != null && this.strips != null && this.appearance != null
                    && this.transform != null && Renderer.instance != null) {
                Renderer.instance.render(this.vertexBuffer, this.strips, this.appearance, this.transform);
            }
        }
    }

    // the file stores 16-bit values little-endian
    private static int swapBytes(int val) {
        // Swaps the two low bytes and discards any higher bits, so 0x1234 becomes 0x3412.
        return ((val & 0xFF) << 8) | ((val & 0xFF00) >> 8);
    }
}
