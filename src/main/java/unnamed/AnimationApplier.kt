package unnamed

import android.animation.ValueAnimator
import android.view.View

/** Stands for Material's package-private `MultiViewUpdateListener.Listener`: applies one animated value to a view. */
interface AnimationApplier {
    fun onAnimate(animator: ValueAnimator, view: View)
}
