/*
 * A RelativeLayout that shows one gallery image, with a bold title and an italic caption stacked
 * at its bottom edge. The constructor builds the three child views. setCaptionStrings decides
 * which text shows and how it is padded. The two update methods bind a PojoTmArtImage either with
 * captions or without them at a caller-given size. Each update sets parentObject, then creates a
 * FetchImageAsyncTask only while imageFetcher is null, recycling the bitmap in
 * lastBitmapDrawableResult first and passing postDlInterface as the callback.
 */
package com.valnomex.reader.xform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.datainterface.api.pojo.PojoTmArtImage;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;

import unnamed.ImageFetchCallback;

public class XformGalleryImage extends RelativeLayout {

	private static final String TAG = "XformGalleryImage";

	private TextView captionHolder;
	private TextView captionTitleHolder;

	public ImageView imageHolder;

	/**
	 * Set by updateCustomViewData and never cleared anywhere in this class.
	 */
	public boolean concearnsFullImage = false;

	/**
	 * Only read in this class: its bitmap is recycled before a new fetch and by unloadBitmapData.
	 */
	public BitmapDrawable lastBitmapDrawableResult;

	public PojoTmArtImage parentObject;

	/**
	 * While this is non-null, later updates still change the captions and parentObject but start
	 * no new fetch.
	 */
	public FetchImageAsyncTask imageFetcher;

	public XformGalleryImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageHolder = new ImageView(context);
		imageHolder.setId(882);
		RelativeLayout.LayoutParams imageHolderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		imageHolderParams.addRule(CENTER_IN_PARENT);
		// Pixel sizes are scaled by the Sizes multiplier; at a multiplier of 1.5 this margin is
		// 270 px.
		imageHolderParams.bottomMargin = (int) (180 * Sizes.get().getSizeMultiplier());

		this.addView(imageHolder, imageHolderParams);

		captionHolder = new TextView(context);
		captionHolder.setText("THIS IS THE CAPTION!!!");
		captionHolder.setBackgroundColor(Color.parseColor("#bbffffff"));
		captionHolder.setTextColor(Color.parseColor("#666666"));
		captionHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, 54 * Sizes.get().getSizeMultiplier());
		captionHolder.setGravity(Gravity.CENTER);
		captionHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), (int) (30 * Sizes.get().getSizeMultiplier()), (int) (90 * Sizes.get().getSizeMultiplier()), (int) (45 * Sizes.get().getSizeMultiplier()));
		captionHolder.setTypeface(null, Typeface.ITALIC);
		// The title is placed ABOVE the caption by this id, so the id must be set before the
		// title's layout rules are built.
		captionHolder.setId(883);

		RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		captionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		captionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		captionParams.bottomMargin = (int) (60 * Sizes.get().getSizeMultiplier());

		this.addView(captionHolder, captionParams);

		captionTitleHolder = new TextView(context);
		captionTitleHolder.setText("The Title");
		captionTitleHolder.setBackgroundColor(Color.parseColor("#bbffffff"));
		captionTitleHolder.setTextColor(Color.parseColor("#222222"));
		captionTitleHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, 66 * Sizes.get().getSizeMultiplier());
		captionTitleHolder.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		captionTitleHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), (int) (45 * Sizes.get().getSizeMultiplier()), (int) (90 * Sizes.get().getSizeMultiplier()), 0);
		captionTitleHolder.setTypeface(Typeface.DEFAULT_BOLD);

		RelativeLayout.LayoutParams captionTitleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		captionTitleParams.addRule(RelativeLayout.ABOVE, captionHolder.getId());
		captionTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		this.addView(captionTitleHolder, captionTitleParams);

	}

	/**
	 * Edits the image's existing params in place, so the new size applies on the next layout pass.
	 */
	public void setFillParentParams() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageHolder.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
	}
	
	public void setImageDrawable(Drawable image) {
		imageHolder.setImageDrawable(image);
	}

	public void unloadBitmapData() {
		
		if(lastBitmapDrawableResult != null && lastBitmapDrawableResult.getBitmap() != null) {
			lastBitmapDrawableResult.getBitmap().recycle();
		}
	}

	/**
	 * Picks one of four layouts: hidden, title and caption, caption only, or title only, with
	 * empty strings counted as missing. For example, caption "Oil on canvas" with title "" takes
	 * the caption-only branch.
	 */
	private void setCaptionStrings(boolean hide, String caption, String captionTitle) {

		if (captionTitle != null && captionTitle.equals(""))
			captionTitle = null;

		if (caption != null && caption.equals(""))
			caption = null;

		if (hide) {
			captionHolder.setVisibility(View.GONE);
			captionTitleHolder.setVisibility(View.GONE);
			return;
		}

		if (caption != null && captionTitle != null) {

			captionHolder.setVisibility(View.VISIBLE);
			captionTitleHolder.setVisibility(View.VISIBLE);

			// With both shown, the caption drops its top padding to sit flush under the title,
			// which carries that padding instead.
			captionHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), 0, (int) (90 * Sizes.get().getSizeMultiplier()), (int) (45 * Sizes.get().getSizeMultiplier()));
			captionTitleHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), (int) (45 * Sizes.get().getSizeMultiplier()), (int) (90 * Sizes.get().getSizeMultiplier()), 0);

			captionHolder.setText(caption);
			captionTitleHolder.setText(captionTitle);

			// The title-only branch removes this background, so it is put back whenever both are
			// shown again.
			captionTitleHolder.setBackgroundColor(Color.parseColor("#bbffffff"));

		} else if (caption != null) {

			captionHolder.setVisibility(View.VISIBLE);
			captionTitleHolder.setVisibility(View.INVISIBLE);

			captionHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), (int) (30 * Sizes.get().getSizeMultiplier()), (int) (90 * Sizes.get().getSizeMultiplier()), (int) (45 * Sizes.get().getSizeMultiplier()));

			captionHolder.setText(caption);

		} else if (captionTitle != null) {

			// The caption stays INVISIBLE, not GONE, because the title is positioned ABOVE it;
			// zeroing its vertical padding trims the gap it leaves under the title.
			captionHolder.setVisibility(View.INVISIBLE);
			captionTitleHolder.setVisibility(View.VISIBLE);

			captionHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), 0, (int) (90 * Sizes.get().getSizeMultiplier()), 0);
			captionTitleHolder.setPadding((int) (90 * Sizes.get().getSizeMultiplier()), 0, (int) (90 * Sizes.get().getSizeMultiplier()), 0);

			captionTitleHolder.setText(captionTitle);
			captionTitleHolder.setBackgroundDrawable(null);

		} else {

			captionHolder.setVisibility(View.GONE);
			captionTitleHolder.setVisibility(View.GONE);

		}
	}

	public void updateViewData(PojoTmArtImage imageData) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageHolder.getLayoutParams();
		// 240 scaled units, which is 360 px at a multiplier of 1.5, leaves room for the captions
		// under the centred image.
		params.bottomMargin = (int) (240 * Sizes.get().getSizeMultiplier());

		setCaptionStrings(false, imageData.getCaption(), imageData.getCaptionTitle());

		// Must be set before the fetcher is built, because that call reads its image service.
		parentObject = imageData;

		if (imageFetcher == null) {
			if(lastBitmapDrawableResult != null && lastBitmapDrawableResult.getBitmap() != null) {
				lastBitmapDrawableResult.getBitmap().recycle();
			}
			// Uses NO_LIMIT and 780 scaled units rather than a size given by the caller.
			imageFetcher = new FetchImageAsyncTask(postDlInterface, parentObject.getImageService(), FetchImageAsyncTask.NO_LIMIT, (int)(780 * Sizes.get().getSizeMultiplier()), true, true, false, false, -1);
			
			StLog.log(TAG, "XformGalleryImage image service url: " + parentObject.getImageService());
		}
	}

	/**
	 * Binds an image for full display: no bottom margin, both captions hidden, concearnsFullImage
	 * set, and a fetch sized by width and height. As in updateViewData, an existing fetcher is
	 * kept.
	 */
	public void updateCustomViewData(PojoTmArtImage imageData, int width, int height) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageHolder.getLayoutParams();
		params.bottomMargin = (int) (0);

		setCaptionStrings(true, null, null);

		concearnsFullImage = true;

		parentObject = imageData;

		if (imageFetcher == null) {
			if(lastBitmapDrawableResult != null && lastBitmapDrawableResult.getBitmap() != null) {
				lastBitmapDrawableResult.getBitmap().recycle();
			}
			imageFetcher = new FetchImageAsyncTask(postDlInterface, parentObject.getImageService(), width, height, true, true, false, false, 0);

			StLog.log(TAG, "XformGalleryImage image service url: " + parentObject.getImageService());
		}
	}

	/**
	 * Field initialisers run before the constructor body, so this callback exists before either
	 * update method hands it to a fetcher.
	 */
	private final FetchImageAsyncTask.PostExecutionInterface postDlInterface = new ImageFetchCallback(this);
}
