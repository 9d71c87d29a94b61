/*
 * Loads an .m3g scene into two lists of nodes, animates them by keyframes over elapsed time and
 * draws them in two passes. Loading sorts nodes into an opaque list and an overlay list by their
 * material. setTextures later rewrites each appearance's modes and texture and removes the
 * materials that sorting read. update turns a clock value into currentFrame. renderOpaque and
 * renderTranslucent pose every listed node at that frame before handing it to Renderer with the
 * entity's matrix. Copies share the node lists but keep their own playback state, so each copy
 * poses the shared nodes at its own frame before drawing.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

public final class AnimatedModel extends Entity {
    /**
     * Longest keyframe-sequence duration found among the loaded nodes; zero means the model has no
     * animation, and the playback fields then stay unset.
     */
    private int maxDuration;
    private int startFrame;
    private int endFrame;
    private int currentFrame;
    /**
     * Clock value that corresponds to startFrame; -1 makes the next update take its argument as
     * the new start.
     */
    private long startTime;
    private boolean playing;
    /**
     * 2 makes playback wrap to startFrame; any other value stops at endFrame.
     */
    private byte loopMode;
    /**
     * Scratch transform and matrix shared by every instance and refilled on each render call, so
     * drawing allocates nothing.
     */
    private static Transform tempTransform;
    private static float[] matrixBuffer;
    /**
     * Opaque nodes drawn by renderOpaque; null until the first one is added, and again after a
     * load failure or release.
     */
    private Node[] nodes;
    /**
     * Nodes that hasGreenMaterial flags, drawn by renderTranslucent with alpha blending.
     */
    private Node[] overlayNodes;
    /**
     * Shared render states, created once by initStatics and assigned to appearances in
     * applyAppearance.
     */
    private static PolygonMode cullPolygonMode;
    private static PolygonMode overlayPolygonMode;
    private static CompositingMode overlayCompositingMode;

    /**
     * Loads the model before setting the layer; a failed load leaves both node lists null, so the
     * model draws nothing.
     */
    public AnimatedModel(final String name, final int layer) {
        initStatics();
        this.loadModel(name);
        super.layer = layer;
    }

    private AnimatedModel(final AnimatedModel other) {
        super(other);
        initStatics();
        super.layer = other.layer;
        // Only the array references are copied, so both models draw the same Node objects.
        this.nodes = other.nodes;
        this.overlayNodes = other.overlayNodes;
        super.opacity = other.opacity;
        super.visible = other.visible;
        this.maxDuration = other.maxDuration;
        this.startFrame = other.startFrame;
        this.endFrame = other.endFrame;
        this.currentFrame = other.currentFrame;
        this.startTime = other.startTime;
        this.playing = other.playing;
        this.loopMode = other.loopMode;
    }

    /**
     * Creates each shared mode only once. Overlays blend by alpha and test depth without writing
     * it, so they don't hide what is drawn behind them afterwards, and they render both faces.
     */
    private static void initStatics() {
        if (cullPolygonMode == null) {
            cullPolygonMode = new PolygonMode();
            cullPolygonMode.setCulling(PolygonMode.CULL_BACK);
            cullPolygonMode.setShading(PolygonMode.SHADE_FLAT);
        }
        if (overlayPolygonMode == null) {
            overlayPolygonMode = new PolygonMode();
            overlayPolygonMode.setCulling(PolygonMode.CULL_NONE);
            overlayPolygonMode.setShading(PolygonMode.SHADE_FLAT);
        }
        if (overlayCompositingMode == null) {
            overlayCompositingMode = new CompositingMode();
            overlayCompositingMode.setBlending(CompositingMode.ALPHA);
            overlayCompositingMode.setDepthTestEnable(true);
            overlayCompositingMode.setDepthWriteEnable(false);
        }
    }

    private void loadModel(final String name) {
        try {
            // Loads name plus the .m3g suffix; for example, car loads car.m3g.
            final Object3D[] objects = Loader.load(Resources.resolve(new StringBuffer().append(name).append(".m3g").toString()), 0);
            for (int i = 0; i < objects.length; ++i) {
                if (objects[i] instanceof World) {
                    for (int i2 = 0; i2 < ((World) objects[i]).getChildCount(); ++i2) {
                        final Node child = ((World) objects[i]).getChild(i2);
                        // Duration covers the child and its subtree and decides whether the child
                        // must stay whole.
                        final int maxAnimDuration = this.maxAnimDuration(child, 0);
                        if (child instanceof Group) {
                            // An unanimated group is flattened. Each direct Mesh child is
                            // detached, gets its composite transform as its own transform, and is
                            // then listed on its own. Non-mesh children stay in the group, which
                            // is not listed.
                            if (maxAnimDuration == 0) {
                                for (int i3 = 0; i3 < ((Group) child).getChildCount(); ++i3) {
                                    Node node;
                                    if ((node = ((Group) child).getChild(i3)) instanceof Mesh) {
                                        final Transform transform = new Transform();
                                        node.getCompositeTransform(transform);
                                        ((Group) child).removeChild(node);
                                        // removeChild shifts later children down one slot, so the
                                        // index steps back to visit the child that moved into this
                                        // slot.
                                        --i3;
                                        node.setTransform(transform);
                                        this.addNode(node);
                                    }
                                }
                            } else {
                                // Animated groups stay intact, so animating the group reaches the
                                // tracks of its descendants.
                                this.addNode(child);
                                this.maxDuration = ((this.maxDuration < maxAnimDuration) ? maxAnimDuration : this.maxDuration);
                            }
                        } else if (child instanceof Mesh) {
                            // Meshes directly under the World are listed as they are; other node
                            // types, such as cameras or lights, are skipped.
                            this.addNode(child);
                            this.maxDuration = ((this.maxDuration < maxAnimDuration) ? maxAnimDuration : this.maxDuration);
                        }
                    }
                } else if (objects[i] instanceof Group) {
                    final int maxAnimDuration2;
                    // Top-level Group objects returned by the loader get the same treatment as
                    // Group children of a World.
                    if ((maxAnimDuration2 = this.maxAnimDuration((Group) objects[i], 0)) == 0) {
                        for (int j = 0; j < ((Group) objects[i]).getChildCount(); ++j) {
                            Node node2;
                            if ((node2 = ((Group) objects[i]).getChild(j)) instanceof Mesh) {
                                final Transform transform = new Transform();
                                node2.getCompositeTransform(transform);
                                ((Group) objects[i]).removeChild(node2);
                                --j;
                                node2.setTransform(transform);
                                this.addNode(node2);
                            }
                        }
                    } else {
                        this.addNode((Group) objects[i]);
                        this.maxDuration = ((this.maxDuration < maxAnimDuration2) ? maxAnimDuration2 : this.maxDuration);
                    }
                }
            }
            // With any animation present, playback defaults to looping over frames 0 to
            // maxDuration, timed from the first update call.
            if (this.maxDuration != 0) {
                this.startFrame = 0;
                this.endFrame = this.maxDuration;
                this.currentFrame = 0;
                this.startTime = -1L;
                this.playing = true;
                this.loopMode = 2;
            }
        } catch (Exception ex) {
            // Any load error empties both lists, including nodes added before the failure.
            this.nodes = null;
            this.overlayNodes = null;
        }
    }

    /**
     * Appends by copying into an array one slot longer; the first node of a list gets a one-slot
     * array.
     */
    private void addNode(final Node node) {
        if (hasGreenMaterial(node)) {
            if (this.overlayNodes == null) {
                (this.overlayNodes = new Node[1])[0] = node;
                return;
            }
            final Node[] overlayNodes = new Node[this.overlayNodes.length + 1];
            System.arraycopy(this.overlayNodes, 0, overlayNodes, 0, this.overlayNodes.length);
            overlayNodes[this.overlayNodes.length] = node;
            this.overlayNodes = overlayNodes;
        } else {
            if (this.nodes == null) {
                (this.nodes = new Node[1])[0] = node;
                return;
            }
            final Node[] nodes = new Node[this.nodes.length + 1];
            System.arraycopy(this.nodes, 0, nodes, 0, this.nodes.length);
            nodes[this.nodes.length] = node;
            this.nodes = nodes;
        }
    }

    // A node counts as overlay when one of its materials has a pure green specular color
    private static boolean hasGreenMaterial(final Node node) {
        // For a Group only its direct Mesh children are checked, not deeper descendants; the first
        // matching submesh ends the search.
        if (node instanceof Group) {
            for (int i = 0; i < ((Group) node).getChildCount(); ++i) {
                Node child;
                if ((child = ((Group) node).getChild(i)) instanceof Mesh) {
                    for (int i2 = 0; i2 < ((Mesh) child).getSubmeshCount(); ++i2) {
                        final Material material;
                        if ((material = ((Mesh) child).getAppearance(i2).getMaterial()) != null && material
                                .getColor(Material.SPECULAR) == 65280) {
                            return true;
                        }
                    }
                }
            }
        } else if (node instanceof Mesh) {
            for (int k = 0; k < ((Mesh) node).getSubmeshCount(); ++k) {
                final Material material2;
                if ((material2 = ((Mesh) node).getAppearance(k).getMaterial()) != null && material2
                        .getColor(Material.SPECULAR) == 65280) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the largest duration among n, the tracks of node, the tracks of each child of a
     * Group and, recursively, each child Group, so callers pass 0 to start. A child Group's own
     * tracks are read twice, here and in the recursive call, which doesn't change the maximum.
     * Example: node tracks of 30 and 50 plus a child group track of 80 give 80.
     */
    private int maxAnimDuration(final Node node, int n) {
        for (int i = 0; i < node.getAnimationTrackCount(); ++i) {
            KeyframeSequence keyframeSequence;
            if ((keyframeSequence =
                    node.getAnimationTrack(i).getKeyframeSequence()).getDuration() > n) {
                n = keyframeSequence.getDuration();
            }
        }
        if (node instanceof Group) {
            for (int j = 0; j < ((Group) node).getChildCount(); ++j) {
                final Object3D object3D;
                for (int n2 = (object3D = ((Group) node).getChild(j)).getAnimationTrackCount(), k = 0; k < n2; ++k
                ) {
                    KeyframeSequence keyframeSequence2;
                    if ((keyframeSequence2 = object3D.getAnimationTrack(k).getKeyframeSequence())
                            .getDuration() > n) {
                        n = keyframeSequence2.getDuration();
                    }
                }
                if (object3D instanceof Group) {
                    n = this.maxAnimDuration((Group) object3D, n);
                }
            }
        }
        return n;
    }

    /**
     * matrixState fills the shared buffer, which becomes the transform for every node. When
     * animated, each node is posed at currentFrame right before drawing, because another copy may
     * have posed the shared nodes differently.
     */
    public final void renderOpaque() {
        if (this.nodes != null) {
            super.matrixState.load(matrixBuffer);
            tempTransform.set(matrixBuffer);
            if (this.maxDuration > 0) {
                for (int i = 0; i < this.nodes.length; ++i) {
                    this.nodes[i].animate(this.currentFrame);
                    Renderer.instance.render(this.nodes[i], tempTransform);
                }
            } else {
                for (int j = 0; j < this.nodes.length; ++j) {
                    Renderer.instance.render(this.nodes[j], tempTransform);
                }
            }
        }
    }

    /**
     * Mirrors renderOpaque for the overlay list, whose appearances carry the blending modes set in
     * applyAppearance.
     */
    public final void renderTranslucent() {
        if (this.overlayNodes != null) {
            super.matrixState.load(matrixBuffer);
            tempTransform.set(matrixBuffer);
            if (this.maxDuration > 0) {
                for (int i = 0; i < this.overlayNodes.length; ++i) {
                    this.overlayNodes[i].animate(this.currentFrame);
                    Renderer.instance.render(this.overlayNodes[i], tempTransform);
                }
            } else {
                for (int j = 0; j < this.overlayNodes.length; ++j) {
                    Renderer.instance.render(this.overlayNodes[j], tempTransform);
                }
            }
        }
    }

    /**
     * Does nothing unless playing, which stays false for an unanimated model. currentFrame is
     * startFrame plus elapsed time divided by super.opacity. Example: startFrame 0, endFrame 40,
     * opacity 50 and 2100 elapsed give frame 42, past the end. Looping then resets to frame 0 with
     * time as the new start, dropping the two excess frames. Any other mode stops at frame 40 and
     * clears startTime.
     */
    public final void update(final long time) {
        if (this.playing) {
            if (this.startTime == -1L) {
                this.startTime = time;
            }
            this.currentFrame =
                    this.startFrame + (int) ((time - this.startTime) / this.opacity);
            if (this.currentFrame > this.endFrame) {
                if (this.loopMode == 2) {
                    this.currentFrame = this.startFrame;
                    this.startTime = time - (this.currentFrame - this.startFrame) * this.opacity;
                } else {
                    this.playing = false;
                    this.currentFrame = this.endFrame;
                    this.startTime = -1L;
                }
            }
        }
    }

    /**
     * Restarts playback, timed from the next update, but only for an animated model; with
     * maxDuration 0, playing stays false.
     */
    public final void setLoopMode(final byte mode) {
        this.loopMode = mode;
        this.startTime = -1L;
        this.playing = (this.maxDuration > 0);
    }

    /**
     * Freezes currentFrame. Only setLoopMode sets playing again, and it restarts timing from the
     * next update.
     */
    public final void stop() {
        this.playing = false;
    }

    /**
     * Frames outside 0 to maxDuration fall back to 0; for example, -5 gives 0. Playback stops so
     * that update won't overwrite the chosen frame.
     */
    public final void seekFrame(final int frame) {
        this.currentFrame = ((frame >= 0 && frame <= this.maxDuration) ? frame : 0);
        this.playing = false;
    }

    @Override
    public final SceneNode copy() {
        // The copy shares its Node objects, so appearance changes made through either model show
        // in both.
        return new AnimatedModel(this);
    }

    @Override
    public final void setTextures(final TextureBank state) {
        // Clears every material, so it relies on the opaque and overlay split already being made
        // while loading; each list gets its own modes.
        if (this.nodes != null) {
            for (int i = 0; i < this.nodes.length; ++i) {
                this.applyAppearance(this.nodes[i], state.textures, false);
            }
        }
        if (this.overlayNodes != null) {
            for (int j = 0; j < this.overlayNodes.length; ++j) {
                this.applyAppearance(this.overlayNodes[j], state.textures, true);
            }
        }
    }

    /**
     * Recurses through Groups to every Mesh and rewrites each submesh appearance. A texture is
     * replaced only where unit 0 already has one. The replacement is textures[userID] of the mesh,
     * or textures[0] when the ID is past the array's end; for example, userID 5 with 3 textures
     * picks textures[0].
     */
    private void applyAppearance(final Node node, final Texture2D[] textures, final boolean overlay) {
        if (node instanceof Mesh) {
            final int userID = ((Mesh) node).getUserID();
            for (int i = 0; i < ((Mesh) node).getSubmeshCount(); ++i) {
                final Appearance appearance = ((Mesh) node).getAppearance(i);
                if (overlay) {
                    appearance.setCompositingMode(overlayCompositingMode);
                    appearance.setPolygonMode(overlayPolygonMode);
                } else {
                    // A null compositing mode gives default opaque compositing with depth writes.
                    appearance.setCompositingMode(null);
                    appearance.setPolygonMode(cullPolygonMode);
                }
                // With no material, M3G draws the submesh without lighting.
                appearance.setMaterial(null);
                if (appearance.getTexture(0) != null && textures != null) {
                    if (userID < textures.length) {
                        appearance.setTexture(0, textures[userID]);
                    } else {
                        appearance.setTexture(0, textures[0]);
                    }
                }
                ((Mesh) node).setAppearance(i, appearance);
            }
        } else if (node instanceof Group) {
            for (int k = 0; k < ((Group) node).getChildCount(); ++k) {
                this.applyAppearance(((Group) node).getChild(k), textures, overlay);
            }
        }
    }

    /**
     * Drops only this instance's references; copies keep theirs.
     */
    public final void release() {
        this.nodes = null;
        this.overlayNodes = null;
    }

    static {
        // Created once for the class and reused by every render call.
        AnimatedModel.tempTransform = new Transform();
        AnimatedModel.matrixBuffer = new float[16];
    }
}
