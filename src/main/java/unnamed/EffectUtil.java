package unnamed;

/** Small rules shared by the colliders, the cameras and the car's damage. */
public final class EffectUtil {

    /** An index held to 0..max. */
    public static int clamp(int index, int max) {
        return Math.max(0, Math.min(max, index));
    }

    /** The damage of a part made of two: the worse of them. */
    public static int combine(byte a, byte b) {
        return Math.max(a, b);
    }

    /** The strength of a hit from the speed at which a vertex went into a wall. */
    public static int impactValue(int speed) {
        return Math.abs(speed);
    }
}
