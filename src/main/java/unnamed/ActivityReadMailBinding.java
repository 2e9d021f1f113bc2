/*
 * Gives the mail-reading screen its root and the subject and body texts, found by id after inflate
 * builds the layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lanredor.arktrader.R;

/** View binding of R.layout.activity_read_mail. */
public final class ActivityReadMailBinding {
    public final LinearLayout root;
    public final TextView subjectText;
    public final TextView bodyText;

    /**
     * Private constructor, so instances are built only through inflate.
     */
    private ActivityReadMailBinding(LinearLayout root, TextView subjectText, TextView bodyText) {
        this.root = root;
        this.subjectText = subjectText;
        this.bodyText = bodyText;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityReadMailBinding inflate(LayoutInflater inflater) {
        // No parent and not attached, so the caller adds the root; a missing id leaves its field
        // null.
        View view = inflater.inflate(R.layout.activity_read_mail, null, false);
        return new ActivityReadMailBinding((LinearLayout) view, view.findViewById(R.id.subjectText),
                view.findViewById(R.id.bodyText));
    }
}
