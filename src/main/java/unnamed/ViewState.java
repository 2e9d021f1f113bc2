/*
 * Mutable record of a view's state: bounds, visibility, interaction and elevation flags, and
 * related helpers and extras. It has no behavior, and its fields start at null, 0 or false.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class ViewState {
    public StateAnimator animator;
    public ViewBehavior behavior;
    public int bottom;
    public CueInfo cue;
    public boolean elevated;
    public boolean enabled;
    public boolean hovered;
    public int left;
    public OutlineSource outlineProvider;
    public boolean pressed;
    public boolean selected;
    public int top;
    public View view;
    public View anchorView;
    public int visibility;
    public Bundle extras;
}
