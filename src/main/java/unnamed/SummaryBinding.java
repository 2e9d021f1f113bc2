/*
 * Holds the e-souk summary row's views. bind casts the row's root to ConstraintLayout and resolves
 * twenty child ids through Bindings.require. The constructor stores them in final fields, so a
 * binding always refers to one inflated row. The buy button is the only child that is a
 * ConstraintLayout; the other nineteen children are TextViews.
 */
package unnamed;

import com.lanredor.arktrader.R;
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

    /**
     * Arguments are positional, and nineteen of them share the TextView type, so swapping two
     * compiles silently and would show a value in the wrong label. bind must pass them in exactly
     * this order.
     */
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

    /**
     * Returns the same object as the public root field.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The root cast throws ClassCastException if the row's top view is not a ConstraintLayout. Two
     * ids differ from their fields' names: summaryBuyButton fills buyButton, and
     * summaryPremiumLabel fills premiumLabel, while premiumValue uses the plain id. Children are
     * resolved in argument order, which must line up with the constructor's parameters one for
     * one.
     */
    public static SummaryBinding bind(View view) {
        return new SummaryBinding((ConstraintLayout) view,
                Bindings.require(view, R.id.summaryBuyButton),
                Bindings.require(view, R.id.deliveryLabel),
                Bindings.require(view, R.id.altLabel),
                Bindings.require(view, R.id.totalGroup),
                Bindings.require(view, R.id.makingLabel),
                Bindings.require(view, R.id.infoLabel),
                Bindings.require(view, R.id.summaryPremiumLabel),
                Bindings.require(view, R.id.currencyLabel),
                Bindings.require(view, R.id.chargesLabel),
                Bindings.require(view, R.id.buyCaption),
                Bindings.require(view, R.id.vatLabel),
                Bindings.require(view, R.id.deliveryValue),
                Bindings.require(view, R.id.marketValue),
                Bindings.require(view, R.id.makingValue),
                Bindings.require(view, R.id.costValue),
                Bindings.require(view, R.id.premiumValue),
                Bindings.require(view, R.id.totalValue),
                Bindings.require(view, R.id.chargesValue),
                Bindings.require(view, R.id.netValue),
                Bindings.require(view, R.id.vatValue));
    }
}
