/*
 * Inflates the symbol specification layout and looks up each of its views once, so the screen
 * fills its fields through typed references instead of repeated lookups. inflate is the only way
 * to build one: the private constructor runs find for the toolbar and every text field in turn,
 * and the first id that isn't in the layout stops construction with a NullPointerException naming
 * that id's resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.lanredor.arktrader.R;

/** The views of the symbol specification screen (layout details). */
public final class DetailsBinding {
    /**
     * The inflated root, also handed out by getRoot typed as a plain View.
     */
    public final LinearLayout rootView;
    public final Toolbar toolbar;
    /**
     * One TextView per shown value, each found by the resource id of the same name, so renaming a
     * field or an id in the layout means changing both.
     */
    public final TextView premiumRolloverLabel, dailyRolloverLabel, symbolName, referenceCurrency, contractSize,
            minAmountPerDeal, maxAmountPerDeal, maxQuantity, openCommission, closeCommission, limitOffset,
            stopOffset, decimalDigits, intraDayCommission, requiredMargin, autoCancelEntryOrders,
            autoCancelSltpOrders, closeCancelAllOnExpiry, openTime, closeTime, dailyClose1, dailyClose2,
            dailyClose3, expiryDate, description, spread, buyRequiredMargin, sellRequiredMargin,
            buyHoldingMargin, sellHoldingMargin, buyRestriction, sellRestriction, pipValue;

    private DetailsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // All final fields must be assigned here; if any lookup throws, the constructor never
        // returns, so no half-filled binding escapes.
        toolbar = find(rootView, R.id.toolbar);
        premiumRolloverLabel = find(rootView, R.id.premiumRolloverLabel);
        dailyRolloverLabel = find(rootView, R.id.dailyRolloverLabel);
        symbolName = find(rootView, R.id.symbolName);
        referenceCurrency = find(rootView, R.id.referenceCurrency);
        contractSize = find(rootView, R.id.contractSize);
        minAmountPerDeal = find(rootView, R.id.minAmountPerDeal);
        maxAmountPerDeal = find(rootView, R.id.maxAmountPerDeal);
        maxQuantity = find(rootView, R.id.maxQuantity);
        openCommission = find(rootView, R.id.openCommission);
        closeCommission = find(rootView, R.id.closeCommission);
        limitOffset = find(rootView, R.id.limitOffset);
        stopOffset = find(rootView, R.id.stopOffset);
        decimalDigits = find(rootView, R.id.decimalDigits);
        intraDayCommission = find(rootView, R.id.intraDayCommission);
        requiredMargin = find(rootView, R.id.requiredMargin);
        autoCancelEntryOrders = find(rootView, R.id.autoCancelEntryOrders);
        autoCancelSltpOrders = find(rootView, R.id.autoCancelSltpOrders);
        closeCancelAllOnExpiry = find(rootView, R.id.closeCancelAllOnExpiry);
        openTime = find(rootView, R.id.openTime);
        closeTime = find(rootView, R.id.closeTime);
        dailyClose1 = find(rootView, R.id.dailyClose1);
        dailyClose2 = find(rootView, R.id.dailyClose2);
        dailyClose3 = find(rootView, R.id.dailyClose3);
        expiryDate = find(rootView, R.id.expiryDate);
        description = find(rootView, R.id.description);
        spread = find(rootView, R.id.spread);
        buyRequiredMargin = find(rootView, R.id.buyRequiredMargin);
        sellRequiredMargin = find(rootView, R.id.sellRequiredMargin);
        buyHoldingMargin = find(rootView, R.id.buyHoldingMargin);
        sellHoldingMargin = find(rootView, R.id.sellHoldingMargin);
        buyRestriction = find(rootView, R.id.buyRestriction);
        sellRestriction = find(rootView, R.id.sellRestriction);
        pipValue = find(rootView, R.id.pipValue);
    }

    public View getRoot() {
        return rootView;
    }

    public static DetailsBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent and attachToRoot false returns the layout's own root, which
        // this cast requires to be a LinearLayout; any other root type throws ClassCastException.
        return new DetailsBinding((LinearLayout) inflater.inflate(R.layout.details, null, false));
    }

    /**
     * Generic over the expected view type: with erasure the real cast happens at each assignment
     * in the constructor, so a view of the wrong class fails there with ClassCastException, not
     * inside this method.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            // getResourceName turns the int id into its package:type/name form, such as ending in
            // id/spread, so the message names the view the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
