/*
 * Animation listener that runs a given action when the animation ends and ignores start and repeat
 * events; a null action also makes the end event a no-op.
 */
package unnamed;

import android.view.animation.Animation;

public final class AnimationEndRunnable implements Animation.AnimationListener {
    private final Runnable endAction;

    public AnimationEndRunnable(Runnable runnable) {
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
