package unnamed;

/** What each kind of surface (0: none) does to the car: friction on the ground, damping along walls. */
public final class Physics {
    public static final byte ASPHALT = 1;
    public static final byte GRAVEL = 2;
    public static final byte SNOW = 3;
    public static final byte GRASS = 4;

    /** The share of a wheel's speed that the ground takes each step. */
    public static float frictionFor(byte kind) {
        switch (kind) {
            case ASPHALT:
                return 0.004f;
            case GRAVEL:
                return 0.006f;
            case SNOW:
                return 0.003f;
            case GRASS:
                return 0.01f;
            default:
                return 0.02f;
        }
    }

    /** The share of a vertex's speed that grinding along a wall takes each step. */
    public static float bounceFactor(byte kind) {
        return kind == SNOW ? 0.1f : 0.2f;
    }

    /** How well the tyres hold sideways on the surface, 0 to 1. */
    public static float gripFor(byte kind) {
        switch (kind) {
            case ASPHALT:
                return 0.5f;
            case GRAVEL:
                return 0.3f;
            case SNOW:
                return 0.15f;
            default:
                return 0.25f;
        }
    }
}
