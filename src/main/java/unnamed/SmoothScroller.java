/*
 * Smooth scroller whose per-pixel scroll time is 100 ms divided by screen dpi, e.g. 480 dpi gives
 * about 0.21 ms.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class SmoothScroller extends LinearSmoothScroller {
   @Override
   public final float calculateSpeedPerPixel(DisplayMetrics metrics) {
      return 100.0F / metrics.densityDpi;
   }

   public SmoothScroller(Context context) {
      super(context);
   }
}
