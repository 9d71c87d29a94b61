/*
 * Loads a stage over several calls to enter(), which hands back the loader's positive progress
 * until it is done. Only then does it build the track, car models, soft body, trails, weather,
 * ghost and pause menu. Each frame, update() clamps the frame time, runs the countdown, eases the
 * steering toward the keys and advances the physics in fixed steps. Each step pushes the wheels in
 * drive() and steps the world. It then rebuilds the pose from the wheel vertices, records it and
 * checks for the end cell. The flags bits, acted on in onFlags, switch between hint, countdown,
 * running, menu and finished.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The race. enter() loads the stage step by step; then the car, a soft body of eight vertices
 * (four wheels, four roof corners) held by ropes, is driven on the stage's colliders: the wheels
 * that touch the ground push along the car's heading, grip sideways and steer at the front. The
 * clock is the screen's elapsedMs; the stage ends in its end cell.
 */
public final class PlayScreen extends TimedScreen {
    /**
     * Bits of the screen's flags; several can be set at once, for example COUNTDOWN together with
     * PAUSED.
     */
    static final long PAUSED = 2L;
    static final long RUNNING = 4L;
    static final long COUNTDOWN = 8L;
    static final long MENU = 64L;
    static final long HINT = 2048L;
    static final long FINISHED = 8192L;
    static final long RESTART = 16384L;
    static final long QUIT = 32768L;

    /**
     * The physics step: update() runs as many 20 ms steps as the frame's time holds and keeps the
     * rest in stepMs, so a 50 ms frame runs two steps and carries 10 ms over.
     */
    private static final int STEP_MS = 20;
    /**
     * render shows countdownMs / 1000 + 1, so 2400 ms left shows as 3.
     */
    private static final long COUNTDOWN_MS = 3000L;
    /**
     * The recorders keep one key every 500 ms and hold TrackData.KEYS of them.
     */
    private static final long GHOST_INTERVAL_MS = 500L;
    /** The body's vertices around the car's centre, x right, z forward: wheels FL, FR, RL, RR, then the roof. */
    private static final int[][] BODY = {{-90, 0, 130}, {90, 0, 130}, {-90, 0, -130}, {90, 0, -130},
        {-70, 110, 80}, {70, 110, 80}, {-70, 110, -100}, {70, 110, -100}};
    /** The wear corner of each vertex: 0 rear right, 1 rear left, 2 front left, 3 front right. */
    private static final int[] CORNER = {2, 3, 1, 0, 2, 3, 1, 0};
    /** The car model's centre, in its own units. */
    private static final int MODEL_X = 114;
    /**
     * place() takes these, with MODEL_X, off the position along the car's forward and right axes,
     * so that the model's own centre, not its origin, lands on the pose's position.
     */
    private static final int MODEL_Z = 227;
    /**
     * Speed added per step to each pushing wheel; drive() scales it by 1.2 for gearbox 0 and by
     * 0.9 otherwise.
     */
    private static final float ACCEL = 0.6f;
    /**
     * The wheel angle, in radians, at a standstill; update() divides it by 1 + |speed| / 25, so at
     * speed 25 the wheels turn at most 0.225.
     */
    private static final float MAX_STEER = 0.45f;
    /** The speed into a wall, per step, above which a hit wears the car. */
    private static final int HIT = 6;

    /**
     * Filled by finish() and read by the actions through getResult.
     */
    public TrackData result;
    private Controller menu;
    /**
     * True while enter() is loading across calls, so the stage is chosen and the loader reset only
     * on the first call.
     */
    private boolean loading;
    private int trackId;
    private TrackMap map;
    private Track track;
    private Timing car;
    private Entity shadow;
    private AnimatedMesh body;
    private ParticleSystem world;
    private Camera camera;
    private TrailEffect[] trails;
    private RainSnowEffect weather;
    private QuaternionTrack recorder;
    private QuaternionTrack ghostTrack;
    private Timing ghost;
    /**
     * Rotation at 0..8, row by row, with its columns right, up, forward; the centre at 9..11.
     * ghostPose uses the same layout.
     */
    private final float[] pose = new float[12];
    private final float[] ghostPose = new float[12];
    /**
     * The wear the car had when the stage began; restart() puts it back, and updateDamage measures
     * from it.
     */
    private float[] startWear;
    private long countdownMs;
    /**
     * The frame time not yet spent in physics steps, below STEP_MS after each update.
     */
    private long stepMs;
    /**
     * The frame time clamped to 100 ms, so a stall runs at most five steps.
     */
    private long delta;
    private float steer;
    /** The speed along the car's heading, per step. */
    private float speed;
    /**
     * Each step adds every grounded wheel's forward speed; it turns the wheels in animateWheels
     * and is recorded for the ghost.
     */
    private int distance;
    /**
     * Which wheels touched the ground in the last step, in the order FL, FR, RL, RR.
     */
    private final boolean[] contacts = new boolean[4];
    /** Set while the car is in a crash, which sounds once when it begins. */
    private boolean crashing;

    public int enter() {
        if (!loading) {
            loading = true;
            // Tracks are numbered from 1, with STAGES of them per rally: if STAGES were 4, rally 1
            // with stageIndex 2 would be track 7 and slot 6.
            trackId = Game.rally * Game.STAGES + Game.stageIndex + 1;
            Game.slot = trackId - 1;
            // Stage indexes 3, 7, 11 and so on use palette 3, all others palette 0.
            Game.palette = (byte) (Game.stageIndex % 4 == 3 ? 3 : 0);
            Game.playMusic(0);
            TrackLoader.reset();
        }
        // While the result is positive, enter() returns it and loading stays true, so the next
        // call carries on here instead of starting over.
        int progress = TrackLoader.advanceLoading(trackId, Game.isNight(Game.palette), Game.isWinter(), false);
        if (progress > 0) {
            return progress;
        }
        loading = false;
        build();
        return 0;
    }

    private void build() {
        track = TrackLoader.track;
        TrackLoader.loadTrack(trackId);
        map = TrackLoader.getTrackMap();
        result = new TrackData(Game.stageIndex + 1);
        Game.car = Game.selectedCar;
        // Counting the run here makes runs equal 1 on the first try, which the hint test below
        // checks.
        Game.getCounter(Game.slot).runs++;
        StateStack record = Game.getRecord(Game.slot);
        // Without a record there is no ghost car.
        ghost = record.isEmpty() ? null : new Timing(record.car);
        car = new Timing(Game.selectedCar);
        startWear = new float[4];
        // A copy, so the wear built up in the race does not change the values restart() goes back
        // to.
        System.arraycopy(Game.wear, 0, startWear, 0, 4);
        car.update(startWear);
        shadow = Timing.createShadow();

        Vector2 start = TrackLoader.getStartPosition();
        // Ten floats per vertex: index 0 is set to 1.0 and 1..3 to the position, lifted 20 above
        // the start. drive() treats 4..6 as the position and 7..9 as the one before it, so their
        // difference is the velocity.
        float[] vertices = new float[BODY.length * 10];
        // One rope for every pair of vertices, 8 * 7 / 2 = 28 of them. Each is stored as the two
        // vertices' offsets into the float array, so the array holds 56 ints.
        int[] pairs = new int[BODY.length * (BODY.length - 1)];
        for (int i = 0, p = 0; i < BODY.length; i++) {
            vertices[i * 10] = 1.0f;
            vertices[i * 10 + 1] = start.x + BODY[i][0];
            vertices[i * 10 + 2] = start.y + BODY[i][1] + 20;
            vertices[i * 10 + 3] = start.z + BODY[i][2];
            for (int j = i + 1; j < BODY.length; j++) {
                pairs[p++] = i * 10;
                pairs[p++] = j * 10;
            }
        }
        // The rope array goes to the mesh before the rope exists, because the rope needs the mesh;
        // it is filled right after.
        RopeConstraints[] ropes = new RopeConstraints[1];
        body = new AnimatedMesh(vertices, 0.6f, ropes);
        ropes[0] = new RopeConstraints(body, pairs);
        body.reset();
        world = new ParticleSystem();
        world.collider = track;
        world.addParticle(body);
        TrackLoader.attachCameras(car.group);

        TextureBank skid = AssetLoader.textures(ResourceLoader.skidParticleId);
        // Skid trails follow car.wheels[2] and [3], matching update()'s use of contacts 2 and 3.
        trails = new TrailEffect[] {new TrailEffect(24, 0, MeshBuffers.FADED, skid, 0, 0, 16, 16, car.wheels[2], (byte) 1),
            new TrailEffect(24, 0, MeshBuffers.FADED, skid, 0, 0, 16, 16, car.wheels[3], (byte) 1)};
        weather = new RainSnowEffect(Game.screenWidth, Game.screenHeight, 100);
        // Level 3000 at night and 0 otherwise; render paints the weather only at night.
        weather.setLevel(Game.isNight(Game.palette) ? 3000 : 0);

        // The pose must exist before the recorders start from it.
        updatePose();
        recorder = new QuaternionTrack(GHOST_INTERVAL_MS, TrackData.KEYS * GHOST_INTERVAL_MS);
        recorder.setRotation(pose);
        if (ghost != null) {
            ghostTrack = new QuaternionTrack(GHOST_INTERVAL_MS, TrackData.KEYS * GHOST_INTERVAL_MS);
            ghostTrack.setRotation(pose);
            // A record that restores fewer than two keys gives no ghost.
            if (ghostTrack.restore(record.samples) < 2) {
                ghost = null;
            }
        }

        menu = new Controller(new BaseRow[] {new HighlightRow(new ResumeAction(this), 26), new HighlightRow(new RestartAction(this), 27),
            new HighlightRow(new RetireAction(this), 77), new HighlightRow(new QuitAction(this), 28)}, Game.screenHeight / 3, Game.screenHeight);
        for (int i = 0; i < menu.rows.length; i++) {
            menu.rows[i].layoutWidth(Game.screenWidth);
        }
        // Cleared so that no bit from before carries over into this stage.
        flags = 0L;
        // On the first run of a stage with hints on, the race waits paused behind the hint;
        // clearing HINT then starts the countdown in onFlags.
        if (Game.hintsEnabled && Game.getCounter(Game.slot).runs == 1) {
            setFlags(HINT | PAUSED, 0L);
        } else {
            setFlags(COUNTDOWN, 0L);
        }
        // The camera follows the centre of the body on x and z.
        camera = TrackLoader.updateCamera(centre(4), centre(6));
    }

    /** Puts the car back at the start with the wear it started with. */
    private void restart() {
        body.reset();
        Timing.setWearLevels(startWear);
        car.update(Timing.getWearLevels());
        // Clears the finish, menu and running bits and the RESTART bit that led here.
        flags &= ~(FINISHED | MENU | RUNNING | RESTART);
        menu.setState(Controller.HIDDEN);
        // The clock restarts at zero, and the ghost track restarts with it.
        elapsedMs = 0L;
        steer = 0.0f;
        distance = 0;
        updatePose();
        recorder.setRotation(pose);
        if (ghost != null) {
            ghostTrack.reset();
        }
        for (int i = 0; i < trails.length; i++) {
            trails[i].reset();
        }
    }

    public void release() {
        TrackLoader.reset();
        // Dropping the shared terrain makes the next menu screen that has terrain build a new one.
        MenuScreen.background = null;
        // The null checks cover a release that comes before build() has run.
        for (int i = 0; trails != null && i < trails.length; i++) {
            trails[i].release();
        }
        if (weather != null) {
            weather.release();
        }
        trails = null;
        weather = null;
        map = null;
        track = null;
        world = null;
        body = null;
        car = null;
        ghost = null;
        shadow = null;
        camera = null;
        menu = null;
    }

    public void handleInput(int key) {
        // While the hint is up, only fire acts.
        if ((flags & HINT) != 0) {
            if ((key & Game.keyFire) != 0) {
                new CloseHintAction(this).apply();
            }
        } else if ((key & (Game.keySoftLeft | Game.keySoftRight)) != 0 && (flags & FINISHED) == 0) {
            // The soft keys toggle the pause menu until the finish; PauseMenuToggle sets the
            // menu's state, and the flags follow it.
            new PauseMenuToggle(this).apply();
            if (menu.state == Controller.SHOWN) {
                flags |= MENU | PAUSED;
            } else {
                closeMenu();
            }
        } else if ((flags & MENU) != 0) {
            // Other keys reach the menu only while it is open.
            menu.handleInput(key);
        }
    }

    private void closeMenu() {
        menu.setState(Controller.HIDDEN);
        flags &= ~MENU;
        // Closing the menu lets the race run again only if neither the countdown nor the finish
        // still holds it paused.
        if ((flags & (COUNTDOWN | FINISHED)) == 0) {
            flags &= ~PAUSED;
        }
    }

    /** Driving reads the keys held; nothing happens on release. */
    public void onStep(int key) {
    }

    public void onFlags(long set, long clear) {
        // Several bits can arrive in one call and are handled in this order, so a restart that
        // comes with a countdown resets the car first and then the countdown.
        if ((set & RESTART) != 0) {
            restart();
        }
        if ((set & QUIT) != 0) {
            Game.screenManager.requestScreen(Game.screens[2]);
        }
        if ((set & COUNTDOWN) != 0) {
            countdownMs = COUNTDOWN_MS;
            flags |= PAUSED;
        }
        // Clearing the hint starts the countdown; clearing exactly PAUSED, and nothing else,
        // closes the menu.
        if ((clear & HINT) != 0) {
            setFlags(COUNTDOWN, 0L);
        } else if (clear == PAUSED) {
            closeMenu();
        }
    }

    /** The phone's pause shows the RESUME screen; the race waits behind it as it is. */
    public void onHide() {
    }

    public void onResume() {
    }

    /** Moves the race on by the frame's time, unless the pause menu or the hint is up. */
    public void update() {
        // The menu, the hint and the finish freeze everything: physics, trails, weather and ghost.
        if ((flags & (MENU | HINT | FINISHED)) != 0) {
            return;
        }
        delta = Math.min(deltaMs, 100L);
        // When the countdown runs out, RUNNING is set and the clock starts from 0; keys are read
        // below, so they count in this same frame.
        if ((flags & COUNTDOWN) != 0 && (countdownMs -= delta) <= 0L) {
            flags = flags & ~(COUNTDOWN | PAUSED) | RUNNING;
            elapsedMs = 0L;
        }
        boolean running = (flags & RUNNING) != 0;
        // Before the start the keys are ignored, but the physics still runs.
        int keys = running ? keyState : 0;
        // the faster the car, the less the wheels turn
        float most = MAX_STEER / (1.0f + Math.abs(speed) / 25.0f);
        float target = ((keys & Game.keyLeft) != 0 ? -most : 0.0f) + ((keys & Game.keyRight) != 0 ? most : 0.0f);
        // Steering moves toward its target by at most 0.05 a frame, so going from 0 to 0.45 takes
        // nine frames.
        steer += Math.max(-0.05f, Math.min(0.05f, target - steer));
        boolean hit = false;
        for (stepMs += delta; stepMs >= STEP_MS; stepMs -= STEP_MS) {
            drive((keys & Game.keyUp) != 0, (keys & Game.keyDown) != 0);
            world.step(STEP_MS);
            for (int i = 0; i < body.vertexCount; i++) {
                // Above HIT, an impact adds (impact - 6) / 4 to its corner's wear, so an impact of
                // 10 adds 1.
                if (body.impacts[i] > HIT) {
                    Timing.wearLevels[CORNER[i]] += (body.impacts[i] - HIT) * 0.25f;
                    hit = true;
                }
            }
        }
        updatePose();
        // The model's damage, sound and vibration are refreshed only on frames with a hit.
        if (hit) {
            car.update(Timing.getWearLevels());
            car.updateDamage(startWear);
            car.updateHood();
            // The sound and vibration go off only on the first of a run of frames with hits; a
            // frame without a hit resets crashing.
            if (!crashing) {
                Game.audio.playSound(0);
                if (Game.vibrate) {
                    Display.getDisplay(Game.host.midlet).vibrate(150);
                }
            }
        }
        crashing = hit;
        camera = TrackLoader.updateCamera(centre(4), centre(6));
        for (int i = 0; i < trails.length; i++) {
            // A trail is laid only under a grounded rear wheel that slides sideways faster than 3
            // per step.
            float slide = sideSpeed(2 + i);
            if (contacts[2 + i] && Math.abs(slide) > 3.0f) {
                trails[i].emitAt((int) (slide * pose[0] * 10), (int) (slide * pose[6] * 10), false);
            }
            trails[i].update(delta);
        }
        weather.update(delta);
        if (running) {
            // Recorded only while running, with the steering stored in hundredths.
            recorder.recordKey(pose, elapsedMs, distance, (int) (steer * 100), 0, new byte[4], new byte[4], contacts);
            Vector2 end = TrackLoader.getEndPosition();
            // The stage ends when the centre's cells on x and z match the end position's.
            if (Track.cellOf((int) pose[9]) == end.x && Track.cellOf((int) pose[11]) == end.z) {
                finish();
            }
        }
        if (ghost != null) {
            // The ghost plays on the same clock as the run, so both start together.
            ghostTrack.interpolate(ghostPose, elapsedMs, true);
            place(ghost, ghostPose);
        }
    }

    /** The frame's menu work: nothing beyond what the keys do. */
    public void onShow() {
    }

    /** Pushes the wheels that touch the ground: along their heading when driving, across it to grip. */
    private void drive(boolean gas, boolean brake) {
        // The heading runs from the rear axle's centre to the front's. It is divided by 260, the
        // wheelbase in BODY (130 - -130), and then normalised.
        float fx = (centreOf(0, 1, 4) - centreOf(2, 3, 4)) / 260.0f;
        float fz = (centreOf(0, 1, 6) - centreOf(2, 3, 6)) / 260.0f;
        float length = (float) Math.sqrt(fx * fx + fz * fz);
        fx /= length;
        fz /= length;
        // Gearbox 0 trades top speed for acceleration: 60 and 0.72, against 80 and 0.54 otherwise.
        float top = Game.gearbox == 0 ? 60.0f : 80.0f;
        float accel = Game.gearbox == 0 ? ACCEL * 1.2f : ACCEL * 0.9f;
        for (int w = 0; w < 4; w++) {
            // Only the first four vertices, the wheels, can push; contacts keeps which ones
            // touched, for the trails and the recorder.
            contacts[w] = body.onGround[w];
            if (!contacts[w]) {
                continue;
            }
            // Only the front wheels steer, by turning the heading through steer.
            float angle = w < 2 ? steer : 0.0f;
            float hx = fx * (float) Math.cos(angle) - fz * (float) Math.sin(angle);
            float hz = fz * (float) Math.cos(angle) + fx * (float) Math.sin(angle);
            int v = w * 10;
            // The wheel's velocity is its position minus the one before; forward and side are its
            // parts along the turned heading and across it.
            float vx = body.vertices[v + 4] - body.vertices[v + 7];
            float vz = body.vertices[v + 6] - body.vertices[v + 9];
            float forward = vx * hx + vz * hz;
            float side = vx * hz - vz * hx;
            byte surface = body.states[w];
            // Grip is full only when the surface equals ASPHALT + Game.tyres, for example tyres 1
            // on gravel; otherwise it drops to 70%.
            float grip = Physics.gripFor(surface) * (surface == Physics.ASPHALT + Game.tyres ? 1.0f : 0.7f);
            // Moving the previous position across the heading takes grip times the sideways speed
            // away.
            body.vertices[v + 7] += hz * side * grip;
            body.vertices[v + 9] -= hx * side * grip;
            // Gas pushes while forward is below top. Braking first takes up to 1 per step off a
            // forward speed above 0.5. Once it is slower than that, the wheel reverses at half
            // acceleration until it reaches -top / 3.
            if (gas && forward < top) {
                body.vertices[v + 4] += hx * accel;
                body.vertices[v + 6] += hz * accel;
            } else if (brake && forward > 0.5f) {
                body.vertices[v + 7] += hx * Math.min(forward, 1.0f);
                body.vertices[v + 9] += hz * Math.min(forward, 1.0f);
            } else if (brake && forward > -top / 3) {
                body.vertices[v + 4] -= hx * accel * 0.5f;
                body.vertices[v + 6] -= hz * accel * 0.5f;
            }
            // Each grounded wheel adds its forward speed, cut to an int.
            distance += (int) forward;
        }
        // The speed is the wheels' centre now minus their centre one step before (7, 17, 27, 37
        // are the previous x of wheels 0 to 3), taken along the heading.
        float vx = (centreOf(0, 1, 4) + centreOf(2, 3, 4)) * 0.5f - (body.vertices[7] + body.vertices[17] + body.vertices[27] + body.vertices[37]) * 0.25f;
        float vz = (centreOf(0, 1, 6) + centreOf(2, 3, 6)) * 0.5f - (body.vertices[9] + body.vertices[19] + body.vertices[29] + body.vertices[39]) * 0.25f;
        speed = vx * fx + vz * fz;
    }

    private float sideSpeed(int wheel) {
        int v = wheel * 10;
        // The wheel's velocity taken along the car's right axis, pose[0] on x and pose[6] on z.
        return (body.vertices[v + 4] - body.vertices[v + 7]) * pose[0] + (body.vertices[v + 6] - body.vertices[v + 9]) * pose[6];
    }

    private float centreOf(int a, int b, int axis) {
        return (body.vertices[a * 10 + axis] + body.vertices[b * 10 + axis]) * 0.5f;
    }

    private int centre(int axis) {
        // Axes 4, 5 and 6 are x, y and z of the current position; the centre is the mean of the
        // two axle centres.
        return (int) ((centreOf(0, 1, axis) + centreOf(2, 3, axis)) * 0.5f);
    }

    /** The car's pose from its wheels: rotation (columns right, up, forward) and the centre, and its model placed by it. */
    private void updatePose() {
        // Forward runs from the rear axle to the front one, and right from the left wheels to the
        // right ones. Up is their cross product, and right is recomputed from up and forward so
        // the three stay at right angles even when the body is squeezed.
        float[] f = axis(centreOf(0, 1, 4) - centreOf(2, 3, 4), centreOf(0, 1, 5) - centreOf(2, 3, 5), centreOf(0, 1, 6) - centreOf(2, 3, 6));
        float[] r = axis(centreOf(1, 3, 4) - centreOf(0, 2, 4), centreOf(1, 3, 5) - centreOf(0, 2, 5), centreOf(1, 3, 6) - centreOf(0, 2, 6));
        float[] u = axis(f[1] * r[2] - f[2] * r[1], f[2] * r[0] - f[0] * r[2], f[0] * r[1] - f[1] * r[0]);
        r = axis(u[1] * f[2] - u[2] * f[1], u[2] * f[0] - u[0] * f[2], u[0] * f[1] - u[1] * f[0]);
        for (int row = 0; row < 3; row++) {
            pose[row * 3] = r[row];
            pose[row * 3 + 1] = u[row];
            pose[row * 3 + 2] = f[row];
        }
        pose[9] = centre(4);
        pose[10] = centre(5);
        pose[11] = centre(6);
        place(car, pose);
        car.animateWheels(distance, (int) (steer * 1024), 1);
        // The shadow sits under the centre, at the height groundAt gives there.
        shadow.setTranslation((int) pose[9], track.groundAt((int) pose[9], (int) pose[11], (int) pose[10]), (int) pose[11]);
    }

    private static float[] axis(float x, float y, float z) {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        return new float[] {x / length, y / length, z / length};
    }

    /** Places a car's model so that its centre sits at the pose's position, turned by its rotation. */
    private static void place(Timing model, float[] p) {
        // The rotation becomes fixed point with 4096 as 1, one vector per column.
        model.group.setAxes(new Vector2((int) (p[0] * 4096), (int) (p[3] * 4096), (int) (p[6] * 4096)),
            new Vector2((int) (p[1] * 4096), (int) (p[4] * 4096), (int) (p[7] * 4096)),
            new Vector2((int) (p[2] * 4096), (int) (p[5] * 4096), (int) (p[8] * 4096)));
        // p[0], p[3], p[6] is the right axis and p[2], p[5], p[8] is forward, so the model's
        // centre offset turns with the car before it is taken off the position.
        model.group.setTranslation((int) (p[9] - p[0] * MODEL_X - p[2] * MODEL_Z), (int) (p[10] - p[3] * MODEL_X - p[5] * MODEL_Z),
            (int) (p[11] - p[6] * MODEL_X - p[8] * MODEL_Z));
    }

    /** The end cell is reached: the result is kept, the ghost handed on, and the stage's results stored. */
    private void finish() {
        // PAUSED with FINISHED keeps closeMenu from unpausing, and handleInput ignores the soft
        // keys from now on.
        flags |= FINISHED | PAUSED;
        result.time = elapsedMs;
        Game.totalTime += elapsedMs;
        // The wear at the end carries on to the next stage through Game.wear.
        System.arraycopy(Timing.getWearLevels(), 0, Game.wear, 0, 4);
        // A last key at the finish time, so the recording ends where the run did.
        recorder.addKey(pose, elapsedMs, distance, (int) (steer * 100), 0, new byte[4], new byte[4], contacts);
        recorder.store(TrackData.samples);
        new FinishAction(this).apply();
    }

    public void render() {
        Graphics g = Game.graphics;
        g.setColor(CellValues.colorOf(Game.isNight(Game.palette)));
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Game.renderer.draw(g);
        Game.sceneRoot.addChild(camera);
        if (TrackLoader.backModel != null) {
            Game.sceneRoot.addChild(TrackLoader.backModel);
        }
        int cellX = Track.cellOf((int) pose[9]);
        int cellZ = Track.cellOf((int) pose[11]);
        // Only the 5 by 5 cells around the car, clamped to the map's edges, are added to the
        // scene.
        for (int z = Math.max(0, cellZ - 2); z <= Math.min(track.height - 1, cellZ + 2); z++) {
            for (int x = Math.max(0, cellX - 2); x <= Math.min(track.width - 1, cellX + 2); x++) {
                if (track.map[x + z * track.width] != null) {
                    Game.sceneRoot.addChild(track.map[x + z * track.width]);
                }
            }
        }
        Game.sceneRoot.addChild(shadow);
        car.addToScene();
        // A ghost that is holding is drawn neither in the scene nor on the map.
        if (ghost != null && !ghostTrack.holding) {
            ghost.addToScene();
        }
        for (int i = 0; i < trails.length; i++) {
            trails[i].attach();
        }
        Game.sceneRoot.update(deltaMs);
        Game.renderer.flush();
        // Weather is painted at night, except on palette 1.
        if (Game.isNight(Game.palette) && Game.palette != 1) {
            weather.paint(g);
        }
        FontUtil.setFont((byte) 0);
        if (Game.showTimer) {
            FontUtil.drawString(Formatter.format(elapsedMs), 4, 4, 0);
        }
        if (Game.showMap && map != null) {
            // The map sits at the top right, 6 pixels per cell across.
            map.paint(g, Game.screenWidth - 4 - track.width * 6, 4, (int) pose[9], (int) pose[11]);
            if (ghost != null && !ghostTrack.holding) {
                map.mark(g, Game.screenWidth - 4 - track.width * 6, 4, (int) ghostPose[9], (int) ghostPose[11], 0xFFFFFF);
            }
        }
        if ((flags & COUNTDOWN) != 0) {
            FontUtil.drawString(String.valueOf(countdownMs / 1000L + 1L), Game.screenWidth / 2, Game.screenHeight / 3, 12);
        } else if ((flags & RUNNING) != 0 && elapsedMs < 1000L) {
            FontUtil.drawString(Numbers.get(69), Game.screenWidth / 2, Game.screenHeight / 3, 12);
        }
        if ((flags & HINT) != 0) {
            String[] lines = FontUtil.wrapText(Numbers.get(78), Game.screenWidth - 16, (byte) 0);
            int h = FontUtil.getHeight(0);
            g.setColor(0x1E2B25);
            // The box is one line taller than the text, leaving half a line above it and below it.
            g.fillRect(4, Game.screenHeight / 3, Game.screenWidth - 8, (lines.length + 1) * h);
            for (int i = 0; i < lines.length; i++) {
                FontUtil.drawString(lines[i], 8, Game.screenHeight / 3 + h / 2 + i * h, 0);
            }
        }
        if ((flags & MENU) != 0) {
            FontUtil.drawString(Numbers.get(29), Game.screenWidth / 2, Game.screenHeight / 3 - FontUtil.getHeight(0) - 4, 4);
            menu.paint((int) deltaMs);
        }
    }

    static Controller getController(PlayScreen screen) {
        return screen.menu;
    }

    static long getResult(PlayScreen screen) {
        return screen.result.time;
    }

    /** Whether the stage had been finished before this run; marks it finished when asked to. */
    static boolean checkInput(PlayScreen screen, boolean mark) {
        // Flag set 0 holds one bit per slot; the old value is read before marking, so a first
        // finish can be told apart.
        boolean finished = Game.isSet(0, Game.slot);
        if (mark) {
            Game.setFlag(0, Game.slot);
        }
        return finished;
    }

    /** The run's time against the stage's record, where there is one to compare with. */
    static long computeDelta(PlayScreen screen, boolean compare) {
        StateStack record = Game.getRecord(Game.slot);
        // Positive when slower than the record; 0 when not asked to compare or when there is no
        // record, which the result screen shows without a delta.
        return compare && !record.isEmpty() ? getResult(screen) - record.value() : 0L;
    }

    /** Keeps the run's time against the record for the screen after the stage. */
    static void setDelta(PlayScreen screen, long delta) {
        Game.recordDelta = delta;
    }

    static void advance(PlayScreen screen) {
        // Screen 4 comes after a stage, and GameplayScreen.frameTime reads its frame time.
        Game.screenManager.requestScreen(Game.screens[4]);
    }

    /** Closes the pause menu; a race that had not been stopped stops its clock. */
    static void setPaused(PlayScreen screen, boolean stopped) {
        screen.menu.setState(Controller.HIDDEN);
        screen.flags &= ~MENU;
        // With stopped false, PAUSED is set; with true, the PAUSED bit stays as it was.
        if (!stopped) {
            screen.flags |= PAUSED;
        }
    }

    /** The time driven, which a restart drops after a short pause. */
    static long getTimeLeft(PlayScreen screen) {
        return screen.elapsedMs;
    }

    static long getDelay(PlayScreen screen) {
        return 300L;
    }
}
