/*
 * Builds and animates a background view of one of three tracks. A constructor chooses the track,
 * season and sweep direction, either at random or from its arguments, and then calls loadTrack.
 * loadTrack creates the camera and weather effect and places the chosen track's meshes in a node
 * group. On each frame, update swings the camera's yaw between the Bounce bounds and puts it at a
 * fixed spot for the track, and render clears the screen and hands sky, track, hud and overlay to
 * Game.sceneRoot before flushing the renderer. After release the references are null, so update
 * and render must not be called again.
 */
package unnamed;

public final class TrackScene {

    /**
     * Node group holding the track meshes placed by loadTrack; render adds it to Game.sceneRoot on
     * each call.
     */
    private NodeGroup scene;

    /**
     * Sky used by render whenever Game.isNight is false for the current palette.
     */
    private SceneNode skyFar;

    /**
     * Sky loaded from the "_b" variant of the same skybox; render uses it when Game.isNight is
     * true for the current palette.
     */
    private SceneNode skyBack;

    /**
     * Camera created and added to Game.sceneRoot in loadTrack; update rewrites its orientation and
     * position on every call.
     */
    private Camera horizon;

    /**
     * Holds the RainSnowEffect built in loadTrack; update sets its level to 0 and advances it, and
     * render paints it only on some night palettes.
     */
    private MathHelper weather;

    /**
     * Optional node set from outside; render adds it after the track when it is not null, and
     * release clears it.
     */
    public Entity hud;

    /**
     * Selects the "_s" skies, the "w" variants of "_t" meshes, texture02Id, and the effect
     * argument of 50 instead of 100.
     */
    private boolean winter;

    /**
     * Current direction of the yaw sweep; update flips it when bounce.value reaches a bound.
     */
    private boolean ascending;

    /**
     * When false, update holds the yaw at bounce.value and sets camera style 2 and pitch -100
     * instead of sweeping.
     */
    private boolean animated;

    /**
     * Texture id passed to every loadMesh call, chosen once per loadTrack from the season.
     */
    private int textureFormat;

    /**
     * Only 0, 1 and 2 have a layout in loadTrack and a camera position in update.
     */
    private int trackId;

    /**
     * Range and current value of the camera yaw; case 2 of loadTrack narrows the range to
     * 1500..3200.
     */
    private Bounce bounce;

    /**
     * Optional overlay whose addToScene is called in render when it is not null.
     */
    public Timing overlay;

    /**
     * Random constructor: every choice is drawn from Game.random, which is reseeded here from the
     * clock so each scene differs. Game.palette is set globally as a side effect, so it also
     * changes what render and other code see.
     */
    public TrackScene() {
        // Creates a scene with a random track.
        Game.random.setSeed(System.currentTimeMillis());

        // Winter is only chosen at random when the third rally is unlocked.
        if (Game.isUnlocked((byte) 2)) {
            // nextInt(2) == 0 makes winter come up one time in two.
            winter = Game.random.nextInt(2) == 0;
        } else {
            winter = false;
        }

        // One of four palettes, 0..3; render tests it with isNight and treats palette 1 separately
        // for the weather.
        Game.palette = (byte)(Game.random.nextInt(4));
        // Track 0, 1 or 2, matching the cases in loadTrack and update.
        trackId = Game.random.nextInt(3);
        // Sweep range 0..4096, which loadTrack may still narrow for track 2.
        bounce = new Bounce(0, 4096);

        // Coin flip for the starting direction; in both branches setReversed is given the opposite
        // of ascending.
        if (Game.random.nextInt(2) == 0) {
            ascending = true;
            bounce.setReversed(false);
        } else {
            ascending = false;
            bounce.setReversed(true);
        }
        // Scenes built by this constructor always sweep.
        animated = true;
        loadTrack();
    }

    /**
     * Explicit constructor: the season comes from Game.isWinter, and the sweep starts ascending
     * from bounceMin toward 0x1000 (4096). Game.palette is left as it is.
     */
    public TrackScene(int trackId, Timing overlay, boolean animated, int bounceMin) {
        this.overlay = overlay;
        this.winter = Game.isWinter();
        this.trackId = trackId;
        this.animated = animated;

        // bounceMin is the lower bound; for trackId 2, loadTrack replaces both bounds with
        // 1500..3200.
        bounce = new Bounce(bounceMin, 0x1000);
        ascending = true;
        bounce.setReversed(false);

        loadTrack();
    }

    /**
     * Builds the scene from trackId and winter, so both must be set before the call; each call
     * makes a fresh group, camera and weather effect.
     */
    private void loadTrack() {
        scene = new NodeGroup();

        // The camera is added to the root here, once, while render adds the other nodes on every
        // frame.
        horizon = Camera.create(Game.screenWidth, Game.screenHeight, 0x300, 100, 0x4000);
        Game.sceneRoot.addChild(horizon);

        // The third argument is 50 in winter and 100 otherwise.
        if (winter) {
            weather = new RainSnowEffect(Game.screenWidth, Game.screenHeight, 50);
        } else {
            weather = new RainSnowEffect(Game.screenWidth, Game.screenHeight, 100);
        }

        // The texture set depends on the season.
        textureFormat = winter ? ResourceLoader.texture02Id : ResourceLoader.texture01Id;

        switch (trackId) {
            case 0:
                // Sky names take "_s" in winter, e.g. "ter01_skybox_s" and "ter01_skybox_s_b"; the
                // "_b" one becomes skyBack.
                skyFar = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter01_skybox" + (winter ? "_s" : "")));
                skyBack = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter01_skybox" + (winter ? "_s" : "") + "_b"));

                SceneNode node00 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_w_curve_small_left", textureFormat));
                node00.setOrientation(0, 0, 0);
                node00.setTranslation(98000 + 2352, 0, 26000 + 624);
                scene.add(node00);

                SceneNode node01 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_straight2wald", textureFormat));
                node01.setOrientation(0, 1536 + 512, 0);
                node01.setTranslation(90000 + 6256, 0, 26000 + 624);
                scene.add(node01);

                SceneNode node02 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_straight_h", textureFormat));
                node02.setOrientation(0, 1536 + 512, 0);
                node02.setTranslation(90000 + 2160, 0, 26000 + 624);
                scene.add(node02);

                // "_t" meshes take a "w" suffix in winter and sit at the same position and yaw as
                // the base mesh before them, so the two are layered as one piece.
                SceneNode node03 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_straight_h_t" + (winter ? "w" : ""), textureFormat));
                node03.setOrientation(0, 1536 + 512, 0);
                node03.setTranslation(90000 + 2160, 0, 26000 + 624);
                scene.add(node03);

                SceneNode node04 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_curve_large_right", textureFormat));
                node04.setOrientation(0, 1024, 0);
                node04.setTranslation(86000 + 2064, 0, 26000 + 624);
                scene.add(node04);

                SceneNode node05 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_curve_large_right_t" + (winter ? "w" : ""), textureFormat));
                node05.setOrientation(0, 1024, 0);
                node05.setTranslation(86000 + 2064, 0, 26000 + 624);
                scene.add(node05);

                // These scenery pieces sit at height 110, while the track pieces sit at 0.
                SceneNode node06 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_kornfeld", textureFormat));
                node06.setOrientation(0, -1024, 0);
                node06.setTranslation(92000 + 2678, 110, 22000 + 468);
                scene.add(node06);

                SceneNode node07 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_haus_a", textureFormat));
                node07.setOrientation(0, -1877, 0);
                node07.setTranslation(88000 + 600, 110, 23000 + 900);
                scene.add(node07);

                SceneNode node08 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_haus_b", textureFormat));
                node08.setOrientation(0, 603, 0);
                node08.setTranslation(85000 + 500, 110, 26000 + 630);
                scene.add(node08);

                SceneNode node09 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_wald_le", textureFormat));
                node09.setOrientation(0, -1024, 0);
                node09.setTranslation(95000, 0, 20000 + 400);
                scene.add(node09);

                SceneNode node10 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_wald_ri", textureFormat));
                node10.setOrientation(0, -1024, 0);
                node10.setTranslation(96000, 0, 32000);
                scene.add(node10);

                // Same mesh as node10, placed a second time further along.
                SceneNode node11 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter01_wald_ri", textureFormat));
                node11.setOrientation(0, -1024, 0);
                node11.setTranslation(98300, 0, 39300);
                scene.add(node11);
                break;
            case 1:
                skyFar = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter02_skybox" + (winter ? "_s" : "")));
                skyBack = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter02_skybox" + (winter ? "_s" : "") + "_b"));

                // Several pieces share one translation and yaw, e.g. hill_04, extr_hill_04 and
                // later house_hill_04, so they are layered at the same spot; heights step down
                // from -1536 to -2048 to -2560.
                SceneNode node12 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_extr_hill_04_serp", textureFormat));
                node12.setOrientation(0, 2048, 0);
                node12.setTranslation(90000 + 2160, -1536, 74000 + 1776);
                scene.add(node12);

                SceneNode node13 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_04_serp", textureFormat));
                node13.setOrientation(0, 2048, 0);
                node13.setTranslation(90000 + 2160, -1536, 74000 + 1776);
                scene.add(node13);

                SceneNode node14 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_05_serp", textureFormat));
                node14.setOrientation(0, 2048, 0);
                node14.setTranslation(90000 + 2160, -1536, 78000 + 1872);
                scene.add(node14);

                SceneNode node15 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_06_serp", textureFormat));
                node15.setOrientation(0, 1024, 0);
                node15.setTranslation(94000 + 2256, -1536, 78000 + 1872);
                scene.add(node15);

                SceneNode node16 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_07_serp", textureFormat));
                node16.setOrientation(0, 2048, 0);
                node16.setTranslation(98000 + 2352, -2048, 78000 + 1872);
                scene.add(node16);

                SceneNode node17 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_extr_hill_07_serp", textureFormat));
                node17.setOrientation(0, 2048, 0);
                node17.setTranslation(98000 + 2352, -2048, 78000 + 1872);
                scene.add(node17);

                SceneNode node18 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_02_serp", textureFormat));
                node18.setOrientation(0, 2048, 0);
                node18.setTranslation(98000 + 2352, -2048, 82000 + 1968);
                scene.add(node18);

                SceneNode node19 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_house_hill_02_serp", textureFormat));
                node19.setOrientation(0, 2048, 0);
                node19.setTranslation(98000 + 2352, -2048, 82000 + 1968);
                scene.add(node19);

                SceneNode node20 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_extr_hill_02_serp", textureFormat));
                node20.setOrientation(0, 2048, 0);
                node20.setTranslation(98000 + 2352, -2048, 82000 + 1968);
                scene.add(node20);

                SceneNode node21 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_03_serp", textureFormat));
                node21.setOrientation(0, -1024, 0);
                node21.setTranslation(94000 + 2256, -2048, 82000 + 1968);
                scene.add(node21);

                SceneNode node22 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_extr_hill_03_serp", textureFormat));
                node22.setOrientation(0, -1024, 0);
                node22.setTranslation(94000 + 2256, -2048, 82000 + 1968);
                scene.add(node22);

                SceneNode node23 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_04_serp", textureFormat));
                node23.setOrientation(0, 2048, 0);
                node23.setTranslation(90000 + 2160, -2560, 82000 + 1968);
                scene.add(node23);

                SceneNode node24 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_extr_hill_04_serp", textureFormat));
                node24.setOrientation(0, 2048, 0);
                node24.setTranslation(90000 + 2160, -2560, 82000 + 1968);
                scene.add(node24);

                SceneNode node25 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_house_hill_04_serp", textureFormat));
                node25.setOrientation(0, 2048, 0);
                node25.setTranslation(90000 + 2160, -2560, 82000 + 1968);
                scene.add(node25);

                SceneNode node26 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_05_serp", textureFormat));
                node26.setOrientation(0, 2048, 0);
                node26.setTranslation(90000 + 2160, -2560, 86000 + 2064);
                scene.add(node26);

                SceneNode node27 = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter02_hill_06_serp", textureFormat));
                node27.setOrientation(0, 1024, 0);
                node27.setTranslation(94000 + 2256, -2560, 86000 + 2064);
                scene.add(node27);
                break;

            case 2:
                // Narrows the sweep before the skies load, overriding the range set by either
                // constructor.
                bounce.setBounds(1500, 3200);
                skyFar = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter03_skybox" + (winter ? "_s" : "")));
                skyBack = AssetLoader.toNode(AssetLoader.loadSky(ResourceLoader.MESH_PATH + "ter03_skybox" + (winter ? "_s" : "") + "_b"));

                // Another set of stage models.
                SceneNode node20x = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_curve_02_asphalt_large", textureFormat));
                // These pieces sit near the origin, with x at -2048, 2048 or 6144 and heights
                // falling from 768 to -1280.
                node20x.setOrientation(0, -1024, 0);
                node20x.setTranslation(-2048, 768, 8000 + 2240);
                scene.add(node20x);

                SceneNode node22x = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_straight_up-down_02_asphalt", textureFormat));
                node22x.setOrientation(0, 1024, 0);
                node22x.setTranslation(-2048, 768, 6000 + 144);
                scene.add(node22x);

                SceneNode node24x = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_straight_up-down_04_asphalt", textureFormat));
                node24x.setOrientation(0, 1024, 0);
                node24x.setTranslation(-2048, 256, 2000 + 48);
                scene.add(node24x);

                SceneNode node28x = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_curve_01_asphalt_small", textureFormat));
                node28x.setOrientation(0, 1024, 0);
                node28x.setTranslation(-2048, -256, -2000 - 48);
                scene.add(node28x);

                SceneNode node22y = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_curve_01_asphalt_small", textureFormat));
                node22y.setOrientation(0, 0, 0);
                node22y.setTranslation(2000 + 48, -256, -2000 - 48);
                scene.add(node22y);

                SceneNode node20y = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_straight_up-down_02_asphalt", textureFormat));
                node20y.setOrientation(0, -1024, 0);
                node20y.setTranslation(2000 + 48, -256, 2000 + 48);
                scene.add(node20y);

                SceneNode node18y = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_straight_up-down_05_asphalt", textureFormat));
                node18y.setOrientation(0, -1024, 0);
                node18y.setTranslation(2000 + 48, -768, 6000 + 144);
                scene.add(node18y);

                SceneNode node15y = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_curve_02_asphalt_small", textureFormat));
                node15y.setOrientation(0, -2048, 0);
                node15y.setTranslation(2000 + 48, -1000 - 280, 8000 + 2240);
                scene.add(node15y);

                SceneNode node14y = AssetLoader.toNode(AssetLoader.loadMesh(ResourceLoader.MESH_PATH + "ter03_curve_02_asphalt_small", textureFormat));
                node14y.setOrientation(0, -1024, 0);
                node14y.setTranslation(6000 + 144, -1000 - 280, 8000 + 2240);
                scene.add(node14y);
                break;
        }
    }

    /**
     * Per-frame step. The yaw change is 0.075 times delta, truncated: delta 40 moves the yaw by 3,
     * while any delta below 14 moves it by 0.
     */
    public final void update(long delta) {
        // Animate the viewpoint of the horizon in the background.
        if (animated) {
            if (ascending) {
                // Once value has reached max, this call only flips the direction and takes no
                // step; the same rule holds at min.
                if (bounce.value < bounce.max()) {
                    bounce.increase((int) (0.075f * delta));
                } else {
                    ascending = false;
                }
            } else {
                if (bounce.value > bounce.min) {
                    bounce.decrease((int) (0.075f * delta));
                } else {
                    ascending = true;
                }
            }

            horizon.setOrientation(0, bounce.value, 0);
        } else {
            // Not animated: the yaw stays at whatever bounce.value holds, since nothing in this
            // branch changes it.
            horizon.setStyle((short) 2);
            horizon.setOrientation(-100, bounce.value, 0);
        }

        // Each track points the horizon at its own fixed spot.
        if (trackId == 0) {
            horizon.setTranslation(90000 + 3606, 157, 24000 + 2273);
        }

        if (trackId == 1) {
            horizon.setTranslation(90000 + 3489, -1400, 74000 + 4530);
        }

        if (trackId == 2) {
            horizon.setTranslation(-1523, -157, -590);
        }

        // The level is forced to 0 before each advance.
        weather.setLevel(0);
        weather.update(delta);

        // Advances Formatter, whose isReady result decides in render whether a sky is drawn.
        Formatter.tick(delta, 0, 0);
    }

    /**
     * Draws in a fixed order: background fill, renderer draw, scene nodes and root update, flush,
     * then the 2D weather on top.
     */
    public final void render(long delta) {
        // Clears the screen with the colour specified in the current
        // palette.
        Game.graphics.setColor(CellValues.colorOf(Game.isNight(Game.palette)));
        Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.renderer.draw(Game.graphics);

        if (Formatter.isReady()) {
            // Draws the sky models on the background.
            Game.sceneRoot.addChild(Game.isNight(Game.palette) ? skyBack : skyFar);
        } else {
            // Otherwise the screen is filled with white.
            Game.graphics.setColor(0xFFFFFF);
            Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        }
        // Added on every frame, after the sky and before the hud and overlay.
        Game.sceneRoot.addChild(scene);

        if (hud != null) {
            Game.sceneRoot.addChild(hud);
        }

        if (overlay != null) {
            overlay.addToScene();
        }
        // The root is updated with the same delta only after all nodes for this frame have been
        // added.
        Game.sceneRoot.update(delta);
        Game.renderer.flush();

        // Drawn only for night palettes other than palette 1.
        if (Game.isNight(Game.palette) && Game.palette != 1) {
            // Painted with the 2D graphics after flush, so it lies over the 3D scene.
            weather.paint(Game.graphics);
        }
    }

    /**
     * Drops the scene's references; call it last, since update and render dereference horizon,
     * bounce and weather.
     */
    public final void release() {
        scene = null;
        skyFar = null;
        skyBack = null;
        horizon = null;
        bounce = null;

        // The check lets release run twice: the second call finds weather null and skips it.
        if (weather != null) {
            weather.release();
        }
        weather = null;
        overlay = null;
        hud = null;
    }
}
