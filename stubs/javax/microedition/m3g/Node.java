// Stand-in for M3G (JSR-184), which no registry serves: it keeps what it is given and draws nothing.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    /**
     * Keeps a parent but has no getParent, which M3G's Node has.
     */
    Group parent;

}
