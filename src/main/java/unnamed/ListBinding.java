/*
 * Inflates the list layout and hands back its root frame and the RecyclerView inside it. The
 * constructor is private, so inflate is the only way to build one. Inflation always happens
 * detached, and attaching to the parent is a separate step.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** A screen that is one list (layout list). */
public final class ListBinding {
    public final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private ListBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Because inflation passes false, the returned view is the layout's own root and not the
     * parent, so the FrameLayout cast holds even when attaching. When attachToParent is true,
     * parent must be non-null.
     */
    public static ListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.recyclerView);
        // If the layout has no view with this id, inflation fails here and names the missing
        // resource, so the binding never holds a null list.
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.recyclerView));
        }
        return new ListBinding((FrameLayout) root, recyclerView);
    }
}
