// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    private final KeyframeSequence sequence;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
    }

    public KeyframeSequence getKeyframeSequence() {
        return sequence;
    }
}
