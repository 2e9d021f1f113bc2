package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class BindingViewHolder extends androidx.recyclerview.widget.q {
    public final ItemBinding binding;

    public BindingViewHolder(ItemBinding binding) {
        // The binding's root must be a ConstraintLayout, or this cast throws ClassCastException.
        super((ConstraintLayout) binding.rootView);
        this.binding = binding;
    }
}
