package unnamed;

import android.view.View;
import androidx.viewbinding.ViewBindings;

/** The lookup the hand-written bindings share: a required child view, by id. */
final class Bindings {
    private Bindings() {}

    /** The child with this id; a missing one throws with its resource name, as generated bindings do. */
    @SuppressWarnings("unchecked")
    static <T extends View> T require(View root, int id) {
        View found = root.getId() == id ? root : ViewBindings.findChildViewById(root, id);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) found;
    }
}
