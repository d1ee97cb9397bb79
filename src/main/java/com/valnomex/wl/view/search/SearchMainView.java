/*
 * Provides the magazine search screen: it inflates the search_view layout, runs a remote search
 * when the keyboard's search action fires, and fills a DvlList with the results.
 * searchRemoteMagazines sends a keyword, a limit of 20 and an offset through ApiAsyncTask. Its
 * callback reads the pagination block and data array, turns each entry into a SearchMagDvlData,
 * and passes them to the list's extendData along with a DvlData page descriptor and the grid
 * interface. The list uses that interface to create, bind, load images for and unload
 * SearchMagDvlView rows. The keyboard is shown on a field tap or a text change and hidden after
 * each search.
 */
package com.valnomex.wl.view.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valnomex.datainterface.api.ApiAsyncTask;
import com.valnomex.datainterface.api.ApiAsyncTaskCallbackData;
import com.valnomex.datainterface.api.ApiAsyncTaskCallbackInterface;
import com.valnomex.datainterface.api.ApiAsyncTaskParams;
import com.valnomex.ui.dvl.DvlInterface;
import com.valnomex.ui.dvl.DvlData;
import com.valnomex.ui.dvl.DvlList;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.ViewLoadingInterface;
import com.valnomex.wl.global.stpo.StGoogleAnalytics;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class SearchMainView extends RelativeLayout implements ViewLoadingInterface 
{
	public EditText searchBox;
	public ListView listView;

	private static final String TAG = "SearchMainView";
	public final Dialog progressDialog;

	/**
	 * The inflate must come before initView, because initView looks up the search field and list
	 * by ID inside the inflated layout.
	 */
	public SearchMainView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View.inflate(context, R.layout.search_view, this);
		progressDialog = new SearchProgressDialog(context);
		progressDialog.setTitle(R.string.alert_performing_search);

		initView();

	}

	private TextView.OnEditorActionListener getActionListener()
	{
		return new TextView.OnEditorActionListener() {

			// Every editor action runs a search, whatever the actionId or event. Returning true
			// marks the action as handled.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {


				String entrText = ((EditText)v).getText().toString();
				StLog.log("onEditorAction" , "entered "+entrText);

				searchRemoteMagazines(entrText);
				hideKeyboard();
				searchBox.clearFocus();

				return true;
			}
		};

	}

	/**
	 * Returns a new interface instance on each call. The casts to SearchMagDvlView hold because
	 * getViewInstance creates only that type. A destroyed row drops its pending image task and
	 * clears its cover.
	 */
	public final DvlInterface<SearchMagDvlData> getGridInterface()
	{
		return new DvlInterface<SearchMagDvlData>() {

			@Override
			public void isCreatingView(View v, SearchMagDvlData data) {
				((SearchMagDvlView)v).updateViewData(data.getTitle(), data.getSummary(), data);
			}

			@Override
			public void isDestroyingView(View v, SearchMagDvlData data) {
				((SearchMagDvlView)v).unloadImageData();	
				((SearchMagDvlView)v).cover.setImageDrawable(null);
			}

			@Override
			public void isRequestingImage(View v, SearchMagDvlData data) 
			{
				((SearchMagDvlView)v).fetchImage();
			}

			@Override
			public View getViewInstance(Context context) {
				return new SearchMagDvlView(context);
			}

			@Override
			public SearchMagDvlData getDataObjectInstance() {
				return new SearchMagDvlData();
			}

		};

	};

	private TextWatcher getTextWatcher()
	{
		return new TextWatcher() {

			// On API 23 and above, each text change asks for the soft keyboard with an implicit
			// request.
			@Override
			public void afterTextChanged(Editable s) {
				if (Build.VERSION.SDK_INT >= 23) {
					((InputMethodManager)Ton.get().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		};

	}


	private android.view.View.OnClickListener getSearchFieldClickListener()
	{
		return new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showKeyboard();
			}
		};

	}


	/**
	 * The search box's padding, height and margins from the layout are rescaled in place, so a 60
	 * pixel height with multiplier 1.5 becomes 90. The layout must give a fixed height, since
	 * negative constants such as WRAP_CONTENT would be scaled too.
	 */
	private void initView()
	{	
		searchBox = (EditText)findViewById(R.id.search_text_field);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setOnEditorActionListener(this.getActionListener());
		searchBox.addTextChangedListener(this.getTextWatcher());
		searchBox.setOnClickListener(this.getSearchFieldClickListener());

		float sizeMultiplier = Sizes.get().getSizeMultiplier();

		searchBox.setPadding(
				(int)(searchBox.getPaddingLeft() * sizeMultiplier),
				(int)(searchBox.getPaddingTop() * sizeMultiplier),
				(int)(searchBox.getPaddingRight() * sizeMultiplier),
				(int)(searchBox.getPaddingBottom() * sizeMultiplier)
				);

		RelativeLayout.LayoutParams searchBoxParams = (RelativeLayout.LayoutParams)searchBox.getLayoutParams();

		searchBoxParams.height = (int)(searchBoxParams.height*sizeMultiplier);
		searchBoxParams.leftMargin = (int)(searchBoxParams.leftMargin*sizeMultiplier);
		searchBoxParams.topMargin = (int)(searchBoxParams.topMargin*sizeMultiplier);
		searchBoxParams.rightMargin = (int)(searchBoxParams.rightMargin*sizeMultiplier);
		searchBoxParams.bottomMargin = (int)(searchBoxParams.bottomMargin*sizeMultiplier);	

		searchBox.setLayoutParams(searchBoxParams);

		// The search callback casts this view to DvlList, so listview1 must be a DvlList in the
		// layout.
		listView = (ListView)this.findViewById(R.id.listview1);
		listView.setOnItemClickListener(this.getListItemClickListener());

		// Transparent background and cache hint, no fading edge and no divider; rows draw their
		// own separator.
		listView.setBackgroundColor(Color.parseColor("#00000000"));
		listView.setSelector(getResources().getDrawable(R.drawable.sel_drawable));
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
		listView.setVerticalScrollBarEnabled(true);
		listView.setDividerHeight(0);
		listView.setDrawSelectorOnTop(true);

	}
	private AdapterView.OnItemClickListener getListItemClickListener()
	{
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//do nothing, DvlList handles on touch events..
			}
		};
	}

	public final void searchRemoteMagazines(String entrText)
	{
		// A new search always starts at offset 0.
		searchRemoteMagazines(entrText, 0);
	}

	/** Asks for the page of results that starts at offset (DvlList asks for the next pages). */
	public final void searchRemoteMagazines(String entrText, int offset)
	{
		// Captured by the callback for the separator text and the DvlData descriptor.
		final String entrText2 = entrText;
		ApiAsyncTaskCallbackInterface onCompletedCallback = new ApiAsyncTaskCallbackInterface()
		{
			@Override
			public void onPostExecuted(ApiAsyncTaskCallbackData r) {
				// A null JSON result is ignored and the list stays as it was.
				if(r.getJsonData() != null)	{
					StLog.log("searchRemoteMagazines()" , "evaluating result "+r.getJsonData().toString());
					try {

						int totalReceived = r.getTotalReceived();
						int totalErrors = r.getTotalErrors();

						// Errors with nothing received force a logout, and parsing still continues
						// afterwards.
						if(totalErrors > 0 && totalReceived == 0)
							Ton.get().forceLogOut();

						JSONObject jObj = r.getJsonData();

						JSONObject paginationObj = jObj.getJSONObject("pagination");
						JSONArray dataArr = jObj.getJSONArray("data");

						int limit = paginationObj.getInt("limit");
						int offs = paginationObj.getInt("offset");
						int total = paginationObj.getInt("total"); 

						String separatorTxt = "";

						// Offset 0 marks a fresh search: saved rows are cleared and a separator
						// showing the total hits and the query is built. Later pages append with
						// an empty separator.
						if(offs == 0)
						{
							separatorTxt = "Sökningen gav "+total+" träffar på \""+entrText2+"\"";
							((DvlList)SearchMainView.this.listView).clearSavedData();
						}

						DvlData<SearchMagDvlData> d = new DvlData<SearchMagDvlData>(dataArr.length(),limit , offs, total , entrText2);				
						d.initPageCounter();
						// Offset 40 with limit 20 gives page 2. A limit of 0 throws
						// ArithmeticException, which the generic catch turns into a logout.
						d.currentPage = (int)(offs / limit);
						d.separatorTxt = separatorTxt;

						DvlInterface<SearchMagDvlData> gridInterface = getGridInterface() ;
						ArrayList<SearchMagDvlData> list = new ArrayList<SearchMagDvlData>();			

						for (int i = 0; i < dataArr.length(); i++) 
						{		

							JSONObject jsonObj = dataArr.getJSONObject(i);
							JSONObject relObj = jsonObj.getJSONObject("relations");

							JSONArray paperArr = null;
							// Treated as owned unless the first product has is_owned equal to 0. A
							// missing or empty product array throws JSONException, which counts as
							// not owned.
							boolean ownsMagazine = true;
							try{
								paperArr = relObj.getJSONArray("product");
								if(paperArr.getJSONObject(0).getInt("is_owned") == 0)
									ownsMagazine = false;
							} catch(JSONException jss){
								ownsMagazine = false;
							}

							JSONObject links = jsonObj.getJSONObject("links");
							String thumbLink = links.getString("thumb");

							boolean xFormCapable = true;
							// The cover transform is disabled below API 14.
							if(Build.VERSION.SDK_INT < 14) xFormCapable = false;

							{
								String articleId =  jsonObj.getString("id");
								StLog.log("searchRemoteMagazines()" , "found magazine with id "+articleId);
							}

							SearchMagDvlData data = new SearchMagDvlData();

							// id, pages, title, summary and android_product_id are required, so
							// one missing field abandons the whole page and forces a logout. Every
							// row gets the same product and thumbnail services from Ton.
							data.setData(	jsonObj.getString("id"),
									jsonObj.getString("pages"),
									jsonObj.getString("title"),
									jsonObj.getString("summary"),
									ownsMagazine,
									xFormCapable,
									Ton.get().getProductService(),
									Ton.get().getThumbService(),
									jsonObj.getString("android_product_id"));

							list.add(data);


						}

						((DvlList)SearchMainView.this.listView).extendData(null, gridInterface, d, list);

					} catch (JSONException e) {
						e.printStackTrace();
						Ton.get().forceLogOut();
					} catch (Exception e) {
						e.printStackTrace();
						Ton.get().forceLogOut();
					}

				}
			}
		};

		Tracker t = Ton.stGA().getTracker(StGoogleAnalytics.TrackerName.GLOBAL_TRACKER);
		// Only the first page sends an analytics event, so paging does not count as extra
		// searches; the event is skipped when there is no tracker.
		if (t != null && offset == 0) {
			t.send(new HitBuilders.EventBuilder()
				.setCategory("Action Performed")
				.setAction("Search")
				.setLabel(entrText)
				.build());
		}
		
		// Arguments after the token are key and value pairs; the limit is fixed at 20 and must
		// match the page size DvlData is given.
		ApiAsyncTaskParams p = new ApiAsyncTaskParams(onCompletedCallback, "magazine/" , "search", Ton.get().getTokenUid(), "keyword" , entrText2 , "limit" , 20+"", "offset", offset+"");		
		new ApiAsyncTask().execute(p);

	}

	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)Ton.get().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so the box must be attached to a window.
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	public void showKeyboard() 
	{
		InputMethodManager imm = (InputMethodManager)Ton.get().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchBox,0);
	}

	/**
	 * Only moves focus to the list, which takes focus away from the search box.
	 */
	public void	reloadSearchBoxListeners()
	{
		listView.requestFocus();

	}

	@Override
	public void loadHeavyData() 
	{
	}

	@Override
	public void dumpHeavyData()
	{
	}

}
