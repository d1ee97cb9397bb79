package com.valnomex.wl.global;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.AnimationEndRunnable;
import unnamed.AnimationEndTrigger;

/**
 * Static class for the usage of animation
 *
 */
public class StAnim {

  /**
   * Animation that fades a view from one alpha value to another over the given duration
   *
   * @param view The View to animate
   * @param duration_ms How long the animation should take
   * @param fade_from The alpha value to start at
   * @param fade_to The alpha value to end at
   * @param triggerAfter runnable handed to the animation listener, may be null
   */
  public static void fadeView(View view,
                              long duration_ms,
                              float fade_from,
                              float fade_to,
                              Runnable triggerAfter) {
    Animation a;

    a = new AlphaAnimation(fade_from,
                           fade_to);

    a.setDuration(duration_ms);
    // An accelerating curve makes the fade start slowly and finish fast.
    a.setInterpolator(new AccelerateInterpolator(1.5f));
    a.setAnimationListener(new AnimationEndRunnable(triggerAfter));
    view.startAnimation(a);
  }

  public static void pulseView(final View view,
                               final long duration_ms,
                               float fade_from,
                               float fade_to,
                               final Runnable triggerAfter) {
    // With true, the set's LinearInterpolator applies to its fade.
    AnimationSet a = new AnimationSet(true);
    Animation b;

    b = new AlphaAnimation(fade_from, fade_to);
    b.setDuration(duration_ms);
    // Every second run plays the fade in reverse, so one pulse lasts 2 × duration_ms. A set ignores
    // its own repeat count, so the fade repeats itself until the animation is cleared.
    b.setRepeatMode(Animation.REVERSE);
    b.setRepeatCount(Animation.INFINITE);
    a.addAnimation(b);

    a.setInterpolator(new LinearInterpolator());

    // let it flash!
    view.startAnimation(a);
  }



  public static void rotateView(final View sym,
                                long duration_ms,
                                float start_deg,
                                float end_deg,
                                float re_x,
                                float re_y) {
    // This constructor treats re_x and re_y as absolute pixel pivots within the view, not as
    // fractions.
    RotateAnimation button_icon_anim = new RotateAnimation(start_deg,
                                                           end_deg,
                                                           re_x,
                                                           re_y);

    button_icon_anim.setDuration(duration_ms);
    // Repeats forever, so the caller must clear the animation to stop it.
    button_icon_anim.setRepeatCount(Animation.INFINITE);
    button_icon_anim.setInterpolator(new LinearInterpolator());
    sym.startAnimation(button_icon_anim);
  }

  public static void slideAndFadeView(View v,
                                      Runnable triggerAfter,
                                      int time_ms,
                                      boolean accel,
                                      float from_x,
                                      float to_x,
                                      float from_y,
                                      float to_y,
                                      float from_alpha,
                                      float to_alpha) {
    AnimationSet anim_set = new AnimationSet(true);
    Animation anim;

    // All positions are fractions of the parent's size. For example, to_x 1 moves the view one
    // parent width to the right.
    anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                                  from_x,
                                  TranslateAnimation.RELATIVE_TO_PARENT,
                                  to_x,
                                  TranslateAnimation.RELATIVE_TO_PARENT,
                                  from_y,
                                  TranslateAnimation.RELATIVE_TO_PARENT,
                                  to_y);

    anim_set.addAnimation(anim);

    anim = new AlphaAnimation(from_alpha,
                              to_alpha);
    anim_set.addAnimation(anim);

    // The duration is set on the set, so both translate and fade share time_ms.
    anim_set.setDuration(time_ms);

    if (accel)
      anim_set.setInterpolator(new AccelerateInterpolator(1.5f));
    else
      anim_set.setInterpolator(new DecelerateInterpolator(1.5f));

    anim_set.setAnimationListener(new AnimationEndRunnable(triggerAfter));

    v.startAnimation(anim_set);
  }

  public static void slideInHoriz(int time_ms,
                                  View v,
                                  boolean right,
                                  Runnable triggerAfter) {
    Animation a;

    // The view starts 1.4 parent widths away, so even a view wider than its parent begins fully
    // off-screen. With a 1000 px parent it starts at x offset 1400.
    if (right)
      a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                                 1.4f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0
      );
    else
      a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                                 -1.4f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0
      );

    // No interpolator is set, so the Animation default curve applies.
    a.setDuration(time_ms);

    a.setAnimationListener(new AnimationEndTrigger(triggerAfter));
    v.startAnimation(a);
  }

  /**
   * Performs an animation to get the view sideways out of the
   * view. The direction must be set from outside which means left or right direction
   * @param time_ms duration
   * @param v view to animate
   * @param left direction, which means if true to the left, if false to the right
   * @param triggerAfter runnable handed to the animation listener
   */
  public static void slideOutHoriz(int time_ms,
                                   View v,
                                   boolean left,
                                   Runnable triggerAfter) {
    Animation a;

    if (left)
      a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                                 0f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 -1f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0);
    else
      a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                                 0f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 1f,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0,
                                 TranslateAnimation.RELATIVE_TO_PARENT,
                                 0);

    // No fillAfter is set, so once the animation ends the view is drawn at its laid-out position
    // again.
    a.setDuration(time_ms);

    a.setAnimationListener(new AnimationEndRunnable(triggerAfter));

    v.startAnimation(a);
  }

  public static void slideView(final int duration_ms,
                               final boolean accel,
                               final View v,
                               final float from_x,
                               final float to_x,
                               final float from_y,
                               final float to_y,
                               final Runnable triggerAfter) {
    Animation a;

    a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                               from_x,
                               TranslateAnimation.RELATIVE_TO_PARENT,
                               to_x,
                               TranslateAnimation.RELATIVE_TO_PARENT,
                               from_y,
                               TranslateAnimation.RELATIVE_TO_PARENT,
                               to_y);

    a.setDuration(duration_ms);
    // The curves are not symmetric: acceleration uses factor 2.0, deceleration 1.0.
    if (accel)
      a.setInterpolator(new AccelerateInterpolator(2.0f));
    else
      a.setInterpolator(new DecelerateInterpolator(1.0f));
    a.setAnimationListener(new AnimationEndRunnable(triggerAfter));
    v.startAnimation(a);
  }
}
