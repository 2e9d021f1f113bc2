/*
 * Holds the views of one cart row. bind takes an inflated item_row row, casts its top view to
 * ConstraintLayout and looks up its eighteen children by id, and inflate first creates the row
 * under a RecyclerView parent. Besides text views, the row holds two buttons, an image and a
 * MaterialSpinner, and each of these must have that type in the layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.lanredor.arktrader.R;

/** View binding of an e-souk cart row (layout item_row), written by hand. */
public final class ItemRowBinding {
    public final ConstraintLayout root;
    /**
     * Filled from the view with id R.id.branchButton, not from an id named after the field.
     */
    public final Button buyButton;
    public final Button rowView;
    public final ImageView image;
    public final TextView deliveryGroup;
    public final TextView makingGroup;
    public final TextView premiumLabel;
    public final TextView premiumGroup;
    public final TextView vatGroup;
    /**
     * A library spinner from com.jaredrummler.materialspinner, so the view under R.id.spinner has
     * to be a MaterialSpinner.
     */
    public final MaterialSpinner spinner;
    public final TextView deliveryValue;
    public final TextView descriptionValue;
    public final TextView makingValue;
    public final TextView nameValue;
    public final TextView premiumValue;
    public final TextView priceValue;
    public final TextView currencyValue;
    public final TextView vatValue;
    public final TextView weightValue;

    /**
     * Fourteen of these parameters are TextViews, five before the spinner and nine after it, and
     * the two Buttons share a type as well. Swapping two of the same type still compiles, so the
     * argument order in bind is all that ties each id to its field.
     */
    public ItemRowBinding(ConstraintLayout root, Button buyButton, Button rowView, ImageView image, TextView deliveryGroup, TextView makingGroup, TextView premiumLabel, TextView premiumGroup, TextView vatGroup, MaterialSpinner spinner, TextView deliveryValue, TextView descriptionValue, TextView makingValue, TextView nameValue, TextView premiumValue, TextView priceValue, TextView currencyValue, TextView vatValue, TextView weightValue) {
        this.root = root;
        this.buyButton = buyButton;
        this.rowView = rowView;
        this.image = image;
        this.deliveryGroup = deliveryGroup;
        this.makingGroup = makingGroup;
        this.premiumLabel = premiumLabel;
        this.premiumGroup = premiumGroup;
        this.vatGroup = vatGroup;
        this.spinner = spinner;
        this.deliveryValue = deliveryValue;
        this.descriptionValue = descriptionValue;
        this.makingValue = makingValue;
        this.nameValue = nameValue;
        this.premiumValue = premiumValue;
        this.priceValue = priceValue;
        this.currencyValue = currencyValue;
        this.vatValue = vatValue;
        this.weightValue = weightValue;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ItemRowBinding bind(View view) {
        // The ids are passed in the constructor's parameter order, one per field after root. The
        // cast fails with a ClassCastException if the root of item_row is not a ConstraintLayout.
        return new ItemRowBinding((ConstraintLayout) view,
                Bindings.require(view, R.id.branchButton),
                Bindings.require(view, R.id.rowView),
                Bindings.require(view, R.id.image),
                Bindings.require(view, R.id.deliveryGroup),
                Bindings.require(view, R.id.makingGroup),
                Bindings.require(view, R.id.premiumLabel),
                Bindings.require(view, R.id.premiumGroup),
                Bindings.require(view, R.id.vatGroup),
                Bindings.require(view, R.id.spinner),
                Bindings.require(view, R.id.deliveryValue),
                Bindings.require(view, R.id.descriptionValue),
                Bindings.require(view, R.id.makingValue),
                Bindings.require(view, R.id.nameValue),
                Bindings.require(view, R.id.premiumValue),
                Bindings.require(view, R.id.priceValue),
                Bindings.require(view, R.id.currencyValue),
                Bindings.require(view, R.id.vatValue),
                Bindings.require(view, R.id.weightValue));
    }

    /** Inflates the layout without attaching it to the parent, as RecyclerView needs. */
    public static ItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent supplies its layout parameters, while false leaves the adding of the row
        // to RecyclerView. The returned root goes straight to bind.
        return bind(inflater.inflate(R.layout.item_row, parent, false));
    }
}
