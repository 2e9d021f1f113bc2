package unnamed;

/** A screen or list that reloads what it shows. */
public interface Refreshable
{
    void refresh();
}
