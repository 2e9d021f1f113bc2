/*
 * Holds the views of one history row so the list can fill them without looking each one up again.
 * bind takes an already inflated row and gathers its sixteen child views by id. inflate first
 * creates the row from history_item under the RecyclerView parent. HistoryAdapter makes one
 * binding per new view holder through inflate, and the row listeners later read its public fields,
 * such as titleText.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lanredor.arktrader.R;

/** View binding of a history row (layout history_item), written by hand. */
public final class HistoryItemBinding {
    /**
     * The row's own top view, kept as the plain View that inflate returned, with no cast to a
     * layout type.
     */
    public final View root;
    public final View container;
    public final TextView closePriceLabel;
    public final TextView closePriceText;
    public final TextView commentText;
    public final TextView commissionLabel;
    public final TextView commissionText;
    public final TextView dateText;
    /**
     * This is the only child typed as a ConstraintLayout, so the view under R.id.detailsLayout has
     * to be one for bind to pass it here.
     */
    public final ConstraintLayout detailsLayout;
    public final TextView idText;
    public final TextView openDateText;
    public final TextView openPriceLabel;
    public final TextView openPriceText;
    public final TextView profitText;
    public final TextView refPriceLabel;
    public final TextView refPriceText;
    /**
     * HistoryLongClickListener copies this view's text, followed by the entry id, to the
     * clipboard.
     */
    public final TextView titleText;

    /**
     * Fourteen of these parameters are TextViews, so two of them given in the wrong order still
     * compile. The order of the ids in bind is all that ties each view to its field.
     */
    public HistoryItemBinding(View root, View container, TextView closePriceLabel, TextView closePriceText, TextView commentText, TextView commissionLabel, TextView commissionText, TextView dateText, ConstraintLayout detailsLayout, TextView idText, TextView openDateText, TextView openPriceLabel, TextView openPriceText, TextView profitText, TextView refPriceLabel, TextView refPriceText, TextView titleText) {
        this.root = root;
        this.container = container;
        this.closePriceLabel = closePriceLabel;
        this.closePriceText = closePriceText;
        this.commentText = commentText;
        this.commissionLabel = commissionLabel;
        this.commissionText = commissionText;
        this.dateText = dateText;
        this.detailsLayout = detailsLayout;
        this.idText = idText;
        this.openDateText = openDateText;
        this.openPriceLabel = openPriceLabel;
        this.openPriceText = openPriceText;
        this.profitText = profitText;
        this.refPriceLabel = refPriceLabel;
        this.refPriceText = refPriceText;
        this.titleText = titleText;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Passes view itself as root, then one Bindings.require result per child id, in the
     * constructor's parameter order.
     */
    public static HistoryItemBinding bind(View view) {
        return new HistoryItemBinding(view,
                Bindings.require(view, R.id.container),
                Bindings.require(view, R.id.closePriceLabel),
                Bindings.require(view, R.id.closePriceText),
                Bindings.require(view, R.id.commentText),
                Bindings.require(view, R.id.commissionLabel),
                Bindings.require(view, R.id.commissionText),
                Bindings.require(view, R.id.dateText),
                Bindings.require(view, R.id.detailsLayout),
                Bindings.require(view, R.id.idText),
                Bindings.require(view, R.id.openDateText),
                Bindings.require(view, R.id.openPriceLabel),
                Bindings.require(view, R.id.openPriceText),
                Bindings.require(view, R.id.profitText),
                Bindings.require(view, R.id.refPriceLabel),
                Bindings.require(view, R.id.refPriceText),
                Bindings.require(view, R.id.titleText));
    }

    /** Inflates the layout without attaching it to the parent, as RecyclerView needs. */
    public static HistoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent gives the row the parent's layout parameters, while false leaves the
        // adding of the row to RecyclerView. The returned row root goes straight to bind.
        return bind(inflater.inflate(R.layout.history_item, parent, false));
    }
}
