package com.valnomex.wl.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/** Factory for views built in code. */
public class ViewGenerator {

  /** A TextView with the given id, text size (px), text and colour ("#rrggbb"); optionally bold and single line. */
  public static TextView genTextView(Context context, int id, int textSizePx, String text, String color, boolean bold, boolean singleLine) {
    TextView tv = new TextView(context);
    tv.setId(id);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    tv.setText(text);
    tv.setTextColor(Color.parseColor(color));
    if (bold) {
      tv.setTypeface(Typeface.DEFAULT_BOLD);
    }
    tv.setSingleLine(singleLine);
    return tv;
  }
}
