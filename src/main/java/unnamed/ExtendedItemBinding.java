/*
 * Holds the views of one extended quote row so an adapter can fill in prices without looking them
 * up again. bind takes the row's root view, casts it to ConstraintLayout and finds each child by
 * id, handing the results to the constructor in its parameter order.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of the extended quote row with bid and ask panels (layout extended_item), written by hand. */
public final class ExtendedItemBinding {
    public final ConstraintLayout root;
    /**
     * The ask and bid panels are layouts of their own, apart from the ask and bid text views
     * inside this binding.
     */
    public final ConstraintLayout askLayout;
    public final ConstraintLayout bidLayout;
    public final AppCompatCheckBox selectedBox;
    public final ImageView dragImage;
    public final View rowBar;
    public final TextView ask;
    public final TextView bid;
    public final TextView priceLabel;
    public final TextView netChange;
    public final TextView closePrice;
    public final TextView lastPrice;
    public final TextView open;
    public final TextView high;
    public final TextView low;
    public final TextView spread;
    public final TextView spreadTxt;
    public final TextView symbol;
    public final TextView timestamp;

    /**
     * Takes views that were already found and stores each one as given, with no lookup or check
     * here.
     */
    public ExtendedItemBinding(ConstraintLayout root, ConstraintLayout askLayout, ConstraintLayout bidLayout, AppCompatCheckBox selectedBox, ImageView dragImage, View rowBar, TextView ask, TextView bid, TextView priceLabel, TextView netChange, TextView closePrice, TextView lastPrice, TextView open, TextView high, TextView low, TextView spread, TextView spreadTxt, TextView symbol, TextView timestamp) {
        this.root = root;
        this.askLayout = askLayout;
        this.bidLayout = bidLayout;
        this.selectedBox = selectedBox;
        this.dragImage = dragImage;
        this.rowBar = rowBar;
        this.ask = ask;
        this.bid = bid;
        this.priceLabel = priceLabel;
        this.netChange = netChange;
        this.closePrice = closePrice;
        this.lastPrice = lastPrice;
        this.open = open;
        this.high = high;
        this.low = low;
        this.spread = spread;
        this.spreadTxt = spreadTxt;
        this.symbol = symbol;
        this.timestamp = timestamp;
    }

    /**
     * Returns the same object as the public root field.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ExtendedItemBinding bind(View view) {
        // The arguments must follow the constructor's parameter order: many neighbours share a
        // type, so a swap such as open and high, both TextViews, would still compile but bind the
        // wrong view. The netChange field comes from R.id.netChg, the only id here whose name
        // differs from its field.
        return new ExtendedItemBinding((ConstraintLayout) view,
                Bindings.require(view, R.id.askLayout),
                Bindings.require(view, R.id.bidLayout),
                Bindings.require(view, R.id.selectedBox),
                Bindings.require(view, R.id.dragImage),
                Bindings.require(view, R.id.rowBar),
                Bindings.require(view, R.id.ask),
                Bindings.require(view, R.id.bid),
                Bindings.require(view, R.id.priceLabel),
                Bindings.require(view, R.id.netChg),
                Bindings.require(view, R.id.closePrice),
                Bindings.require(view, R.id.lastPrice),
                Bindings.require(view, R.id.open),
                Bindings.require(view, R.id.high),
                Bindings.require(view, R.id.low),
                Bindings.require(view, R.id.spread),
                Bindings.require(view, R.id.spreadTxt),
                Bindings.require(view, R.id.symbol),
                Bindings.require(view, R.id.timestamp));
    }
}
