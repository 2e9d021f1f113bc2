/*
 * Immutable pair of an enabled flag and a text string.
 */
package unnamed;

public final class ToggleText {
    public final boolean enabled;
    public final String text;

    public ToggleText(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }
}
