/*
 * Holds the views of the cash-request confirmation dialog as typed fields, so callers avoid
 * repeated lookups. An instance can be obtained only through inflate, because the constructor is
 * private. inflate inflates the layout with no parent and casts its root to LinearLayout. It then
 * fills each remaining field with findViewById on that root. Every field is final and set once,
 * and getRoot returns that same root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lanredor.arktrader.R;

/** View binding of R.layout.cash_request_dialog, the dialog that confirms a cash request. */
public final class CashRequestDialogBinding {
    public final LinearLayout root;
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final LinearLayout btnDialogLayout;
    public final FrameLayout negative;
    public final ImageView cancelBtn;
    public final FrameLayout positive;
    public final ImageView confirmBtn;

    private CashRequestDialogBinding(LinearLayout root, TextView messageText, ProgressBar progressBar,
            LinearLayout btnDialogLayout, FrameLayout negative, ImageView cancelBtn, FrameLayout positive,
            ImageView confirmBtn) {
        this.root = root;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.btnDialogLayout = btnDialogLayout;
        this.negative = negative;
        this.cancelBtn = cancelBtn;
        this.positive = positive;
        this.confirmBtn = confirmBtn;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static CashRequestDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent and attach false, the root gets no LayoutParams from its XML layout_
        // attributes, so whatever view hosts it must supply them.
        View view = inflater.inflate(R.layout.cash_request_dialog, null, false);
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        // findViewById returns null for an id the layout lacks, so a field can be null here;
        // Bindings.require would throw instead.
        return new CashRequestDialogBinding((LinearLayout) view,
                view.findViewById(R.id.messageText),
                view.findViewById(R.id.progressBar),
                view.findViewById(R.id.btnDialogLayout),
                view.findViewById(R.id.negative),
                view.findViewById(R.id.cancelBtn),
                view.findViewById(R.id.positive),
                view.findViewById(R.id.confirmBtn));
    }
}
