/*
 * Translucent full-screen dialog that shows a large magazine cover for a MagDvlData item. The
 * constructor inflates the layout and fades it in, then creates a FetchImageAsyncTask for the
 * cover, sized to the popup width, with LargeMagImagePostExecution as its callback. Tapping the
 * background goes to LargeMagDismissClickListener. Pressing back goes through unloadAndDismiss,
 * which recycles recycleHolder before dismissing.
 */
package com.valnomex.wl.view.maglib.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnomex.wl.global.StAnim;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.list.MagDvlData;

import unnamed.LargeMagImagePostExecution;
import unnamed.LargeMagDismissClickListener;

public class LargeMagPopup extends Dialog {
	
	public ImageView largeMagImg;		
	public MagDvlData parentData;
	public FetchImageAsyncTask imageFetcher;
	public Bitmap recycleHolder;
	
	public LargeMagPopup(Activity context, MagDvlData parentData) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.parentData = parentData;
		
		// initStartupViews must run first, since loadLargeMagCover looks up the image view in the
		// layout that it sets.
		initStartupViews();
		loadLargeMagCover();
	}
	
	// OnClick: ui
	private View.OnClickListener getClickListener() {
		return new LargeMagDismissClickListener(this);
	}	
	
	/*
	 * Init UI
	 * ------------------------------------------------------------------------------------ */		
	
	private void initStartupViews() {
		setContentView(R.layout.wl_mag_popup); 
		RelativeLayout background = (RelativeLayout) findViewById(R.id.wl_large_mag_popup);
		
		// Fades the background from fully transparent to opaque over 350 ms.
		StAnim.fadeView(background, 350L, 0f, 1f, null);
		
		background.setOnClickListener(getClickListener());
	}

	
	/*
	 * Util
	 * ------------------------------------------------------------------------------------ */	
	
	private void loadLargeMagCover(){		
		largeMagImg = (ImageView) findViewById(R.id.wl_large_mag_imageview);	
		
		// dimensions of image popup
		int[] screenDimensions = Ton.get().getScreenSize();
		
		StLog.log("screenDimensions", "screenDimensions[0]: " + screenDimensions[0] + 
				" | screenDimensions[1]: " + screenDimensions[1]);
		
		// Takes the shorter screen side less 20, so 1080 by 1920 gives 1060 in either orientation.
		int popupWidth = (screenDimensions[0] < screenDimensions[1]) ? screenDimensions[0] : screenDimensions[1];
		popupWidth -= 20;
		
		// fetch image
		imageFetcher = new FetchImageAsyncTask(postDlInterface, parentData.getImageService(), popupWidth, FetchImageAsyncTask.NO_LIMIT, true, true, false, false, -1);

	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when
	 * loadLargeMagCover passes it to the fetcher.
	 */
	private final PostExecutionInterface postDlInterface = new LargeMagImagePostExecution(this);					
	
	public final void unloadAndDismiss(){
		
		// Recycles only when a bitmap was stored; dismiss runs either way.
		if(recycleHolder != null){
			recycleHolder.recycle();
			System.gc();
		}
		
		dismiss();
		
	}
	
	
	/*
	 * Key Listener
	 * ------------------------------------------------------------------------------------ */			
	
	@Override
	public void onBackPressed() {
		unloadAndDismiss();
	}
	
}
