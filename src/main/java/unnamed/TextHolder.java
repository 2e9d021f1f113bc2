/*
 * Immutable holder for a single string, set once in the constructor.
 */
package unnamed;

public final class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
