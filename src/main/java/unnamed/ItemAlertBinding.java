/*
 * Holds the five views of one price-alert row. bind takes an inflated item_alert row and looks up
 * its four children by id, and inflate first creates the row under a RecyclerView parent. The
 * row's top view must be a LinearLayout, and its marker must be a checkbox.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import com.lanredor.arktrader.R;

/** View binding of a price-alert row (layout item_alert), written by hand. */
public final class ItemAlertBinding {
    public final LinearLayout root;
    /**
     * This is a checkbox rather than a plain view, so the view under R.id.markerView has to be an
     * AppCompatCheckBox.
     */
    public final AppCompatCheckBox markerView;
    public final ImageView statusView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ItemAlertBinding(LinearLayout root, AppCompatCheckBox markerView, ImageView statusView, TextView subtitleView, TextView titleView) {
        this.root = root;
        this.markerView = markerView;
        this.statusView = statusView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ItemAlertBinding bind(View view) {
        // The cast makes the row's top view a LinearLayout; any other root in item_alert fails
        // here with a ClassCastException.
        return new ItemAlertBinding((LinearLayout) view,
                Bindings.require(view, R.id.markerView),
                Bindings.require(view, R.id.statusView),
                Bindings.require(view, R.id.subtitleView),
                Bindings.require(view, R.id.titleView));
    }

    /** Inflates the layout without attaching it to the parent, as RecyclerView needs. */
    public static ItemAlertBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.item_alert, parent, false));
    }
}
