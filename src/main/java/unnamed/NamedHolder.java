/*
 * Holds a name that is null whenever bit 1 of flags is set.
 */
package unnamed;

public abstract class NamedHolder {
    public final Object name;

    public NamedHolder(String str, int flags) {
        String value = (flags & 1) != 0 ? null : str;
        this.name = value;
    }
}
