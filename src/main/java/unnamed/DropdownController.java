package unnamed;

import android.widget.AutoCompleteTextView;

/**
 * Stands for Material's package-private DropdownMenuEndIconDelegate: after the text changed, the end
 * icon follows whether the drop-down is showing.
 */
public abstract class DropdownController {
    public AutoCompleteTextView dropdown;
    public boolean lastPopupShowing;

    /** setEndIconChecked. */
    public abstract void onPopupChanged(boolean showing);
}
