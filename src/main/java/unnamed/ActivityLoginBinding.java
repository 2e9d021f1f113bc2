/*
 * Gives the login form its views: inflate builds the layout and finds the four child views by id,
 * and getRoot hands back the top view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.lanredor.arktrader.R;

/** View binding of R.layout.activity_login, the login form. */
public final class ActivityLoginBinding {
    public final LinearLayout root;
    public final AppCompatSpinner spinner;
    public final MaterialAutoCompleteTextView autoCompleteInput;
    public final TextInputEditText textInput;
    public final ImageView imageView;

    /**
     * Private, so inflate is the only way to build one.
     */
    private ActivityLoginBinding(LinearLayout root, AppCompatSpinner spinner,
            MaterialAutoCompleteTextView autoCompleteInput, TextInputEditText textInput, ImageView imageView) {
        this.root = root;
        this.spinner = spinner;
        this.autoCompleteInput = autoCompleteInput;
        this.textInput = textInput;
        this.imageView = imageView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add the root itself.
        View view = inflater.inflate(R.layout.activity_login, null, false);
        // The cast fails if the layout's top view is not a LinearLayout, and an id missing from
        // the layout leaves its field null.
        return new ActivityLoginBinding((LinearLayout) view,
                view.findViewById(R.id.spinner),
                view.findViewById(R.id.autoCompleteInput),
                view.findViewById(R.id.textInput),
                view.findViewById(R.id.imageView));
    }
}
