package unnamed;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of a list row whose root is a ConstraintLayout (BindingViewHolder); no layout of the app uses it. */
public final class ItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public ItemBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
