// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public abstract class Object3D {
    private int userID;
    private AnimationTrack[] tracks = new AnimationTrack[0];

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getAnimationTrackCount() {
        return tracks.length;
    }

    public AnimationTrack getAnimationTrack(int index) {
        return tracks[index];
    }


    public int animate(int worldTime) {
        return 0;
    }
}
