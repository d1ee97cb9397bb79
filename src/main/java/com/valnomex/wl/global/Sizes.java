package com.valnomex.wl.global;

import com.valnomex.wl.global.stpo.Ton;

/**
 * Class for getting all the Sizes to do multiplication, while building up the UI
 *
 * the multiplier is the shorter screen side relative to 1080 pixels
 */
public class Sizes {

  /**
   * Created on the first get() and never recomputed, so the multiplier reflects the display at
   * that moment.
   */
  private static Sizes instance = null;
  private float Size_Multiplier;

  /**
   * local constructor for Singleton instantiation
   * calculates the size multiplier for all UI elements
   */
  private Sizes() {
    // The current activity in Ton must be set before the first get(), or this dereferences null.
    float x = Ton.get().getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
    float y = Ton.get().getCurrentActivity().getResources().getDisplayMetrics().heightPixels;


      // Uses the shorter side. Both 1080x1920 and 1920x1080 give 1.0; 720x1280 gives about 0.667.
      if (x <= y)
        Size_Multiplier = x / 1080;

      else
        Size_Multiplier = y / 1080;
  }

  public static synchronized Sizes get() {

    if (instance == null) {
      instance = new Sizes();
    }

    return instance;
  }

  public float getSizeMultiplier() {
    return Size_Multiplier;
  }


}
