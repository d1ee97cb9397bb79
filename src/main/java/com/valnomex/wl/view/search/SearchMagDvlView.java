/*
 * Builds one row of the magazine search results list: a cover image at the top left, a bold title
 * and page label along the top, an HTML summary to the right of the cover, and a read or buy
 * button under the cover, above a separator line. The list's callbacks bind a SearchMagDvlData
 * through updateViewData, then call fetchImage to show a placeholder and request the thumbnail,
 * and call unloadImageData when the row is destroyed. parentData is the shared state read by the
 * click handlers, the bookmark writer and the image callback. Tapping the row or the buy button
 * saves the reading page and pushes a magazine detail view, while the read button starts
 * LocalMagActivity.
 */
package com.valnomex.wl.view.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnomex.datainterface.db.LocalMag;
import com.valnomex.datainterface.db.PapDb;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask;
import com.valnomex.wl.global.async.img.FetchImageAsyncTask.PostExecutionInterface;
import com.valnomex.wl.global.async.img.ImageAsyncTaskStack;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.support.BlueButton;
import com.valnomex.wl.view.maglib.support.DvlMagDrawable;
import com.valnomex.wl.view.maglib.support.GreyButton;

public class SearchMagDvlView extends RelativeLayout 
{

	private ImageView border;

	/**
	 * Public because the list's destroy callback in SearchMainView clears its drawable directly.
	 */
	public ImageView cover;


	private BlueButton readBtn;
	private GreyButton buyBtn;

	private TextView title;
	private TextView pageNumber;
	private SearchMagDvlViewWebview webView;

	/**
	 * Null until the first updateViewData call; the click listeners, fetchImage and the bookmark
	 * writer dereference it without a check, so they must not run before a bind.
	 */
	public SearchMagDvlData parentData;

	/**
	 * Last task created by fetchImage, kept so unloadImageData can remove it from
	 * ImageAsyncTaskStack; stays null if fetchImage never created one.
	 */
	private FetchImageAsyncTask imageFetcher;

	public SearchMagDvlView(Context context)
	{
		super(context);
		initView(context);
	}



	/**
	 * The page is saved before the detail view is pushed, so the bookmark is written while this
	 * row's data is still current.
	 */
	private android.view.View.OnClickListener getClickListener()
	{
		return new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				writeCurrentMagReadingPageToDbAndUpdateRemoteBookMark();
				ViewPOInterface.get().pushView(new SearchMagViewPO(parentData.getMagId()));
			}
		};
	}


	/**
	 * Behaves like the whole-row listener: saves the page, then pushes the detail view for the
	 * same magazine.
	 */
	private android.view.View.OnClickListener getClickListenerBuy()
	{

		return new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				writeCurrentMagReadingPageToDbAndUpdateRemoteBookMark();
				ViewPOInterface.get().pushView(new SearchMagViewPO(parentData.getMagId()));
			}
		};
	}

	/**
	 * The download URL is the product service prefix with the magazine ID appended, so prefix "P"
	 * and ID "42" give "P42"; the access token comes from the global Ton state.
	 */
	private android.view.View.OnClickListener getClickListenerRead()
	{
		return new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent localMagView = new Intent(Ton.get().getCurrentActivity(), LocalMagActivity.class);
				localMagView.putExtra("STt_MAG_ID", parentData.getMagId());
				localMagView.putExtra("STt_UILANG", false);
				localMagView.putExtra("STt_MAGAZINE_DOWNLOAD_URL", parentData.getProductService() + parentData.getMagId());
				localMagView.putExtra("STt_ACCESS_TOKEN", Ton.get().getTokenUid());
				Ton.get().getCurrentActivity().startActivity(localMagView);
			}
		};
	}


	/**
	 * Children get fixed IDs so RelativeLayout rules such as RIGHT_OF and BELOW can refer to the
	 * cover, title and buy button. Every size is a base pixel value multiplied by the Sizes
	 * multiplier.
	 */
	private void initView(Context ctx)
	{
		cover = new ImageView(ctx,null);
		cover.setId(667);
		int coverWidth = (int)(360 * Sizes.get().getSizeMultiplier());
		// Height is width divided by 0.7692308, so at multiplier 1 the cover is 360 by 468 pixels.
		LayoutParams coverParams = new RelativeLayout.LayoutParams(coverWidth,(int)((coverWidth)/0.7692308f));
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		coverParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(cover,coverParams);

		title = new TextView(ctx);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizes.get().getSizeMultiplier()*54);				
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setPadding((int)(30*Sizes.get().getSizeMultiplier()), 0, 0, 0);
		title.setGravity(Gravity.LEFT);
		title.setId(668);

		LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.RIGHT_OF,cover.getId());
		addView(title,titleParams);

		pageNumber = new TextView(ctx);
		pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizes.get().getSizeMultiplier()*54);				
		pageNumber.setTypeface(Typeface.DEFAULT_BOLD);
		pageNumber.setTextColor(Color.parseColor("#ffffff"));
		pageNumber.setSingleLine();
		pageNumber.setEllipsize(TextUtils.TruncateAt.END);
		pageNumber.setPadding((int)(24*Sizes.get().getSizeMultiplier()), 0, 0, 0);
		pageNumber.setGravity(Gravity.RIGHT);

		LayoutParams pageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(pageNumber,pageParams);


		// Fills the area right of the cover and below the title, stopping 30 scaled pixels short
		// of the right edge.
		webView = new SearchMagDvlViewWebview(ctx, null);
		webView.setClickable(false);
		webView.setPadding(0, 0, 0, 0);
		webView.setId(8899);

		LayoutParams descriptionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		descriptionParams.addRule(RelativeLayout.RIGHT_OF,cover.getId());
		descriptionParams.addRule(RelativeLayout.BELOW,title.getId());
		descriptionParams.rightMargin = (int)(30 * Sizes.get().getSizeMultiplier());
		addView(webView,descriptionParams);

		// Starts invisible; updateViewData makes either this button or the buy button visible.
		readBtn = new BlueButton(ctx, null);
		readBtn.setId(7022);
		readBtn.setText(getResources().getString(R.string.mag_read));
		readBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizes.get().getSizeMultiplier()*36);				
		readBtn.setTypeface(Typeface.DEFAULT_BOLD);
		readBtn.setTextColor(Color.parseColor("#eeeeee"));
		readBtn.setPadding(0, 0, 0, 0);
		readBtn.setVisibility(View.INVISIBLE);
		readBtn.setOnClickListener(getClickListenerRead());

		// Width is the cover width less 30, with a 15 left margin, so at multiplier 1 a 330 pixel
		// button leaves 15 pixels on each side under the 360 pixel cover.
		LayoutParams readBtnParams = new RelativeLayout.LayoutParams(coverWidth-(int)(30 * Sizes.get().getSizeMultiplier()),(int)(90 * Sizes.get().getSizeMultiplier()));
		readBtnParams.addRule(RelativeLayout.BELOW,cover.getId());
		readBtnParams.leftMargin = (int)(15 * Sizes.get().getSizeMultiplier());
		readBtnParams.bottomMargin = (int)(30 * Sizes.get().getSizeMultiplier());
		addView(readBtn,readBtnParams);

		buyBtn = new GreyButton(ctx,null);
		buyBtn.setId(7023);
		buyBtn.setText(getResources().getString(R.string.artbuyprompt_buy));
		buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Sizes.get().getSizeMultiplier()*36);				
		buyBtn.setTypeface(Typeface.DEFAULT_BOLD);
		buyBtn.setTextColor(Color.parseColor("#eeeeee"));
		buyBtn.setPadding(0, 0, 0, 0);
		buyBtn.setVisibility(View.INVISIBLE);
		buyBtn.setOnClickListener(this.getClickListenerBuy());

		// Same size and position as the read button, so the two overlap and visibility alone
		// decides which one shows.
		LayoutParams buyBtnParams = new RelativeLayout.LayoutParams(coverWidth-(int)(30 * Sizes.get().getSizeMultiplier()),(int)(90 * Sizes.get().getSizeMultiplier()));
		buyBtnParams.addRule(RelativeLayout.BELOW,cover.getId());
		buyBtnParams.leftMargin = (int)(15 * Sizes.get().getSizeMultiplier());
		buyBtnParams.bottomMargin = (int)(30 * Sizes.get().getSizeMultiplier());
		addView(buyBtn,buyBtnParams);


		// A 30 scaled pixel spacer below the buy button; INVISIBLE keeps the button's layout
		// space, so the spacer sits in the same place whichever button is shown.
		TextView empty = new TextView(ctx,null);	
		empty.setHeight((int)(30*Sizes.get().getSizeMultiplier()));

		LayoutParams emptyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emptyParams.addRule(RelativeLayout.BELOW,buyBtn.getId());
		addView(empty,emptyParams);

		border = new ImageView(ctx,null);
		border.setId(9668);
		border.setImageDrawable(getResources().getDrawable(R.drawable.seperator));
		border.setScaleType(ScaleType.FIT_XY);
		border.setPadding(0, 0, 0, 0);

		LayoutParams borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(6*Sizes.get().getSizeMultiplier()));
		borderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(border,borderParams);

		// No bottom padding, so the separator reaches the bottom edge of the row.
		setPadding((int)(30*Sizes.get().getSizeMultiplier()), (int)(30*Sizes.get().getSizeMultiplier()), (int)(30*Sizes.get().getSizeMultiplier()), 0);
		this.setBackgroundColor(Color.argb(0,0,0,0));
		this.setOnClickListener(getClickListener());

	}

	/**
	 * Runs on the calling thread. If no local copy of the magazine exists, nothing is written.
	 * Otherwise it updates reading_page in the "magazine" table when a row with that remote ID
	 * exists. It then stores the update time and bookmark page in PapHashData whether or not the
	 * table had a row.
	 */
	public final void writeCurrentMagReadingPageToDbAndUpdateRemoteBookMark()
	{
		Thread one = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
		one.start();

		PapDb db = new PapDb(Ton.get().getCurrentActivity());
		LocalMag existingMag = db.getLocalMagFromDb(parentData.getMagId());

		if(existingMag != null){
			// The count check means the update runs only when a matching row exists.
			if(db.searchEntrysInTable("magazine", "remote_id", existingMag.getRemoteId()) > 0 ){
				ContentValues updVal = new ContentValues();
				updVal.put("reading_page" , parentData.getPage());

				long numberUpdated = db.updateEntrys("magazine", "remote_id", existingMag.getRemoteId(), updVal);
				StLog.log("writeCurrentMagToDb()", "updated "+numberUpdated+" entrys");
			} 

			// Both values are stored as text, so a null page is written as the string null.
			PapHashData.putEntrys( "magUpdatedTime: "+existingMag.getRemoteId() , 			System.currentTimeMillis()+"",
					"magazine_bookmark: "+existingMag.getRemoteId() , 	parentData.getPage()+"");


		}

	}


	/**
	 * Acts only while the cover has no drawable, and updateViewData clears it on every bind, so
	 * each rebind sets one 144 by 193 placeholder and creates one task for the thumbnail URL. That
	 * task reports back through postDlInterface.
	 */
	public void fetchImage()
	{
		//check if image is loaded if so don't reload,
		//by checking if there already is a drawable there.
		if(cover.getDrawable() == null){
			DvlMagDrawable d = new DvlMagDrawable(getContext());			
			d.updateDrawableData(this.getContext(),null,144,193,parentData.isXformCapable());
			cover.setImageDrawable(d);

			imageFetcher = new FetchImageAsyncTask(this.postDlInterface, this.parentData.getThumbService(), 144, 193, true, true, false, true, 0);					
		}
	}

	public SearchMagDvlData getParentData()
	{
		return parentData;
	}

	private final PostExecutionInterface postDlInterface = new PostExecutionInterface()
	{
		// The thumbnail is applied only when it is non-null and its URL matches the bound data;
		// otherwise the placeholder stays.
		@Override
		public void onPostExecute(BitmapDrawable result, String url)
		{
			// A recycled row may show another magazine by now.
			if(result != null && parentData != null && url.equals(parentData.getThumbService()))
				cover.setImageDrawable(result);
		}		
	};

	public void unloadImageData()
	{
		ImageAsyncTaskStack.removeTaskFromStack(imageFetcher);
	}

	/**
	 * parentData is assigned first because every later step reads it. A page of "12" shows "s.
	 * 12", and a null page leaves the label empty.
	 */
	public void updateViewData(String titleN , String htmlContent ,SearchMagDvlData parentData)
	{
		this.parentData = parentData;

		title.setText(titleN);
		if(this.parentData.getPage() != null)
			pageNumber.setText("s. "+this.parentData.getPage());
		else
			pageNumber.setText("");

		// The summary must not be null because replace is called on it. Only that exact
		// background-color declaration is removed, and the result is wrapped in a div that sets
		// the font size, colour and maximum width.
		String html = "<div style=\"font-size:14px;color:#eee;max-width:600px;\">" + htmlContent.replace("background-color:#e7e8ea;", "")+"</div>";
		webView.loadStringData(html);
		StLog.log("HTML" , "HTML "+html);	

		// Clearing the cover makes the next fetchImage load the thumbnail for the new data instead
		// of keeping the old image.
		cover.setImageDrawable(null);		

		if(this.parentData.isOwnsMagazine()){

			readBtn.setVisibility(View.VISIBLE);			
			buyBtn.setVisibility(View.INVISIBLE);

		} else{

			readBtn.setVisibility(View.INVISIBLE);			
			buyBtn.setVisibility(View.VISIBLE);

			// A product ID of "0" labels the button as free; a null product ID would throw here.
			if(parentData.getAndroidProductId().equals("0") ){
				buyBtn.setText(getResources().getString(R.string.artbuyprompt_free));
			} else {
				buyBtn.setText(getResources().getString(R.string.artbuyprompt_buy));
			}

		}
	}


}
