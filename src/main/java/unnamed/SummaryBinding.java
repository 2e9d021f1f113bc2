package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding of the e-souk summary row (layout summary), written by hand. */
public final class SummaryBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout buyButton;
    public final TextView deliveryLabel;
    public final TextView altLabel;
    public final TextView totalGroup;
    public final TextView makingLabel;
    public final TextView infoLabel;
    public final TextView premiumLabel;
    public final TextView currencyLabel;
    public final TextView chargesLabel;
    public final TextView buyCaption;
    public final TextView vatLabel;
    public final TextView deliveryValue;
    public final TextView marketValue;
    public final TextView makingValue;
    public final TextView costValue;
    public final TextView premiumValue;
    public final TextView totalValue;
    public final TextView chargesValue;
    public final TextView netValue;
    public final TextView vatValue;

    public SummaryBinding(ConstraintLayout root, ConstraintLayout buyButton, TextView deliveryLabel, TextView altLabel, TextView totalGroup, TextView makingLabel, TextView infoLabel, TextView premiumLabel, TextView currencyLabel, TextView chargesLabel, TextView buyCaption, TextView vatLabel, TextView deliveryValue, TextView marketValue, TextView makingValue, TextView costValue, TextView premiumValue, TextView totalValue, TextView chargesValue, TextView netValue, TextView vatValue) {
        this.root = root;
        this.buyButton = buyButton;
        this.deliveryLabel = deliveryLabel;
        this.altLabel = altLabel;
        this.totalGroup = totalGroup;
        this.makingLabel = makingLabel;
        this.infoLabel = infoLabel;
        this.premiumLabel = premiumLabel;
        this.currencyLabel = currencyLabel;
        this.chargesLabel = chargesLabel;
        this.buyCaption = buyCaption;
        this.vatLabel = vatLabel;
        this.deliveryValue = deliveryValue;
        this.marketValue = marketValue;
        this.makingValue = makingValue;
        this.costValue = costValue;
        this.premiumValue = premiumValue;
        this.totalValue = totalValue;
        this.chargesValue = chargesValue;
        this.netValue = netValue;
        this.vatValue = vatValue;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static SummaryBinding bind(View view) {
        return new SummaryBinding((ConstraintLayout) view,
                Bindings.require(view, 2131362150),
                Bindings.require(view, 2131362539),
                Bindings.require(view, 2131362542),
                Bindings.require(view, 2131362544),
                Bindings.require(view, 2131362546),
                Bindings.require(view, 2131362548),
                Bindings.require(view, 2131362550),
                Bindings.require(view, 2131362552),
                Bindings.require(view, 2131362553),
                Bindings.require(view, 2131362554),
                Bindings.require(view, 2131362556),
                Bindings.require(view, 2131363212),
                Bindings.require(view, 2131363234),
                Bindings.require(view, 2131363255),
                Bindings.require(view, 2131363271),
                Bindings.require(view, 2131363285),
                Bindings.require(view, 2131363336),
                Bindings.require(view, 2131363337),
                Bindings.require(view, 2131363338),
                Bindings.require(view, 2131363347));
    }
}
