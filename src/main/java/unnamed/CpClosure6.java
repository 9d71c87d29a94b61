package unnamed;

public final class CpClosure6 extends Command {

    private final PlayScreen outer;

    public CpClosure6(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        outer.setFlags(0L, 2048L | 2L);
    }
}
