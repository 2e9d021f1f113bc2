package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of the extended quote row with bid and ask panels (layout extended_item), written by hand. */
public final class ExtendedItemBinding {
    public final ConstraintLayout root;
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

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ExtendedItemBinding bind(View view) {
        return new ExtendedItemBinding((ConstraintLayout) view,
                Bindings.require(view, 2131362133),
                Bindings.require(view, 2131362175),
                Bindings.require(view, 2131362389),
                Bindings.require(view, 2131362438),
                Bindings.require(view, 2131362916),
                Bindings.require(view, 2131363168),
                Bindings.require(view, 2131363175),
                Bindings.require(view, 2131363184),
                Bindings.require(view, 2131363227),
                Bindings.require(view, 2131363228),
                Bindings.require(view, 2131363229),
                Bindings.require(view, 2131363230),
                Bindings.require(view, 2131363242),
                Bindings.require(view, 2131363252),
                Bindings.require(view, 2131363308),
                Bindings.require(view, 2131363315),
                Bindings.require(view, 2131363322),
                Bindings.require(view, 2131363328));
    }
}
