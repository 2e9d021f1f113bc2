/*
 * Gives typed access to the e-souk choices layout: the list and its two filter buttons. inflate
 * passes parent and attach straight to LayoutInflater. It then looks up each child by id on the
 * returned view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lanredor.arktrader.R;

/** View binding of R.layout.choices: the near-by and my-items buttons over the e-souk list. */
public final class ChoicesBinding {
    public final LinearLayout root;
    public final RecyclerView rvEsouk;
    public final Button btnNearBy;
    public final Button btnMyItems;

    private ChoicesBinding(LinearLayout root, RecyclerView rvEsouk, Button btnNearBy, Button btnMyItems) {
        this.root = root;
        this.rvEsouk = rvEsouk;
        this.btnNearBy = btnNearBy;
        this.btnMyItems = btnMyItems;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ChoicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // ChoicesFragment passes attach false, so the view returned is the layout's own root
        // rather than the parent.
        View view = inflater.inflate(R.layout.choices, parent, attach);
        // A child id missing from the layout leaves its field null instead of throwing.
        return new ChoicesBinding((LinearLayout) view, view.findViewById(R.id.rvEsouk),
                view.findViewById(R.id.btnNearBy), view.findViewById(R.id.btnMyItems));
    }
}
