/*
 * Gives the profile screen its root and five controls: inflate builds the layout and looks each
 * control up by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import com.lanredor.arktrader.R;

/** View binding of R.layout.activity_profile. */
public final class ActivityProfileBinding {
    public final LinearLayout root;
    public final SwitchCompat switchLogout;
    public final EditText fullNameInput;
    public final EditText emailInput;
    public final EditText phoneInput;
    public final Button saveButton;

    /**
     * Private, so every instance comes from inflate.
     */
    private ActivityProfileBinding(LinearLayout root, SwitchCompat switchLogout, EditText fullNameInput,
            EditText emailInput, EditText phoneInput, Button saveButton) {
        this.root = root;
        this.switchLogout = switchLogout;
        this.fullNameInput = fullNameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.saveButton = saveButton;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached, so the caller adds the root.
        View view = inflater.inflate(R.layout.activity_profile, null, false);
        // Field names differ from the layout ids, for example fullNameInput comes from
        // profile_full_name, so search by id when changing the layout. The root cast fails if the
        // top view is not a LinearLayout.
        return new ActivityProfileBinding((LinearLayout) view, view.findViewById(R.id.switchLogout),
                view.findViewById(R.id.profile_full_name), view.findViewById(R.id.profile_email),
                view.findViewById(R.id.profile_phone), view.findViewById(R.id.profile_save));
    }
}
