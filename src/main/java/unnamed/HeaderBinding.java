package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanredor.arktrader.R;

/** View binding of a list header row (layout item_header), written by hand. */
public final class HeaderBinding {
    public final View root;
    public final TextView title;

    public HeaderBinding(View root, TextView title) {
        this.root = root;
        this.title = title;
    }

    public View getRoot() {
        return root;
    }

    public static HeaderBinding bind(View view) {
        return new HeaderBinding(view,
                Bindings.require(view, R.id.title));
    }

    /** Inflates the layout without attaching it to the parent, as RecyclerView needs. */
    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.item_header, parent, false));
    }
}
