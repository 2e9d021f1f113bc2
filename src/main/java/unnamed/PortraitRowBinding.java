/*
 * Holds the views of one portrait quote row, found once by id in bind, so callers reach them as
 * fields instead of searching the row again. bind receives the inflated row, whose root must be a
 * ConstraintLayout, and passes each looked-up child to the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lanredor.arktrader.R;

/** View binding of the portrait quote row (layout portrait_row); the adapter looks its views up itself, written by hand. */
public final class PortraitRowBinding {
    public final ConstraintLayout rootView;
    /**
     * Found under R.id.primaryButton. Field names and ids also differ for the ask and bid
     * backgrounds, found under askLayout and bidLayout.
     */
    public final Button oneClickButton;
    public final Button secondaryButton;
    public final ConstraintLayout actionsLayout;
    public final ConstraintLayout askBackground;
    public final ConstraintLayout bidBackground;
    public final AppCompatCheckBox checkBox;
    public final ImageView selectIcon;
    public final AppCompatImageView labelIcon;
    public final View colorBar;
    public final TextView askText;
    public final TextView bidText;
    public final TextView nameText;

    /**
     * Stores the views as given, with no lookup or check of its own.
     */
    public PortraitRowBinding(ConstraintLayout rootView, Button oneClickButton, Button secondaryButton, ConstraintLayout actionsLayout, ConstraintLayout askBackground, ConstraintLayout bidBackground, AppCompatCheckBox checkBox, ImageView selectIcon, AppCompatImageView labelIcon, View colorBar, TextView askText, TextView bidText, TextView nameText) {
        this.rootView = rootView;
        this.oneClickButton = oneClickButton;
        this.secondaryButton = secondaryButton;
        this.actionsLayout = actionsLayout;
        this.askBackground = askBackground;
        this.bidBackground = bidBackground;
        this.checkBox = checkBox;
        this.selectIcon = selectIcon;
        this.labelIcon = labelIcon;
        this.colorBar = colorBar;
        this.askText = askText;
        this.bidText = bidText;
        this.nameText = nameText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups must follow the constructor's parameter order. Several parameters share a type
     * (two Buttons, three ConstraintLayouts after the root, three TextViews), so swapping two of
     * them would still compile yet bind the wrong views.
     */
    public static PortraitRowBinding bind(View view) {
        return new PortraitRowBinding((ConstraintLayout) view,
                Bindings.require(view, R.id.primaryButton),
                Bindings.require(view, R.id.secondaryButton),
                Bindings.require(view, R.id.actionsLayout),
                Bindings.require(view, R.id.askLayout),
                Bindings.require(view, R.id.bidLayout),
                Bindings.require(view, R.id.checkBox),
                Bindings.require(view, R.id.selectIcon),
                Bindings.require(view, R.id.labelIcon),
                Bindings.require(view, R.id.colorBar),
                Bindings.require(view, R.id.askText),
                Bindings.require(view, R.id.bidText),
                Bindings.require(view, R.id.nameText));
    }
}
