package unnamed;

/** Something painted behind the menus. */
public abstract class Layer {
    public abstract void paintTiled();
}
