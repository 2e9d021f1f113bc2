/*
 * Layout parameters for LinearLayout children that add three public slots: an int type, an
 * Interpolator and an AppBarLayout child scroll effect. Each constructor only forwards to the
 * matching LinearLayout.LayoutParams constructor, so the added fields start at 0 or null until
 * set.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import com.google.android.material.appbar.AppBarLayout;

public final class AnimatedLayoutParams extends LinearLayout.LayoutParams {
    public int animationType;
    public Interpolator interpolator;
    public AppBarLayout.ChildScrollEffect transition;

    public AnimatedLayoutParams(int width, int height) {
        super(width, height);
    }

    public AnimatedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AnimatedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public AnimatedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public AnimatedLayoutParams(LinearLayout.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
