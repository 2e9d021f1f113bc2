/*
 * Copies each frame of a float ValueAnimator onto the owner's view: mode 0 sets its alpha, and any
 * other mode sets X and Y scale to the same value. The animator must produce Float values, or the
 * cast fails.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final FadeScaleEffect owner;

   public AnimationUpdater(FadeScaleEffect owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      ViewEffect effect;
      float value;
      switch(this.mode) {
      case 0:
         effect = this.owner;
         value = (Float) animator.getAnimatedValue();
         effect.view.setAlpha(value);
         break;
      default:
         effect = this.owner;
         value = (Float) animator.getAnimatedValue();
         View view = effect.view;
         view.setScaleX(value);
         view.setScaleY(value);
      }

   }
}
