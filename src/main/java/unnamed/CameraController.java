package unnamed;

/** Moves a camera after a target; a scene group applies its enabled controllers when it is refreshed. */
public interface CameraController {
    void update(Vector2 xAxis, Vector2 yAxis, Vector2 zAxis);

    void updateWithOffset(Vector2 xAxis, Vector2 yAxis, Vector2 zAxis, Vector2 offset);

    void apply();

    boolean getEnabled();

    void setEnabled(boolean enabled);
}
