package unnamed;

import java.util.Vector;

/**
 * The registry of the game's textures, skies and models, by id. ResourceLoader registers them
 * at start; each is loaded the first time the scene asks for it, and toNode() hands out copies.
 */
public final class AssetLoader {
    private static final int TEXTURE = 0;
    private static final int SKY = 1;
    private static final int MODEL = 2;

    /** Cleared when ResourceLoader starts registering; nothing reads it. */
    public static boolean ready;
    /**
     * Entries stay in registration order, and find and byId return the first match, so a later
     * entry with an id or path already used is never found.
     */
    private static final Vector entries = new Vector();

    private static final class Entry {
        int id;
        int kind;
        String path;
        int texture;
        int range;
        int layer;
        Object loaded;
    }

    private static void add(int id, int kind, String path, int texture, int range, int layer) {
        Entry entry = new Entry();
        entry.id = id;
        entry.kind = kind;
        entry.path = path;
        entry.texture = texture;
        entry.range = range;
        entry.layer = layer;
        entries.addElement(entry);
    }

    public static void addTexture(int id, String path) {
        add(id, TEXTURE, path, -1, 0, 0);
    }

    /** A sky: an M3G scene drawn behind everything. */
    public static void addMesh(int id, String path, int texture) {
        add(id, SKY, path, texture, 0, 0);
    }

    /** A model drawn within range of the camera, in the given render pass (-1: the world's). */
    public static void addModel(int id, String path, int range, int texture, int layer) {
        // A negative layer becomes 1, the world's pass.
        add(id, MODEL, path, texture, range, layer < 0 ? 1 : layer);
    }

    private static Entry find(int kind, String path, int texture) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.elementAt(i);
            // Kind -1 matches skies and models but never textures, and texture -1 matches any
            // texture.
            if ((entry.kind == kind || kind < 0 && entry.kind != TEXTURE) && entry.path.equals(path)
                    && (texture < 0 || entry.texture == texture)) {
                return entry;
            }
        }
        return null;
    }

    private static Entry byId(int id) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.elementAt(i);
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }

    public static int findTexture(String path) {
        Entry entry = find(TEXTURE, path, -1);
        return entry == null ? -1 : entry.id;
    }

    /** A sky or model of that path and texture. */
    public static int findMesh(String path, int texture) {
        Entry entry = find(-1, path, texture);
        return entry == null ? -1 : entry.id;
    }

    public static int loadMesh(String path, int texture) {
        return load(find(MODEL, path, texture));
    }

    public static int loadModel(String path) {
        return load(find(MODEL, path, -1));
    }

    public static int loadSky(String path) {
        return load(find(SKY, path, -1));
    }

    private static int load(Entry entry) {
        if (entry == null) {
            return -1;
        }
        // Each entry is built once; every later load of it returns the same id without reading the
        // files again.
        if (entry.loaded == null) {
            Entity entity;
            if (entry.kind == SKY) {
                entity = new TexturedGroup(entry.path + ".m3g");
            } else if (Resources.exists(entry.path + ".aem")) {
                entity = new AemModel(entry.path, entry.layer);
            } else {
                entity = new AnimatedModel(entry.path, entry.layer);
            }
            entity.range = entry.range;
            // A texture id with no registered entry, such as -1, leaves the entity with the
            // textures it loaded itself.
            if (byId(entry.texture) != null) {
                entity.setTextures(textures(entry.texture));
            }
            entry.loaded = entity;
        }
        return entry.id;
    }

    /** The textures of a registered texture id, loaded the first time. */
    public static TextureBank textures(int id) {
        Entry entry = byId(id);
        // The id must be registered, since a null entry is dereferenced here.
        if (entry.loaded == null) {
            entry.loaded = new TextureBank(entry.path);
        }
        return (TextureBank) entry.loaded;
    }

    /** A new node of a loaded sky or model, or null for an id that holds none. */
    public static Entity toNode(int id) {
        Entry entry = byId(id);
        // Each call hands out a fresh copy(), and the loaded entity stays in the entry as the one
        // the copies are made from.
        return entry == null || entry.loaded == null ? null : (Entity) ((Entity) entry.loaded).copy();
    }
}
