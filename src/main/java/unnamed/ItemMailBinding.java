/*
 * Holds the views of one mail row. Only bind is given, so the caller inflates item_mail itself and
 * passes in the row.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** View binding of a mail row (layout item_mail, R.layout.item_mail); the trailing int of the constructor is unused, written by hand. */
public final class ItemMailBinding {
    public final LinearLayout root;
    public final ImageView markerView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final TextView titleView;

    public ItemMailBinding(LinearLayout root, ImageView markerView, TextView statusView, TextView subtitleView, TextView titleView, int kind) {
        this.root = root;
        this.markerView = markerView;
        this.statusView = statusView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ItemMailBinding bind(View view) {
        // The ids and fields differ in name: mailMarker fills markerView, mailDate fills
        // statusView, mailSender fills subtitleView, and mailSubject fills titleView. The row's
        // top view must be a LinearLayout for the cast.
        return new ItemMailBinding((LinearLayout) view,
                Bindings.require(view, R.id.mailMarker),
                Bindings.require(view, R.id.mailDate),
                Bindings.require(view, R.id.mailSender),
                Bindings.require(view, R.id.mailSubject),
                0);
    }
}
