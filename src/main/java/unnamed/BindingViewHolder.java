/*
 * RecyclerView view holder that keeps its item binding and uses the binding's root view as the row
 * view.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class BindingViewHolder extends RecyclerView.ViewHolder {
    public final ItemBinding binding;

    public BindingViewHolder(ItemBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
