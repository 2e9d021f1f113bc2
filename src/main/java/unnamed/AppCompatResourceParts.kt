package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources

/*
 * Stand-ins for the appcompat and Material internals that CallbackHolder's copies of
 * TintTypedArray (kind 6) and StateListAnimator name, and small helpers of its other roles.
 */

/** appcompat's shared drawable manager; [store] loads drawables it knows. */
class SharedDrawableCache private constructor() {
    val store = this

    fun getDrawable(context: Context, resId: Int, failIfNotKnown: Boolean): Drawable? =
        AppCompatResources.getDrawable(context, resId)

    companion object {
        private val instance = SharedDrawableCache()

        @JvmStatic
        fun get(): SharedDrawableCache = instance
    }
}

/** One state of a state list animator: the view states it matches and its animator. */
class StateAnimatorTrack(@JvmField val specs: IntArray, @JvmField val animator: ValueAnimator)

/** Clears the running animator of [owner] when it ends (Material's StateListAnimator listener). */
class StateAnimatorListener(val owner: Any?, val kind: Int) : AnimatorListenerAdapter() {
    @JvmField
    var running: Animator? = null

    override fun onAnimationStart(animation: Animator) {
        running = animation
    }

    override fun onAnimationEnd(animation: Animator) {
        if (running === animation) running = null
    }
}

/** An entry that can be deep-copied. */
interface CopyableEntry : Cloneable {
    public override fun clone(): Any
}

/** Requests waiting for their answers, by request id (Play services' Rpc). */
class PendingRegistry {
    @JvmField
    val pending = HashMap<String, Any?>()
}

/**
 * Kind 2: restarts the delayed animation of [view] each time it ends, while the view is still
 * attached, so the attention animation repeats.
 */
class ViewAnimatorListener(val kind: Int, val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (kind == 2 && view.isAttachedToWindow) {
            animation.start()
        }
    }
}
