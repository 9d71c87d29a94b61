/*
 * Keeps a fixed pool of ground particles in flat arrays that other code fills through the getters:
 * positions, fade levels and optional colours. The live ones are turned into one M3G draw in each
 * translucent pass. A slot is live while its x is not NONE and its level is below FADED.
 * renderTranslucent() rebuilds every vertex, texture coordinate and colour array from scratch on
 * each call.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Particles lying flat on the ground (a wheel's trail): each a square of the given size,
 * textured with a region of its texture, fading as its level rises.
 */
public final class MeshBuffers extends Entity {
    /** A position that holds no particle. */
    public static final int NONE = 2147483645;
    /** The level at which a particle has faded out. */
    public static final int FADED = 64;

    private final int size;
    private final int color;
    private final int[] positions;
    private final int[] levels;
    private final int[] colors;
    private final short[] region;
    private final Appearance appearance = new Appearance();
    private final Transform transform = new Transform();
    private final float[] matrix = new float[16];

    /** kind 0: all particles of the one colour (ARGB); other kinds give each particle its own. */
    public MeshBuffers(int size, int regionX, int regionY, int regionWidth, int regionHeight, int color, int count, byte kind) {
        this.size = size;
        this.color = color;
        // Three ints per particle: slot i's x, y and z sit at 3i, 3i+1 and 3i+2.
        positions = new int[count * 3];
        levels = new int[count];
        colors = kind == 0 ? null : new int[count];
        for (int i = 0; colors != null && i < count; i++) {
            colors[i] = color;
        }
        // The texel rectangle as left, top, right, bottom; copy() rebuilds the width and height
        // from it.
        region = new short[] {(short) regionX, (short) regionY, (short) (regionX + regionWidth), (short) (regionY + regionHeight)};
        CompositingMode blend = new CompositingMode();
        blend.setBlending(CompositingMode.ALPHA);
        // Depth writes are off so that a translucent square does not hide squares drawn after it.
        blend.setDepthWriteEnable(false);
        appearance.setCompositingMode(blend);
    }

    public int[] getPositions() {
        return positions;
    }

    public int[] getLevels() {
        return levels;
    }

    public int[] getColors() {
        return colors;
    }

    public void setTextures(TextureBank textures) {
        appearance.setTexture(0, textures == null ? null : textures.textures[0]);
    }

    /** Particles are all translucent. */
    public void renderOpaque() {
    }

    public void renderTranslucent() {
        int live = 0;
        for (int i = 0; i < levels.length; i++) {
            if (positions[i * 3] != NONE && levels[i] < FADED) {
                live++;
            }
        }
        if (live == 0) {
            return;
        }
        short[] corners = new short[live * 12];
        short[] uv = new short[live * 8];
        int[] strips = new int[live * 4];
        int[] lengths = new int[live];
        byte[] rgba = new byte[live * 16];
        int baseX = 0;
        int baseZ = 0;
        int half = size >> 1;
        int n = 0;
        for (int i = 0; i < levels.length; i++) {
            if (positions[i * 3] == NONE || levels[i] >= FADED) {
                continue;
            }
            if (n == 0) {
                baseX = positions[i * 3];
                baseZ = positions[i * 3 + 2];
            }
            for (int c = 0; c < 4; c++) {
                // Corners are stored relative to the first live particle's x and z so that they
                // fit in shorts. c = 0..3 gives (-,-), (+,-), (-,+), (+,+), the order a
                // four-vertex strip needs for two triangles covering the square. The y value is
                // cast as it is.
                corners[n * 12 + c * 3] = (short) (positions[i * 3] - baseX + ((c & 1) == 0 ? -half : half));
                corners[n * 12 + c * 3 + 1] = (short) positions[i * 3 + 1];
                corners[n * 12 + c * 3 + 2] = (short) (positions[i * 3 + 2] - baseZ + (c < 2 ? -half : half));
                // The texture coordinates are the region's texels; the 1/256 scale set below makes
                // 256 texels equal to 1.0.
                uv[n * 8 + c * 2] = region[(c & 1) == 0 ? 0 : 2];
                uv[n * 8 + c * 2 + 1] = region[c < 2 ? 1 : 3];
                strips[n * 4 + c] = n * 4 + c;
                int argb = colors == null ? color : colors[i];
                rgba[n * 16 + c * 4] = (byte) (argb >> 16);
                rgba[n * 16 + c * 4 + 1] = (byte) (argb >> 8);
                rgba[n * 16 + c * 4 + 2] = (byte) argb;
                // Alpha falls linearly with the level and is scaled by the colour's own alpha.
                // Level 16 with alpha 255 gives 255*48/64 = 191; level 0 with alpha 128 gives 128.
                rgba[n * 16 + c * 4 + 3] = (byte) (255 * (FADED - levels[i]) / FADED * (argb >>> 24) / 255);
            }
            lengths[n++] = 4;
        }
        VertexArray cornerArray = new VertexArray(live * 4, 3, 2);
        cornerArray.set(0, live * 4, corners);
        VertexArray uvArray = new VertexArray(live * 4, 2, 2);
        uvArray.set(0, live * 4, uv);
        VertexBuffer vertices = new VertexBuffer();
        // The bias adds the first particle's x and z back, undoing the offset that kept the
        // corners in short range.
        vertices.setPositions(cornerArray, 1.0f, new float[] {baseX, 0.0f, baseZ});
        vertices.setTexCoords(0, uvArray, 1.0f / 256.0f, null);
        VertexArray rgbaArray = new VertexArray(live * 4, 4, 1);
        rgbaArray.set(0, live * 4, rgba);
        vertices.setColors(rgbaArray);
        // The entity's matrix state goes into the float array and then into the Transform, so the
        // squares are drawn where the entity is placed.
        matrixState.load(matrix);
        transform.set(matrix);
        Renderer.instance.render(vertices, new TriangleStripArray(strips, lengths), appearance, transform);
    }

    public SceneNode copy() {
        // The copy shares the texture and the layer but gets fresh particle arrays, not this
        // pool's positions, levels or colours.
        MeshBuffers copy = new MeshBuffers(size, region[0], region[1], region[2] - region[0], region[3] - region[1], color, levels.length, (byte) (colors == null ? 0 : 1));
        copy.layer = layer;
        copy.appearance.setTexture(0, appearance.getTexture(0));
        return copy;
    }

    public void release() {
        // Drops only the texture reference; the particle arrays stay.
        appearance.setTexture(0, null);
    }
}
