package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import com.lanredor.arktrader.R;

/** View binding of R.layout.activity_profile. */
public final class ActivityProfileBinding {
    public final LinearLayout root;
    public final SwitchCompat switchLogout;

    private ActivityProfileBinding(LinearLayout root, SwitchCompat switchLogout) {
        this.root = root;
        this.switchLogout = switchLogout;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_profile, null, false);
        return new ActivityProfileBinding((LinearLayout) view, view.findViewById(R.id.switchLogout));
    }
}
