package unnamed;

public final class CpClosure3 extends Command {

    private final PlayScreen outer;

    public CpClosure3(PlayScreen outer) {
        this.outer = outer;
    }

    public final void apply() {
        outer.setFlags(0L, 2L);
    }
}
