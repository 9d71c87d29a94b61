package unnamed;

/** Who drove the last stage. */
public final class Session {
    public final String name;

    private Session(String name) {
        this.name = name;
    }

    public static Session current() {
        return new Session(Game.code);
    }
}
