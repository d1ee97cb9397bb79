package com.valnomex.reader.xform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroller of the text-mode dialog. XformGallery keeps it from taking over horizontal image
 * swipes (requestDisallowInterceptTouchEvent); the article web view lets vertical drags reach it.
 */
public class XformScrollView extends ScrollView {

	public XformScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
