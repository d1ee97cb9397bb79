/*
 * Builds the magazine library header: a JavaScript-enabled web view for header HTML, with grey
 * buttons chained below it. loadValnomexHtmlData gets the HTML from a cache or the API, and
 * loadStringData rewrites its links so each click is reported through JavaScriptInterface.
 * updateButtons rebuilds the buttons from a JSON object and keeps its subscription array.
 * generateSubscriptionsOptionsDialog later reads that array to offer up to five purchases, so
 * updateButtons must run before the dialog is built.
 */
package com.valnomex.wl.view.maglib.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.datainterface.sdcard.PapHashData;
import com.valnomex.wl.global.Sizes;
import com.valnomex.wl.global.option.OptionData;
import com.valnomex.wl.global.option.OptionDialog;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.maglib.MagLibMainView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HeaderLinkClickListener;
import unnamed.SubscriptionButtonClickListener;
import unnamed.SubscriptionPurchaseRunnable;

public class MagLibHeaderWebView extends RelativeLayout {
	
	private MagLibMainView parentView;
	
	private WebView headerWebView;
	
	/**
	 * Buttons added by the last updateButtons call, kept so the next call can remove them from the
	 * layout.
	 */
	private ArrayList buttonList;
	/**
	 * Null when either array was missing from the JSON, since both are read in one try block.
	 */
	private JSONArray subscriptionButtons = null;

	public MagLibHeaderWebView(Context context, MagLibMainView parentView) {
		super(context);
		
		// set references
		this.parentView = parentView;
		
		headerWebView = new WebView(context, null);
		headerWebView.setId(3444);
		headerWebView.setVerticalScrollBarEnabled(false);
		headerWebView.setHorizontalScrollBarEnabled(false);
		headerWebView.setBackgroundColor(Color.TRANSPARENT);
		headerWebView.getSettings().setJavaScriptEnabled(true);
		
		// size webview
		int webViewWidth = Ton.get().getCurrentActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Height follows width at a fixed ratio, so a width of 1000 gives 795.
		int webViewHeight = (int) (webViewWidth * .7954f);
		int maxWebViewHeight = (int)(Ton.get().getCurrentActivity().getWindowManager().getDefaultDisplay().getHeight() - 264 * Sizes.get().getSizeMultiplier());
		
		// If the view is too tall, both sides shrink by the same factor: with height 795 and a
		// limit of 600, width becomes 754 and height 600.
		if (webViewHeight > maxWebViewHeight) {
			webViewWidth = (int) ((float)maxWebViewHeight / (float)webViewHeight * (float)webViewWidth);
			webViewHeight = maxWebViewHeight;
		}
		
		LayoutParams buttonParams = new LayoutParams(webViewWidth, webViewHeight);
		buttonParams.leftMargin = (int) (30 * Sizes.get().getSizeMultiplier());
		buttonParams.rightMargin = (int) (30 * Sizes.get().getSizeMultiplier());
		buttonParams.topMargin = (int) (30 * Sizes.get().getSizeMultiplier());
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		addView(headerWebView, buttonParams);
		
		this.setPadding(0, 0, 0,  (int) (30 * Sizes.get().getSizeMultiplier()));
		
	}
	
	// add buttons to header webview
	@SuppressWarnings("unchecked")
	public void updateButtons(Context context, JSONObject buttonData) {
		JSONArray externalButtons = null;
		// Cleared first so that a failed parse leaves no subscriptions from an earlier call.
		subscriptionButtons = null;
			
		try {
			// If "external" is missing, the exception skips the subscription read as well.
			externalButtons = buttonData.getJSONArray("external");					
			subscriptionButtons = buttonData.getJSONArray("android_subscriptions");	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// clear old buttons
		if (buttonList != null && !buttonList.isEmpty()) {
			// Old buttons are removed before anything is checked, so they go away even when no new
			// ones are built.
			for (int i = 0; i < buttonList.size(); i++) {
				removeView((View)buttonList.get(i));
			}
		}
		
		boolean hasSubscriptionOptions = false;
		int buttonCount = 0;
		
		if (subscriptionButtons != null && subscriptionButtons.length() > 0) {
			hasSubscriptionOptions = true;
			buttonCount += 1;
		}
		
		// Reaching the else branch means the parse failed, so no buttons are built.
		if (externalButtons != null) {		
			buttonCount += externalButtons.length();				
		} else {
			return;
		}
		
		GreyButton categoryButton;
		
		buttonList = new ArrayList(buttonCount);		
		
		// With subscriptions and two external links, buttonCount is 3: index 0 is the subscription
		// button, and indexes 1 and 2 map to external entries 0 and 1.
		for (int i = 0; i < buttonCount; i++) {
			
			// generate category buttons
			categoryButton = new GreyButton(context, null);
			categoryButton.setId(3445 + i);
			categoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * Sizes.get().getSizeMultiplier());
			categoryButton.setTypeface(Typeface.DEFAULT_BOLD);
			categoryButton.setTextColor(Color.parseColor("#eeeeee"));
			categoryButton.setPadding(0, 0, 0, 0);
			
			try {
				if (hasSubscriptionOptions && i == 0) {
					categoryButton.setText(getContext().getResources().getString(R.string.artbuyprompt_buy_sub));
					categoryButton.setOnClickListener(getSubscriptionBtnClickListener(parentView));
					
				} else {
					int externalBtnId = hasSubscriptionOptions ? i - 1 : i;
					JSONObject external = externalButtons.getJSONObject(externalBtnId);
					
					categoryButton.setText(external.optString("buttonText"));
					// optString gives an empty string for a missing key, so such a button gets no
					// text and an empty url.
					categoryButton.setOnClickListener(generateButtonOnClickListener(external.optString("url")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * Sizes
						.get().getSizeMultiplier()));
			
			// Each button sits below the view whose id is one less than its own; for the first
			// button, 3445 less 1 is the web view's id 3444.
			buttonParams.addRule(RelativeLayout.BELOW, (categoryButton.getId() - 1));
			buttonParams.leftMargin = (int) (30 * Sizes.get().getSizeMultiplier());
			buttonParams.rightMargin = (int) (30 * Sizes.get().getSizeMultiplier());
			buttonParams.topMargin = (int) (30 * Sizes.get().getSizeMultiplier());
			buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);			
			
			// add button to header view
			addView(categoryButton, buttonParams);
			buttonList.add(categoryButton);
		}
		
		
		
	}
	
	// Generate click listener for external buttons
	private OnClickListener generateButtonOnClickListener(final String url)  {
		return new HeaderLinkClickListener(this, url);
	}
	
	private OnClickListener getSubscriptionBtnClickListener(MagLibMainView parent) {
		
		return new SubscriptionButtonClickListener(this);
		
	}
		
		/* JS Interface
	 * ------------------------------------------------------------------------------------ */	
	
	public class JavaScriptInterface {		
		final MagLibHeaderWebView headerView;
		
		public JavaScriptInterface(MagLibHeaderWebView parentHeader) {
			headerView = parentHeader;
		}

		// track a click on a header link
		@JavascriptInterface
		public void sendClickHit() {			
			
			// Called from page JavaScript through the name JSInterface, which loadStringData
			// registers.
			Ton.stAT().trackHeaderClick();
			
		}
	}
	
	// load header html (cached or from api) into header webview
	public void loadValnomexHtmlData(boolean useCache, String webURL){
				
		String headerData = null;
		
		if(useCache) {
			// The cache is read only when useCache is true. Otherwise, or on a cache miss, the API
			// is called, and a non-null reply overwrites the cache.
			headerData = (String) PapHashData.loadObject("header_webview");
		}
		
		if(!useCache || headerData == null){
			headerData = ApiHlp.callApiRawOnThread(0, webURL, Ton.get().getTokenUid(), null);
			
			if(headerData != null) {
				PapHashData.saveObject(headerData, "header_webview");
			}
		}

		
		// When neither the cache nor the API gives HTML, the web view keeps its current content.
		if(headerData != null){			
			loadStringData(headerData);
		}
		
	}
	
	// load string data into header webview
	public void loadStringData(String header){
		// Registered before loading so the injected onclick handlers can reach JSInterface.
		headerWebView.addJavascriptInterface(new JavaScriptInterface(this), "JSInterface"); 
				
		// Every occurrence of the text href gets a handler put in front of it, so clicking a link
		// calls sendClickHit.
		header = header.replace("href", "onclick='JSInterface.sendClickHit();' href");
		
		headerWebView.loadDataWithBaseURL(null, header, "text/html", "utf-8", null);
	}
	
	public final OptionDialog generateSubscriptionsOptionsDialog() throws JSONException {
		String subscribeBtnText = getContext().getResources().getString(R.string.artbuyprompt_buy_sub);
		String issuesText = getContext().getResources().getString(R.string.ourmag_number);		
		// Holds at most five options; slots beyond the subscription count stay null and are passed
		// to OptionDialog as null.
		OptionData[] optionData = new OptionData[5];
		
		// Reads subscriptionButtons from the last updateButtons call in JSON order, stopping after
		// index 4.
		for (int i = 0; i < subscriptionButtons.length() && i <= 4; i++) {
			JSONObject button = subscriptionButtons.getJSONObject(i);
			String androidID = button.getString("android_product_id");
			String sku = button.getString("product_id");
			int issueCount = button.getInt("amount");
			
			// The runnable gets both the Android product id and the product id for the purchase.
			SubscriptionPurchaseRunnable listener = new SubscriptionPurchaseRunnable(this, androidID, sku); 	
					
			// The label joins the subscribe text, the issue count and the issues text with spaces.
			optionData[i] = new OptionData(subscribeBtnText + " " + issueCount + " " + issuesText, listener);			
		}
		
		// Create dialog with up to five subscription options
		OptionDialog dlg = new OptionDialog(Ton.get().getCurrentActivity(),
				optionData[0], optionData[1], optionData[2], optionData[3], optionData[4]);
		
		return dlg;
	}
	
}
