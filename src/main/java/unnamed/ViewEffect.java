package unnamed;

import android.view.View;

/** Stands for the view holder part of Material's `BaseTransientBottomBar`: the bar's view that is animated. */
public abstract class ViewEffect {
    public View view;
}
