package unnamed;

import java.util.List;

/**
 * Extends TreeItemBase with a raw list of sub-items for nested items.
 */
public interface TreeItem extends TreeItemBase {
    List getSubItems();
}
