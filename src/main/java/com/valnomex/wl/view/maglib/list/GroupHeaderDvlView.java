/*
 * Builds a list block for a group of magazines: a title bar with the group name, an optional
 * "more..." label with an arrow, and under it a TwoMagsDvlView for the first two child magazines.
 * initView builds the whole view tree once in the constructor, but nothing shows data until
 * updateViewData binds a GroupHeaderDvlData. updateViewData sets the name, hides or fills the
 * two-magazine holder, and enables the title-bar click only when the group holds more than two
 * magazines. The last bound data stays in the public parentData field.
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
import com.valnomex.wl.library.R;

import unnamed.GroupHeaderClickListener;

public class GroupHeaderDvlView extends RelativeLayout {
	private ImageView backgroundImage;
	private ImageView borderOne;
	private ImageView borderTwo;
	private ImageView icon;
	private TextView title;
	private TextView moreText;
	/**
	 * Null until the first updateViewData call; after that it holds the most recently bound group.
	 */
	public GroupHeaderDvlData parentData;
	private RelativeLayout topTitleLayout;
	/**
	 * Starts GONE and becomes visible only when a bound group has at least one magazine.
	 */
	private TwoMagsDvlView twoMagHolder;

	public GroupHeaderDvlView(Context ctx) {
		super(ctx);
		initView(ctx);
	}
	
	/**
	 * A new listener is created on each call. It is attached only to the title bar, not to the
	 * whole block.
	 */
	private View.OnClickListener getClickListener(){
		return new GroupHeaderClickListener(this);
	}
	
	private void initView(Context ctx) {
		topTitleLayout = new RelativeLayout(ctx);
		backgroundImage = new ImageView(ctx, null);
		// Alpha 15 of 255 white gives a faint light tint over whatever lies behind the title bar.
		backgroundImage.setBackgroundColor(Color.argb(15, 255, 255, 255)); 
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (90 * Sizes.get().getSizeMultiplier()));
		topTitleLayout.addView(backgroundImage, params6);
		

		icon = new ImageView(ctx, null);
		icon.setId(667);
		icon.setImageDrawable(getResources().getDrawable(com.valnomex.wl.library.R.drawable.into_grp_arrow));
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				(int) (27 * Sizes.get().getSizeMultiplier()), (int) (42 * Sizes.get().getSizeMultiplier()));
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);				
        // The arrow is pinned to the right edge and centred vertically, 60 × multiplier in from
        // the edge.
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        params5.rightMargin = (int) (60 * Sizes.get().getSizeMultiplier());
		topTitleLayout.addView(icon, params5);

		borderOne = new ImageView(ctx, null);
		borderOne.setId(668);
		borderOne.setImageDrawable(getResources().getDrawable(com.valnomex.wl.library.R.drawable.seperator));
		borderOne.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (6 * Sizes.get().getSizeMultiplier()));
		// The two 6 × multiplier separators frame the title bar: this one along the bottom, the
		// next one along the top.
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		topTitleLayout.addView(borderOne, params1);

		borderTwo = new ImageView(ctx, null);
		borderTwo.setId(668);
		borderTwo.setImageDrawable(getResources().getDrawable(com.valnomex.wl.library.R.drawable.seperator));
		borderTwo.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (6 * Sizes.get().getSizeMultiplier()));
		params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topTitleLayout.addView(borderTwo, params2);

		title = new TextView(ctx);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Sizes.get().getSizeMultiplier());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setSingleLine();
		title.setEllipsize(TruncateAt.END);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		title.setId(669);
		// The height is twice the text size, as in the other rows. params8 below still fixes the
		// layout height at 90 × multiplier.
		title.setHeight((int) (title.getTextSize() * 2));

		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,(int) (90 * Sizes.get().getSizeMultiplier()));
		params8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params8.leftMargin = (int) (60 * Sizes.get().getSizeMultiplier());
		topTitleLayout.addView(title, params8);

		moreText = new TextView(ctx);
		moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Sizes.get().getSizeMultiplier());
		moreText.setTypeface(Typeface.DEFAULT_BOLD);
		// The label is the resource string with "..." appended in code.
		moreText.setText(ctx.getResources().getString(R.string.artbuyprompt_more)+"...");
		moreText.setTextColor(Color.parseColor("#ffffff"));
		moreText.setSingleLine();
		moreText.setEllipsize(TruncateAt.END);
		// Right padding of 60 × multiplier leaves a gap between the label and the arrow.
		moreText.setPadding(0, 0, (int) (60 * Sizes.get().getSizeMultiplier()), 0);
		moreText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		moreText.setId(669);
		// Uses the title's text size, which equals this label's own size because both are 36 ×
		// multiplier.
		moreText.setHeight((int) (title.getTextSize() * 2));

		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the label just left of the arrow. This relies on the icon's id being set before
		// the rule is built, as it is above.
		params9.addRule(RelativeLayout.LEFT_OF, icon.getId());
		params9.addRule(RelativeLayout.CENTER_VERTICAL);
		topTitleLayout.addView(moreText, params9);
		topTitleLayout.setId(778);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);	
		addView(topTitleLayout, params10);
		
		twoMagHolder = new TwoMagsDvlView(ctx);
		twoMagHolder.setVisibility(View.GONE);

        // Neither child of this layout has a positioning rule, so both start at the top. This 90 ×
        // multiplier top padding pushes the magazines below the title bar.
        twoMagHolder.setPadding(0, (int) (90 * Sizes.get().getSizeMultiplier()), 0, 0);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(twoMagHolder, params7);		
		
		topTitleLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
		topTitleLayout.setPadding(0, 0, 0, 0);
		// Bottom padding of 120 × multiplier separates this block from the next item in the list.
		setPadding(0, 0, 0, (int) (120 * Sizes.get().getSizeMultiplier()));
	}

	/**
	 * Binds a group and decides whether the "see more" control is active. The view can be bound
	 * again with other data, so each branch sets every visibility and listener it depends on.
	 */
	public void updateViewData(GroupHeaderDvlData groupHeaderDvlData) {
		parentData = groupHeaderDvlData;
		title.setText(parentData.getName());
		
		// A null list and an empty list are treated alike: the holder is hidden and control falls
		// through to the disabling code below.
		if(parentData.getGroupMagList() == null || parentData.getGroupMagList().size() == 0){
			twoMagHolder.setVisibility(View.GONE);
		}else{
			twoMagHolder.setVisibility(View.VISIBLE);
			// A fresh holder data object is built on each bind from the group's first and second
			// child magazine data.
			TwoMagsDvlData dvlDataForTwoMagHolder = new TwoMagsDvlData();
			dvlDataForTwoMagHolder.setDataOne(parentData.getChildMagDvlDataOne());
			dvlDataForTwoMagHolder.setDataTwo(parentData.getChildMagDvlDataTwo());
			twoMagHolder.updateViewData(dvlDataForTwoMagHolder);
			
			// For example, a group of 3 magazines enables "see more", while 1 or 2 fall through
			// and disable it.
			if(parentData.getGroupMagList().size() > 2){
				//ENABLE THE SEE MORE BUTTON!!!
				topTitleLayout.setOnClickListener(getClickListener());
				moreText.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				// This early return is needed, otherwise the lines below would immediately undo
				// the enabling.
				return;
			}
		}
		
		//DISABLE THE SEE MORE BUTTON!!!
		topTitleLayout.setOnClickListener(null);
		moreText.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);
	}
}
