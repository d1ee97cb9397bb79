package unnamed;

import android.view.animation.Animation;

/**
 * Runs the (nullable) action when the animation ends.
 */
public final class SlideAnimationListener implements Animation.AnimationListener {
    private final Runnable endAction;

    public SlideAnimationListener(Runnable runnable) {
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
