/*
 * Holds the views of one compact quote row so an adapter can fill each price field without looking
 * it up again. bind is the entry point: it takes the row's root view, finds each child under it by
 * id and hands them all to the constructor in the same order as the fields.
 */
package unnamed;

import com.lanredor.arktrader.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of the compact quote row (layout compact_item), written by hand. */
public final class CompactItemBinding {
    /**
     * The very view handed to bind, not a child found by id; getRoot returns it.
     */
    public final ConstraintLayout root;
    public final AppCompatCheckBox selectedBox;
    public final ImageView dragImage;
    public final AppCompatImageView holdingStatus;
    /**
     * A plain View, unlike the text, image and check box fields around it.
     */
    public final View rowBar;
    public final TextView ask;
    public final TextView bid;
    public final TextView netChg;
    public final TextView closePrice;
    public final TextView lastPrice;
    public final TextView open;
    public final TextView high;
    public final TextView low;
    public final TextView spreadTxt;
    public final TextView symbol;
    public final TextView timestamp;

    /**
     * The parameters are positional: bind passes sixteen views in exactly this order, so adding or
     * reordering a field means changing both lists, or two views of the same type could end up
     * swapped without any error.
     */
    public CompactItemBinding(ConstraintLayout root, AppCompatCheckBox selectedBox, ImageView dragImage, AppCompatImageView holdingStatus, View rowBar, TextView ask, TextView bid, TextView netChg, TextView closePrice, TextView lastPrice, TextView open, TextView high, TextView low, TextView spreadTxt, TextView symbol, TextView timestamp) {
        this.root = root;
        this.selectedBox = selectedBox;
        this.dragImage = dragImage;
        this.holdingStatus = holdingStatus;
        this.rowBar = rowBar;
        this.ask = ask;
        this.bid = bid;
        this.netChg = netChg;
        this.closePrice = closePrice;
        this.lastPrice = lastPrice;
        this.open = open;
        this.high = high;
        this.low = low;
        this.spreadTxt = spreadTxt;
        this.symbol = symbol;
        this.timestamp = timestamp;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static CompactItemBinding bind(View view) {
        // The cast needs the passed view to be the row's ConstraintLayout root; any other view
        // type throws ClassCastException before any child is looked up.
        return new CompactItemBinding((ConstraintLayout) view,
                Bindings.require(view, R.id.selectedBox),
                Bindings.require(view, R.id.dragImage),
                Bindings.require(view, R.id.holdingStatus),
                Bindings.require(view, R.id.rowBar),
                Bindings.require(view, R.id.ask),
                Bindings.require(view, R.id.bid),
                Bindings.require(view, R.id.netChg),
                Bindings.require(view, R.id.closePrice),
                Bindings.require(view, R.id.lastPrice),
                Bindings.require(view, R.id.open),
                Bindings.require(view, R.id.high),
                Bindings.require(view, R.id.low),
                Bindings.require(view, R.id.spreadTxt),
                Bindings.require(view, R.id.symbol),
                Bindings.require(view, R.id.timestamp));
    }
}
