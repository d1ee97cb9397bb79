/*
 * Builds a black full-screen dialog around an XformGallery in full-size mode, with one
 * XformGalleryImage filling it and a dot row at its bottom. The dots, image view and image array
 * go to the gallery before showImage, so the start image loads at screen size and its dot is
 * marked.
 */
package com.valnomex.reader.xform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.pojo.PojoTmArtImage;

/**
 * Full-screen gallery of an article's images, without captions, starting at the given image.
 */
public class XformFullSizeImageDialog extends Dialog {

	private final XformGalleryImage image;
	private boolean dumpOnDismiss = false;

	public XformFullSizeImageDialog(Activity activity, PojoTmArtImage[] images, int startIndex) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		XformGallery gallery = new XformGallery(activity, null);
		gallery.setBackgroundColor(Color.BLACK);
		// Set before any image loads, so showImage sizes images to the screen and a tap here opens
		// no further dialog.
		gallery.fullSize = true;

		image = new XformGalleryImage(activity, null);
		image.setFillParentParams();
		gallery.addView(image, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		XformGalleryDotHolder dots = new XformGalleryDotHolder(activity, null);
		RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		gallery.addView(dots, dotParams);
		dots.initDots(images.length);

		gallery.setDotHolder(dots);
		gallery.setImageView(image);
		gallery.setImageDataArray(images);
		// showImage ignores an out-of-range startIndex, so no image is requested and dot 0 stays
		// marked.
		gallery.showImage(startIndex);

		setContentView(gallery);
	}

	/** Recycle the image's bitmap once the dialog is dismissed. */
	public void setDumpOnDismiss() {
		dumpOnDismiss = true;
	}

	@Override
	public void dismiss() {
		// The dialog goes first, so the bitmap is recycled only once the image is off screen.
		super.dismiss();
		if (dumpOnDismiss) {
			image.unloadBitmapData();
		}
	}
}
