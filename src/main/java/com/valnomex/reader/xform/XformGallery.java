package com.valnomex.reader.xform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.pojo.PojoTmArtImage;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

/**
 * Image gallery of a text-mode article: one XformGalleryImage shows the current image, a horizontal
 * fling moves to the next or previous one (updating the dots), a tap opens the images full size.
 * In full-size mode (XformFullSizeImageDialog) the images fill the gallery without captions.
 */
public class XformGallery extends RelativeLayout {

	private XformScrollView parentScrollView;
	private XformGalleryDotHolder dotHolder;
	private XformGalleryImage imageView;
	private PojoTmArtImage[] imageDataArray;
	private int currentIndex = 0;
	boolean fullSize = false;

	private final GestureDetector gestureDetector;

	public XformGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly horizontal drag belongs to the gallery, not to the vertical scroller.
				if (parentScrollView != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					parentScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					showImage(velocityX < 0 ? currentIndex + 1 : currentIndex - 1);
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!fullSize && imageDataArray != null) {
					Ton.get().xFormFullSizeDialog = new XformFullSizeImageDialog(Ton.get().getCurrentActivity(), imageDataArray, currentIndex);
					Ton.get().xFormFullSizeDialog.setDumpOnDismiss();
					Ton.get().xFormFullSizeDialog.show();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void setParentScrollView(XformScrollView scroller) {
		this.parentScrollView = scroller;
	}

	public void setDotHolder(XformGalleryDotHolder dots) {
		this.dotHolder = dots;
	}

	public void setImageView(XformGalleryImage image) {
		this.imageView = image;
	}

	/** The image view already shows element 0 when this is called. */
	public void setImageDataArray(PojoTmArtImage[] images) {
		this.imageDataArray = images;
		this.currentIndex = 0;
	}

	/** Shows image index (ignored when out of range) in the image view and marks its dot. */
	public void showImage(int index) {
		if (imageDataArray == null || imageView == null || index < 0 || index >= imageDataArray.length) {
			return;
		}
		currentIndex = index;

		// The placeholder replaces the shown bitmap before the update recycles it; a new fetch needs imageFetcher null.
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.rdr_loading_img_icon));
		imageView.imageFetcher = null;
		if (fullSize) {
			int[] screenSize = Ton.get().getScreenSize();
			imageView.updateCustomViewData(imageDataArray[index], screenSize[0], screenSize[1]);
		} else {
			imageView.updateViewData(imageDataArray[index]);
		}

		if (dotHolder != null) {
			dotHolder.setCurrentDot(index);
		}
	}
}
