/*
 * Animation listener that ignores start and repeat and runs its stored action when the animation
 * ends; if no action was given, the end event does nothing either.
 */
package unnamed;

import android.view.animation.Animation;

public final class AnimationEndTrigger implements Animation.AnimationListener {
    private final Runnable endAction;

    public AnimationEndTrigger(Runnable runnable) {
        this.endAction = runnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.endAction != null) {
            this.endAction.run();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
