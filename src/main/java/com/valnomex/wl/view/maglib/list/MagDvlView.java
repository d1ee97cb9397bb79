/*
 * Shows one magazine tile with a title, a cover image, a progress spinner over the cover, and a
 * row holding a grey action button and a blue read button. updateViewData binds a MagDvlData. A
 * magazine that is not owned, or any magazine while logged out, gets a single buy or free button;
 * otherwise loadButtonState picks one of four download states and sets labels and click listeners
 * to match. The cover is fetched asynchronously at a fixed size derived from the screen width, and
 * any pending fetch from the previous bind is dropped first. A static helper removes a magazine's
 * database rows, stored files and hash entry, and showDeleteMagConfirmDialog asks the user before
 * a delete.
 */
package com.valnomex.wl.view.maglib.list;

import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.AsyncMagDL.AsyncMagInterface;
import com.valnomex.datainterface.magdl.AsyncMagDLparams;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.datainterface.sdcard.SdStorageScramble;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;
import com.valnomex.wl.global.async.img.ImageAsyncTaskStack;
import com.valnomex.wl.global.magconnect.util.SpinnerImageView;
import com.valnomex.wl.global.stpo.StPo;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.support.BlueButton;
import com.valnomex.wl.view.maglib.support.DvlMagDrawable;
import com.valnomex.wl.view.maglib.support.GreyButton;

import java.text.DecimalFormat;

import unnamed.FetchImagePostExecutionListener;
import unnamed.MagReadClickListener;
import unnamed.DeleteMagConfirmListener;
import unnamed.DeleteMagCancelListener;
import unnamed.MagCoverClickListener;
import unnamed.MagDownloadInterfaceListener;
import unnamed.MagDownloadClickListener;
import unnamed.MagPauseDownloadClickListener;
import unnamed.MagDeleteClickListener;
import unnamed.MagBuyClickListener;

public class MagDvlView extends RelativeLayout {
	/**
	 * Both are set in initView: coverW is 30% of screen size index 0, and coverH is coverW /
	 * 0.7692308. A 1080 value gives 324 × 421.
	 */
	public int coverW, coverH;
	/**
	 * Starts at BTN_MODE_0_NODL and is recomputed on every loadButtonState call.
	 */
	private int buttonMode;
	
	/**
	 * The four modes are nothing downloaded, partly downloaded with no active download, download
	 * running, and fully downloaded.
	 */
	private static final int BTN_MODE_0_NODL = 0;
	private static final int BTN_MODE_0_99_NO_DL = 1;
	private static final int BTN_MODE_0_99_ACT_DL = 2;	
	private static final int BTN_MODE_100_NODL = 3;
	
	/* Fields */
	private TextView title;
	public ImageView cover;
	private SpinnerImageView animSpinner;
	private BlueButton readButton;
	private GreyButton dynamicButton;
	public DvlMagDrawable dvlMagDrawable;	
	/**
	 * Null until updateViewData runs. loadButtonState and fetchImage both dereference it, so
	 * neither may be called before the first bind.
	 */
	public MagDvlData parentData;
	/**
	 * While this is non-null, fetchImage will not create another task.
	 */
	public FetchImageAsyncTask imageFetcher;
	private View spacingView;
	
	public MagDvlView(Context ctx) {
		super(ctx);
		buttonMode = BTN_MODE_0_NODL;
		dvlMagDrawable = new DvlMagDrawable(getContext());
		initView(ctx);
	}
	
	private View.OnClickListener getViewClickListener(){
		return new MagCoverClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initView(Context ctx) {
		coverW = (int) (Ton.get().getScreenSize()[0] * 0.3f);
		coverH = (int) (coverW / 0.7692308f);

		title = new TextView(ctx);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Sizes.get().getSizeMultiplier());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#fafafa"));
		title.setSingleLine();
		title.setEllipsize(TruncateAt.END);
		title.setPadding(0, (int) (15 * Sizes.get().getSizeMultiplier()), 0, 0);
		title.setGravity(Gravity.LEFT);
		title.setId(668);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				coverW, ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(title, params3);
		
		cover = new ImageView(ctx, null);
		cover.setId(667);
		cover.setOnClickListener(getViewClickListener());
		cover.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				coverW, coverH);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params4.addRule(RelativeLayout.ALIGN_TOP);
		// Shifts the cover down by the title's line height plus 30 × multiplier, so it sits below
		// the title text.
		params4.topMargin = title.getLineHeight() + (int) (30 * Sizes.get().getSizeMultiplier());
		params4.bottomMargin = (int) (15 * Sizes.get().getSizeMultiplier());
		addView(cover, params4);		
		
		animSpinner = new SpinnerImageView(ctx, null);
		animSpinner.setId(6675);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(
				coverW, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The spinner is centred over the whole tile and is as wide as the cover, so it overlays
		// the cover image.
		params11.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(animSpinner, params11);		
		
		dynamicButton = new GreyButton(ctx, null);
		dynamicButton.setId(702);
		// This label is a placeholder; updateViewData and loadButtonState replace it on every
		// bind.
		dynamicButton.setText(getResources().getString(R.string.artbuyprompt_buy));
		dynamicButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * Sizes.get().getSizeMultiplier());
		dynamicButton.setTypeface(Typeface.DEFAULT_BOLD);
		dynamicButton.setTextColor(Color.parseColor("#eeeeee"));
		dynamicButton.setPadding(0, 0, 0, 0);
		
		readButton = new BlueButton(ctx, null);
		readButton.setId(701);
		readButton.setText(getResources().getString(R.string.mag_read));
		readButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * Sizes.get().getSizeMultiplier());
		readButton.setTypeface(Typeface.DEFAULT_BOLD);
		readButton.setTextColor(Color.parseColor("#eeeeee"));
		readButton.setPadding(0, 0, 0, 0);


		LinearLayout innerLayout = new LinearLayout(ctx);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Turning off baseline alignment keeps the two buttons top-aligned even when their labels
		// differ.
		innerLayout.setBaselineAligned(false);
		
		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(
				coverW, (int)(90 * Sizes.get().getSizeMultiplier()));
		// Each button asks for coverW inside a row that is only coverW wide. The equal weights
		// share the negative excess equally, so each ends up (coverW − spacer) / 2. With coverW
		// 324 and multiplier 1, that is (324 − 15) / 2 = 154.5. When the read button and spacer
		// are GONE, this button takes the full width.
		btnParams1.weight = 100;
		innerLayout.addView(dynamicButton, btnParams1);
		
		spacingView = new View(ctx);
		
		LinearLayout.LayoutParams spaceParams1 = new LinearLayout.LayoutParams(
				(int)(15*Sizes.get().getSizeMultiplier()), (int)(90 * Sizes.get().getSizeMultiplier()));
		innerLayout.addView(spacingView, spaceParams1);
		
		LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(
				coverW, (int)(90 * Sizes.get().getSizeMultiplier()));
		btnParams2.weight = 100;
		innerLayout.addView(readButton, btnParams2);
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				coverW, ViewGroup.LayoutParams.WRAP_CONTENT);
		params7.addRule(RelativeLayout.BELOW, cover.getId());
		params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(innerLayout, params7);		
		
		setBackgroundColor(Color.argb(0, 255, 0, 0));
	}

	private OnClickListener getClickListenerDownload() {
		return new MagDownloadClickListener(this);
	}
	
	private OnClickListener getClickListenerPauseDownload(){
		return new MagPauseDownloadClickListener(this);
	}
	
	private OnClickListener getClickListenerDelete() {
		return new MagDeleteClickListener(this);
	}
	
	private OnClickListener getClickListenerRead() {
		return new MagReadClickListener(this);
	}
	
	private OnClickListener getClickListenerBuy() {
		return new MagBuyClickListener(this);
	}
	
	/**
	 * Removes a magazine in three steps: its "magazine" table rows matching remote_id (the count
	 * is logged), then the file or directory at its storage path, then its "magUpdatedTime: " hash
	 * entry. It is static so it can run without a view instance.
	 */
	public static void deleteMagFromDbAndHashMap(Context ctx, String magRemoteId){
		PapDb papDb = new PapDb(ctx);
		int deleted = papDb.deleteEntrys("magazine", "remote_id", magRemoteId);
		StLog.log("MagLibDvlView", "deleted "+deleted+"item(s)");
		papDb.closeDatabase();

		String madUri = SdStorageScramble.getMagFilePath(magRemoteId);
		SdStorageScramble.deleteFileOrDir(madUri);
		
		PapHashData.removeEntrys("magUpdatedTime: "+magRemoteId);
	}	
	
	public void showDeleteMagConfirmDialog(final String magRemoteId){
		// The dialog is built on the current activity from Ton rather than on this view's context.
		// Confirm and cancel are handed to listeners built around this view; the confirm listener
		// also gets the magazine id.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(Ton.get().getCurrentActivity());
		alertbox.setIcon(android.R.drawable.ic_dialog_alert);
		alertbox.setTitle(getResources().getString(R.string.alert_del_mag_title));
		alertbox.setMessage(getResources().getString(R.string.alert_del_mag_message))
		
		.setPositiveButton(getResources().getString(R.string.alert_del_mag), new DeleteMagConfirmListener(this, magRemoteId))
		.setNegativeButton(getResources().getString(R.string.settings_cancel), new DeleteMagCancelListener(this))
		.show();
	}	
	
	/**
	 * Allows at most two fraction digits with none forced, and one to four integer digits. For
	 * example, 2.0f becomes "2" and 3.14159f becomes "3.14", with locale-dependent separators.
	 */
	private static String getTwoDecimalNumber(float number) {
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(2);
		df.setMinimumIntegerDigits(1);
		df.setMaximumIntegerDigits(4);
		return df.format(number);
	}
	
	public final void loadButtonState(){
		boolean isDownloading;
		// Both views are made visible again because the buy state in updateViewData hides them,
		// and this view may previously have shown an unowned magazine.
		readButton.setVisibility(View.VISIBLE);
		spacingView.setVisibility(View.VISIBLE);
		AsyncMagDLparams magParams = new AsyncMagDLparams();
		magParams.setRemoteId(parentData.getMagId());
		// A non-null result is treated as a running download for this magazine and supplies the
		// live percent. On null, the percent comes from the static lookup for the stored copy
		// instead.
		AsyncMagDL magDl = AsyncMagDL.getInstance(false, null, magParams);
		
		int dlPercent = 0;
		if (magDl!=null) {
			isDownloading = true;
			dlPercent = magDl.getDownloadedPercent(); 
		}else{
			isDownloading = false;
			dlPercent = AsyncMagDL.getDownloadedPercent(getContext(), parentData.getMagId());
		}
		
		// An active download wins whatever its percent. Otherwise 100 means complete, 0 means
		// nothing downloaded, and any other value, such as 45, means partly downloaded (Delete and
		// Continue).
		if (isDownloading) {
			buttonMode = BTN_MODE_0_99_ACT_DL;
		}else if (dlPercent==100) {
			buttonMode = BTN_MODE_100_NODL;
		}else if (dlPercent==0) {
			buttonMode = BTN_MODE_0_NODL;
		}else{
			buttonMode = BTN_MODE_0_99_NO_DL;
		}
		
		// In all four modes the read button and the cover open the magazine. The modes differ in
		// the grey button (download, delete or pause) and the read label (Continue only when
		// partly downloaded), and only an active download runs the spinner.
		switch (buttonMode) {
			case BTN_MODE_0_NODL:
				animSpinner.stopAnim();
				dynamicButton.setText(getResources().getString(R.string.maglib_btn_download));
				dynamicButton.setOnClickListener(getClickListenerDownload());
				readButton.setText(getResources().getString(R.string.mag_read));
				readButton.setOnClickListener(getClickListenerRead());
				cover.setOnClickListener(getClickListenerRead());
				break;
			case BTN_MODE_0_99_NO_DL:
				animSpinner.stopAnim();
				dynamicButton.setText(getResources().getString(R.string.maglib_btn_delete));
				dynamicButton.setOnClickListener(getClickListenerDelete());
				readButton.setText(getResources().getString(R.string.maglib_btn_continue));
				readButton.setOnClickListener(getClickListenerRead());
				cover.setOnClickListener(getClickListenerRead());
				break;
			case BTN_MODE_0_99_ACT_DL:
				animSpinner.startAnim(dlPercent);
				// Gives the running download a new listener built around this view, so its
				// callbacks reach the tile now showing this magazine.
				magDl.reloadListenerInterface(getDlInterface());
				dynamicButton.setText(getResources().getString(R.string.maglib_btn_pause));
				dynamicButton.setOnClickListener(getClickListenerPauseDownload());
				readButton.setText(getResources().getString(R.string.mag_read));
				readButton.setOnClickListener(getClickListenerRead());
				cover.setOnClickListener(getClickListenerRead());
				break;				
			case BTN_MODE_100_NODL:
				animSpinner.stopAnim();
				dynamicButton.setText(getResources().getString(R.string.maglib_btn_delete));
				dynamicButton.setOnClickListener(getClickListenerDelete());
				readButton.setText(getResources().getString(R.string.mag_read));
				readButton.setOnClickListener(getClickListenerRead());
				cover.setOnClickListener(getClickListenerRead());
				break;				
		}
	}
	
	public final AsyncMagInterface getDlInterface(){
		return new MagDownloadInterfaceListener(this);
	}
	
	/**
	 * Unlike the lookup in loadButtonState, this passes true and a listener for this view, along
	 * with the context and token uid. fromInGame sets the bookmark check flag.
	 */
	public final void startMagazineFetch(String magRemoteId, boolean fromInGame){
		AsyncMagDLparams magParams = new AsyncMagDLparams();
		magParams.setRemoteId(magRemoteId);
		magParams.setCheckBookmark(fromInGame);
		magParams.setParentContext(getContext());
		magParams.setTokUid(Ton.get().getTokenUid());
		AsyncMagDL.getInstance(true, getDlInterface(), magParams);
	}
	
	/**
	 * Initialised before the constructor body runs, so every fetch from this tile reports to the
	 * same listener built around this view.
	 */
	private final PostExecutionInterface postDlInterface = new FetchImagePostExecutionListener(this);
	
	public void fetchImage() {
		// Starts a task only when the cover is empty and no task is pending. updateViewData clears
		// both first, so each bind starts at most one fetch at coverW × coverH.
		if (cover.getDrawable() == null && imageFetcher == null) {
			imageFetcher = new FetchImageAsyncTask(postDlInterface, parentData.getThumbService(), coverW, coverH, true, true, false, false,0);
		}
	}
	
	public MagDvlData getParentData(){
		return this.parentData;
	}
	
	public void unloadImageData() {
		// The field keeps its reference after removal, so fetchImage does nothing more until
		// updateViewData resets it.
		ImageAsyncTaskStack.removeTaskFromStack(imageFetcher);
	}
	
	public void updateViewData(MagDvlData parentData) {
		this.parentData = parentData;
		StLog.log("XFORM", "XFORM "+this.parentData.isXformCapable());
		// A logged-out user sees the buy state even for magazines they own.
		if ((!parentData.isOwnsMag()) || (Ton.get().getLoggedInType() == StPo.LoggedInType.NotLoggedIn)) {
			animSpinner.stopAnim();
			readButton.setVisibility(View.GONE);
			spacingView.setVisibility(View.GONE);
			dynamicButton.setOnClickListener(getClickListenerBuy());
			cover.setOnClickListener(getViewClickListener());
			
			// A product id of "0" shows the free label; any other id shows the buy label followed
			// by the price info. The id must be non-null for this comparison.
			if (parentData.getAndroidProductId().equals("0")) {
				dynamicButton.setText(getResources().getString(R.string.artbuyprompt_free));
			}else{
				dynamicButton.setText(getContext().getResources().getString(R.string.artbuyprompt_buy)+", "+this.parentData.getPriceInfo());
			}
		}else{
			loadButtonState();
		}

		title.setText(parentData.getTitle());
		// The old image, animation and pending task are cleared so a stale cover from the previous
		// bind is not shown and the fetchImage guard lets a new fetch start.
		cover.setImageDrawable(null);
		cover.clearAnimation();
		if (imageFetcher!=null) {
			ImageAsyncTaskStack.removeTaskFromStack(imageFetcher);
			imageFetcher = null;
		}
		fetchImage();
	}
}
