package unnamed;

import androidx.customview.widget.ViewDragHelper;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Stands for SideSheetBehavior.StateSettlingTracker, with the behavior's private drag helper and
 * setStateInternal, which the tracker reaches from inside the behavior.
 */
public abstract class SideSheetController {
    public boolean pending;
    public SideSheetBehavior<?> behavior;
    public ViewDragHelper dragger;
    public int targetState;

    /** continueSettlingToState. */
    public abstract void slideTo(int state);

    /** The behavior's setStateInternal. */
    public abstract void setStateInternal(int state);
}
