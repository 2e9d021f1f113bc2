/*
 * Holds the views of the deposit-request form. The constructor stores whatever it is given, null
 * included, and nothing here inflates or finds views. getRoot returns the form's top layout.
 */
package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

/** View binding of the deposit-request form (AddDepositRequestActivity), in the argument order its onCreate uses. */
public final class AddDepositRequestBinding {
    /**
     * The root is passed in like any other view, so the caller must supply the layout's top view
     * here.
     */
    public final ConstraintLayout root;
    public final Button submitButton;
    public final Button secondaryButton;
    public final EditText amountInput;
    public final EditText descriptionInput;
    public final ImageView bankImage;
    public final MaterialSpinner bankSpinner;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final TextView messageText;
    public final TextView bankDetails;

    /**
     * Eleven positional parameters, with two Buttons, two EditTexts and three TextViews side by
     * side. Swapped arguments of the same type compile and land in the wrong fields.
     */
    public AddDepositRequestBinding(ConstraintLayout root, Button submitButton, Button secondaryButton,
            EditText amountInput, EditText descriptionInput, ImageView bankImage, MaterialSpinner bankSpinner,
            Toolbar toolbar, TextView toolbarTitle, TextView messageText, TextView bankDetails) {
        this.root = root;
        this.submitButton = submitButton;
        this.secondaryButton = secondaryButton;
        this.amountInput = amountInput;
        this.descriptionInput = descriptionInput;
        this.bankImage = bankImage;
        this.bankSpinner = bankSpinner;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.messageText = messageText;
        this.bankDetails = bankDetails;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
