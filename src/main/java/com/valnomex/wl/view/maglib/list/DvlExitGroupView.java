/*
 * Builds one clickable list row that shows a group title in bold, on a single line, with a thin
 * separator along its bottom edge. The constructor stores the parent view and the title text and
 * then builds the children in initView. A click on the row goes to an ExitGroupClickListener built
 * around this view.
 */
package com.valnomex.wl.view.maglib.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.view.maglib.MagLibMainView;

import unnamed.ExitGroupClickListener;

public class DvlExitGroupView extends RelativeLayout {
	private TextView title;
	private ImageView border;
	private String groupTitle;
	/**
	 * Public and set once in the constructor, so code that holds this row can reach the main
	 * library view it belongs to.
	 */
	public MagLibMainView superParentView;
	
	public DvlExitGroupView(MagLibMainView parentView, String groupTitle, Context ctx) {
		super(ctx);
		superParentView = parentView;
		// This must be assigned before initView runs, because initView copies it into the title
		// TextView.
		this.groupTitle = groupTitle;
		initView(ctx);
	}
	
	private View.OnClickListener getClickListener(){
		return new ExitGroupClickListener(this);
	}
	
	private void initView(Context ctx) {
		border = new ImageView(ctx, null);
		border.setId(668);
		border.setImageDrawable(getResources().getDrawable(com.valnomex.wl.library.R.drawable.seperator));
		border.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(border, params);
		
		title = new TextView(ctx);
		// Text size is in raw pixels, so a multiplier of 1.5 gives 54 px.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Sizes.get().getSizeMultiplier());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#fafafa"));
		title.setSingleLine();
		title.setEllipsize(TruncateAt.END);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		title.setId(669);
		// The height is twice the text size, so 54 px text makes a 108 px row with the text
		// centred vertically.
		title.setHeight((int) (title.getTextSize() * 2));

		title.setText(groupTitle);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params3.leftMargin = (int) (60 * Sizes.get().getSizeMultiplier());
		addView(title, params3);
		
		// Alpha 0 makes the background fully transparent, so the red channel has no visible
		// effect.
		setBackgroundColor(Color.argb(0, 255, 0, 0));
		setOnClickListener(getClickListener());
		setPadding((int) (60 * Sizes.get().getSizeMultiplier()), 0, (int) (60 * Sizes.get().getSizeMultiplier()), 0);
	}
}
