package unnamed;

/** Who drove the last stage, and when. */
public final class Session {
    public final String name;
    public final long time;

    private Session(String name, long time) {
        this.name = name;
        this.time = time;
    }

    public static Session current() {
        return new Session(Game.code, System.currentTimeMillis());
    }
}
