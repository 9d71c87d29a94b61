/*
 * Keeps its children as a singly linked list that runs from firstChild through each sibling, in
 * the order they were added. refresh brings the group's own world transform up to date, then walks
 * that list: it tells each child whether the group moved, so the children recompute theirs, and it
 * grows the group's bounds to hold each child's. render, copy and describe follow the same list,
 * and copy does so recursively.
 */
package unnamed;

/** A node that holds others: their transforms follow its own. */
public class NodeGroup extends SceneNode {
    public SceneNode firstChild;

    public NodeGroup() {
    }

    public void add(SceneNode child) {
        child.parent = this;
        // The child becomes the end of the list, so any old sibling link is dropped.
        child.sibling = null;
        child.dirty = true;
        if (firstChild == null) {
            firstChild = child;
        } else {
            // Appending walks the whole list, so adding n children one by one takes on the order
            // of n squared steps.
            SceneNode last = firstChild;
            while (last.sibling != null) {
                last = last.sibling;
            }
            last.sibling = child;
        }
        markDirty();
    }

    public void setPosition(Vector2 position) {
        setTranslation(position.x, position.y, position.z);
    }

    /** Brings the world transforms and bounds of the group and its children up to date. */
    public void refresh(boolean force) {
        if (changed || force) {
            if (dirty || force) {
                updateWorld();
            }
            // The bounds restart from the group's own world position before the children widen
            // them.
            bounds.set(worldTransform.x, worldTransform.y, worldTransform.z, 0);
            for (SceneNode child = firstChild; child != null; child = child.sibling) {
                // A group whose transform moved forces each child to recompute its world transform
                // too.
                child.refresh(dirty || force);
                bounds.include(child.bounds);
            }
            changed = false;
            dirty = false;
        }
    }

    public void render(Camera camera, RenderPass pass) {
        if (visible) {
            renderChildren(camera, pass);
        }
    }

    public void renderChildren(Camera camera, RenderPass pass) {
        for (SceneNode child = firstChild; child != null; child = child.sibling) {
            child.render(camera, pass);
        }
    }

    public SceneNode copy() {
        NodeGroup group = new NodeGroup();
        group.transform.setFrom(transform);
        group.visible = visible;
        for (SceneNode child = firstChild; child != null; child = child.sibling) {
            group.add(child.copy());
        }
        return group;
    }

    public String describe(String prefix, int depth) {
        StringBuffer text = new StringBuffer(prefix).append("group at ").append(getX()).append(',').append(getY()).append(',').append(getZ());
        for (SceneNode child = firstChild; child != null; child = child.sibling) {
            text.append('\n').append(child.describe(prefix + "  ", depth + 1));
        }
        return text.toString();
    }
}
