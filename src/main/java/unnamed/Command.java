package unnamed;

/**
 * An action behind a menu row. activate() runs it and answers whether it waits for a
 * confirmation; deactivate() is the part that runs once the player has said yes.
 */
public abstract class Command {

    public boolean activate() {
        apply();
        return false;
    }

    public void deactivate() {
    }

    public boolean isSelectable() {
        return true;
    }

    public void apply() {
    }
}
