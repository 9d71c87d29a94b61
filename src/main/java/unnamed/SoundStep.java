/*
 * A menu step whose kind decides what happens. Kinds 0 and 1 reset Game.answerTimer and post 18 to
 * the owner. Kind 3 is selectable, and acts, only when Game reports the owner's polled value as
 * ready, then stores a polled volume and posts 20.
 */
package unnamed;

public final class SoundStep extends Command {
    private int kind;
    private Controller owner;

    public SoundStep(int kind, Controller owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final boolean isSelectable() {
        switch (kind) {
            case 3:
                return Game.isSoundReady((byte) owner.poll());
        }
        return true;
    }

    public final void apply() {
        // Every kind is recorded first, including kinds with no case below.
        Game.soundAnswer = kind;
        switch (kind) {
            case 0:
            case 1:
                Game.answerTimer = 0;
                owner.post(18);
                return;
            case 3:
                if (Game.isSoundReady((byte) owner.poll())) {
                    Game.volumeLevel = (byte) owner.poll();
                    owner.post(20);
                    return;
                }
                return;
        }
    }

    public final boolean isComplete() {
        return true;
    }
}
