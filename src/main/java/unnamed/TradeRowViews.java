/*
 * Holds a trade row's root and its ten text views, so an adapter can fill them without repeated
 * lookups. inflate creates the layout detached from any parent and passes it to bind. bind looks
 * up each child id through Bindings.require and hands the views to the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanredor.arktrader.R;

/** The views of an open-position or pending-order row (layout trade_row), written by hand. */
public final class TradeRowViews {
    public final View root;
    public final TextView commentView;
    public final TextView commissionView;
    public final TextView dateView;
    public final TextView detailsView;
    public final TextView expiryView;
    public final TextView idView;
    public final TextView priceView;
    public final TextView stopLossView;
    public final TextView takeProfitView;
    public final TextView titleView;

    /**
     * Parameters follow the field order, root first and then alphabetical; swapping two TextView
     * arguments would still compile but would fill the wrong fields.
     */
    public TradeRowViews(View root, TextView commentView, TextView commissionView, TextView dateView, TextView detailsView, TextView expiryView, TextView idView, TextView priceView, TextView stopLossView, TextView takeProfitView, TextView titleView) {
        this.root = root;
        this.commentView = commentView;
        this.commissionView = commissionView;
        this.dateView = dateView;
        this.detailsView = detailsView;
        this.expiryView = expiryView;
        this.idView = idView;
        this.priceView = priceView;
        this.stopLossView = stopLossView;
        this.takeProfitView = takeProfitView;
        this.titleView = titleView;
    }

    /**
     * Returns the same view as the root field, for callers that expect the usual binding accessor.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Works on any view that already holds the trade_row children, such as one built by inflate.
     * Ids are looked up in the same order as the constructor's parameters.
     */
    public static TradeRowViews bind(View view) {
        return new TradeRowViews(view,
                Bindings.require(view, R.id.commentView),
                Bindings.require(view, R.id.commissionView),
                Bindings.require(view, R.id.dateView),
                Bindings.require(view, R.id.detailsView),
                Bindings.require(view, R.id.expiryView),
                Bindings.require(view, R.id.idView),
                Bindings.require(view, R.id.priceView),
                Bindings.require(view, R.id.stopLossView),
                Bindings.require(view, R.id.takeProfitView),
                Bindings.require(view, R.id.titleView));
    }

    /** Inflates the layout without attaching it to the parent, as RecyclerView needs. */
    public static TradeRowViews inflate(LayoutInflater inflater, ViewGroup parent) {
        return bind(inflater.inflate(R.layout.trade_row, parent, false));
    }
}
