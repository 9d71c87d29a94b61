package unnamed;

/** A rally's records, as the records screen shows them: one record per stage. */
public final class ScoreSource {
    public final int rally;
    public final StateStack[] labels;

    public ScoreSource(int rally) {
        this.rally = rally;
        this.labels = Game.trackSlots[rally];
    }
}
