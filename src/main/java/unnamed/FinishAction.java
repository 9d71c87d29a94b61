package unnamed;

public final class FinishAction extends Command {

    private final PlayScreen outer;

    public FinishAction(PlayScreen outer) {
        this.outer = outer;
    }

    public final void apply() {
        Game.views[Game.viewIndex] = outer.view;
        Game.setSession(Session.current());
        
        PlayScreen.setDelta(outer,
                PlayScreen.computeDelta(outer, PlayScreen.checkInput(outer, false)));
        
        StateStack buffer = Game.getRecord(Game.slot);
        Counter counter = Game.getCounter(Game.slot);
        
        if (!Game.isSet(0, Game.slot)) {
            PlayScreen.checkInput(outer, true);
        }
        
        if (counter.isSet() && counter.stage == 4) {
            counter.stage = Game.stage;
        }
        
        // a better result than the stored one (or no stored one) replaces the record
        if (buffer.value() > PlayScreen.getResult(outer) || buffer.isEmpty()) {
            PlayScreen.computeDelta(outer, true);
            buffer.data = outer.view.data;
            buffer.stage = Game.stage;
            for (int i = 0; i < buffer.samples.length; i++) {
                buffer.samples[i] = TrackData.samples[i];
            }
        }
        
        Game.saveRecord(Game.profile, Game.slot);
        Game.views[Game.viewIndex].rating = Game.calcRating();
        Game.views[Game.viewIndex].qualified = Rules.isQualified(Game.viewIndex, outer.view.state);
        
        if (Game.views[Game.viewIndex].qualified) {
            Game.views[Game.viewIndex].bonus = Game.calcBonus();
        }
        
        if (outer.view.state == Game.STAGES) {
            Summary.result = Rules.evaluate(outer.view);
            Summary.count = outer.view.getCount();
        }
        
        OptionStore.save();
        PlayScreen.advance(outer);
    }
}
