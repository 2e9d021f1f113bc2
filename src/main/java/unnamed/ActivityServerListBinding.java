/*
 * Gives the server list screen its views: inflate builds the layout and finds the list by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.lanredor.arktrader.R;

/** View binding of R.layout.activity_server_list. */
public final class ActivityServerListBinding {
    public final SwipeRefreshLayout root;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final ListView serverList;

    /**
     * The root and swipeRefreshLayout are the same object, so only two views are passed in.
     */
    private ActivityServerListBinding(SwipeRefreshLayout root, ListView serverList) {
        this.root = root;
        this.swipeRefreshLayout = root;
        this.serverList = serverList;
    }

    public SwipeRefreshLayout getRoot() {
        return root;
    }

    public static ActivityServerListBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_server_list, null, false);
        // The cast requires the layout's top view to be a SwipeRefreshLayout, and the root is not
        // attached to any parent.
        return new ActivityServerListBinding((SwipeRefreshLayout) view, view.findViewById(R.id.serverList));
    }
}
