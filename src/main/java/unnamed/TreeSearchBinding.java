/*
 * Inflates R.layout.tree_search and keeps its root frame, tree view and result list. The private
 * constructor leaves inflate as the only way to get an instance.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lanredor.arktrader.R;
import io.github.dingyi222666.view.treeview.TreeView;

/** View binding of R.layout.tree_search: the tree and the search result list. */
public final class TreeSearchBinding {
    public final FrameLayout root;
    public final TreeView treeView;
    public final RecyclerView resultList;

    private TreeSearchBinding(FrameLayout root, TreeView treeView, RecyclerView resultList) {
        this.root = root;
        this.treeView = treeView;
        this.resultList = resultList;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static TreeSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.tree_search, parent, attach);
        // The cast expects the layout's root to be a FrameLayout. With attach true, LayoutInflater
        // returns the parent instead, so the cast and lookups then act on the parent.
        return new TreeSearchBinding((FrameLayout) view, view.findViewById(R.id.treeView), view.findViewById(R.id.resultList));
    }
}
