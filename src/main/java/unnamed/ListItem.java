/*
 * List entry base with a view type; toString gives the simple class name.
 */
package unnamed;

public abstract class ListItem {
    public abstract int getViewType();

    @Override
    public final String toString() {
        return getClass().getSimpleName();
    }
}
