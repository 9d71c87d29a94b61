package unnamed;

public final class CpClosure8 extends Command {

    private final PlayScreen outer;

    public CpClosure8(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        PlayScreen.advance(outer);
    }
}
