package unnamed;

import java.util.List;

public interface TreeItem extends my0 {
    /**
     * Returns a raw-typed List, so callers cast its elements.
     */
    List getSubItems();
}
