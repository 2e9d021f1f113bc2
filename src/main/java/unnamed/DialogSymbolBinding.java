/*
 * Holds the views of the symbol pop-up layout under typed fields: buttons, icons, texts and areas.
 * inflate creates the layout with no parent and hands it to bind, which fetches each child by id
 * through Bindings.require and passes them to the constructor in the order of its parameters; the
 * constructor only stores them. bind also serves a view inflated elsewhere, as long as it contains
 * all these ids.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.lanredor.arktrader.R;

/** View binding of the symbol pop-up (layout dialog_symbol), written by hand. */
public final class DialogSymbolBinding {
    /**
     * The view bind was given, returned again by getRoot.
     */
    public final View root;
    public final TextView addedHint;
    /**
     * Several fields are typed View rather than a widget class, so only View methods such as
     * visibility and click listeners are reachable on them without a cast.
     */
    public final View background;
    public final View buyButton;
    public final View buyIcon;
    public final View cashFlowArea;
    public final View chartButton;
    public final TextView currencyText;
    public final TextView currencyText2;
    public final TextView descriptionText;
    public final View extraArea;
    public final View extraButton;
    public final TextView extraHintText;
    public final View favoriteButton;
    /**
     * The seven icons are typed ImageView, so their drawables can be set directly.
     */
    public final ImageView iconA;
    public final ImageView iconB;
    public final ImageView iconC;
    public final ImageView iconD;
    public final ImageView iconE;
    public final ImageView iconF;
    public final ImageView iconG;
    public final TextView nameText;
    public final View sellButton;
    public final View sellIcon;
    public final View smallTradeArea;

    /**
     * Parameter order must match the argument order in bind exactly; many neighbours share the
     * type View or TextView, so a swapped pair still compiles and wires the wrong view to the
     * field.
     */
    public DialogSymbolBinding(View root, TextView addedHint, View background, View buyButton, View buyIcon, View cashFlowArea, View chartButton, TextView currencyText, TextView currencyText2, TextView descriptionText, View extraArea, View extraButton, TextView extraHintText, View favoriteButton, ImageView iconA, ImageView iconB, ImageView iconC, ImageView iconD, ImageView iconE, ImageView iconF, ImageView iconG, TextView nameText, View sellButton, View sellIcon, View smallTradeArea) {
        this.root = root;
        this.addedHint = addedHint;
        this.background = background;
        this.buyButton = buyButton;
        this.buyIcon = buyIcon;
        this.cashFlowArea = cashFlowArea;
        this.chartButton = chartButton;
        this.currencyText = currencyText;
        this.currencyText2 = currencyText2;
        this.descriptionText = descriptionText;
        this.extraArea = extraArea;
        this.extraButton = extraButton;
        this.extraHintText = extraHintText;
        this.favoriteButton = favoriteButton;
        this.iconA = iconA;
        this.iconB = iconB;
        this.iconC = iconC;
        this.iconD = iconD;
        this.iconE = iconE;
        this.iconF = iconF;
        this.iconG = iconG;
        this.nameText = nameText;
        this.sellButton = sellButton;
        this.sellIcon = sellIcon;
        this.smallTradeArea = smallTradeArea;
    }

    public View getRoot() {
        return root;
    }

    public static DialogSymbolBinding bind(View view) {
        // Arguments follow the constructor's parameter order, one lookup by id under view per
        // field, with the root itself passed first as the view it was given.
        return new DialogSymbolBinding(view,
                Bindings.require(view, R.id.addedHint),
                Bindings.require(view, R.id.background),
                Bindings.require(view, R.id.buyButton),
                Bindings.require(view, R.id.buyIcon),
                Bindings.require(view, R.id.cashFlowArea),
                Bindings.require(view, R.id.chartButton),
                Bindings.require(view, R.id.currencyText),
                Bindings.require(view, R.id.currencyText2),
                Bindings.require(view, R.id.descriptionText),
                Bindings.require(view, R.id.extraArea),
                Bindings.require(view, R.id.extraButton),
                Bindings.require(view, R.id.extraHintText),
                Bindings.require(view, R.id.favoriteButton),
                Bindings.require(view, R.id.iconA),
                Bindings.require(view, R.id.iconB),
                Bindings.require(view, R.id.iconC),
                Bindings.require(view, R.id.iconD),
                Bindings.require(view, R.id.iconE),
                Bindings.require(view, R.id.iconF),
                Bindings.require(view, R.id.iconG),
                Bindings.require(view, R.id.nameText),
                Bindings.require(view, R.id.sellButton),
                Bindings.require(view, R.id.sellIcon),
                Bindings.require(view, R.id.smallTradeArea));
    }

    public static DialogSymbolBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the root carries no layout params until the dialog that
        // shows it adds them.
        return bind(inflater.inflate(R.layout.dialog_symbol, null, false));
    }
}
