/*
 * Commits the finished stage. It stores the result, adjusts the delta, and replaces the slot's
 * record with this run when it beats the stored value or the record is empty. It then saves the
 * record, rates the stage and adds a bonus only if qualified. After the last stage it fills the
 * summary, then saves options and advances.
 */
package unnamed;

public final class FinishAction extends Command {

    private final PlayScreen outer;

    public FinishAction(PlayScreen outer) {
        this.outer = outer;
    }

    public final void apply() {
        Game.results[Game.stageIndex] = outer.result;
        Game.setSession(Session.current());
        
        PlayScreen.setDelta(outer,
                PlayScreen.computeDelta(outer, PlayScreen.checkInput(outer, false)));
        
        StateStack buffer = Game.getRecord(Game.slot);
        Counter counter = Game.getCounter(Game.slot);
        
        if (!Game.isSet(0, Game.slot)) {
            PlayScreen.checkInput(outer, true);
        }
        
        // A set counter whose car is 4 takes the current car.
        if (counter.isSet() && counter.car == 4) {
            counter.car = Game.car;
        }
        
        // a better result than the stored one (or no stored one) replaces the record
        if (buffer.value() > PlayScreen.getResult(outer) || buffer.isEmpty()) {
            PlayScreen.computeDelta(outer, true);
            buffer.time = outer.result.time;
            buffer.car = Game.car;
            // Copies the track samples into the record. TrackData.samples must be at least as long
            // as buffer.samples.
            for (int i = 0; i < buffer.samples.length; i++) {
                buffer.samples[i] = TrackData.samples[i];
            }
        }
        
        Game.saveRecord(Game.rally, Game.slot);
        // Rating and qualification are computed after the record is saved.
        Game.results[Game.stageIndex].rating = Game.calcRating();
        Game.results[Game.stageIndex].qualified = Rules.isQualified(Game.stageIndex, outer.result.number);
        
        if (Game.results[Game.stageIndex].qualified) {
            Game.results[Game.stageIndex].bonus = Game.calcBonus();
        }
        
        // Only when the result's number equals STAGES is the summary evaluated.
        if (outer.result.number == Game.STAGES) {
            Summary.result = Rules.evaluate(outer.result);
            Summary.count = outer.result.qualifiedCount();
        }
        
        OptionStore.save();
        PlayScreen.advance(outer);
    }
}
