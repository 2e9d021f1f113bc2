package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.lanredor.arktrader.R;

/** View binding of the empty row of the e-souk list (layout item_placeholder), written by hand. */
public final class PlaceholderBinding {
    public final View root;

    public PlaceholderBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public static PlaceholderBinding bind(View view) {
        return new PlaceholderBinding(view);
    }

    /** Inflates the layout without attaching it to [parent], as RecyclerView needs. */
    public static PlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.item_placeholder, parent, false));
    }
}
