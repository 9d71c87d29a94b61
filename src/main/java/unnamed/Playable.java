/*
 * Contract for an object that is reset, updated, toggled per index, queried for progress, speed
 * and alpha, and destroyed.
 */
package unnamed;

public interface Playable {
    void reset();

    void update();

    void setEnabled(int index, boolean enabled);

    void setIndex(int index, int value);

    void destroy();

    boolean isReady();

    int getState();

    float getProgress();

    float getSpeed();

    float getAlpha();
}
