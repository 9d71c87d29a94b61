package unnamed;

public final class CpClosure4 extends Command {

    private final PlayScreen outer;

    public CpClosure4(PlayScreen outer) {
        this.outer = outer;
    }

     
    public final void apply() {
        if ((outer.flags & 64L) != 0L) {
            PlayScreen.getController(outer).setState(0);
        } else {
            PlayScreen.getController(outer).setState(3);
        }
    }
}
