package unnamed;

// Marker type for NoopTask's public constructor.
public final class RaceScreenAccess {
}
