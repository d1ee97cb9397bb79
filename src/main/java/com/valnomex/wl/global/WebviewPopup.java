/*
 * Shows a translucent dialog with a WebView that fetches a page through ApiHlp in the background
 * and renders it with the requested URL as its base. A polling script is loaded and a bridge
 * object named JSInterface is registered, so page script can report a login result to handleKD. If
 * the result's success field is "true", handleKD logs the user in through Ton and calls
 * refreshAndDismiss, which sets mRefresh before dismissing. Otherwise it shows the message as a
 * toast. onStop then uses mRefresh and the current activity to decide whether the exit runnable is
 * deferred along with a forced reload, or run at once.
 */
package com.valnomex.wl.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnomex.datainterface.api.ApiHlp;
import com.valnomex.wl.global.async.SimpleAsyncTask;
import com.valnomex.wl.global.stpo.Ton;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ForceReloadRunnable;
import unnamed.PopupWebViewClient;
import unnamed.SingleTouchWebView;

public class WebviewPopup extends Dialog {
	public WebView webView;
	private RelativeLayout re;
	private boolean mRefresh = false;
	
	/**
	 * Defines pollKD, which reads KD.getResult() every 500 ms until a result exists. It passes
	 * that result to handleKD as a JSON string and keeps polling while result.success is falsy.
	 */
	private final String JS_JQUERY =
	"javascript:var pollKD = function() {" +
		"var result = KD.getResult();" +
			"if(!result) {" +
				"setTimeout(pollKD, 500);" +
			"}" +
			"else {" +
				"JSInterface.handleKD(JSON.stringify(result));" +
				"if(!result.success)\u00a0{" +
					"setTimeout(pollKD, 500);" +
				"}" +
			"}" +
	"}";
	private String url;
	private String results;
	
	/**
	 * Exit callback from setRunnableOnExit; onStop either runs it directly or queues it for the
	 * next synchronization.
	 */
	private Runnable r;
	
	public WebviewPopup(Activity a, String urlToLoad) {
		super(a, android.R.style.Theme_Translucent_NoTitleBar);
		url = urlToLoad;
		r = null;
		initStartupViews(a);
	}
	
	private void initStartupViews(Context a) {
		PopupWebViewClient wvc = new PopupWebViewClient(this);
		webView = new SingleTouchWebView(this, a, null);
		webView.setWebViewClient(wvc);
		webView.setId(444);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);

		//enabling js scripting
		webView.getSettings().setJavaScriptEnabled(true);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The density picks the default zoom: 160 gives MEDIUM, 120 gives CLOSE, and any other
		// value gives FAR.
		int dpi = Ton.get().getScreenDPI();

		//setting the zoom value of webview
		if (dpi == 160) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (dpi == 120) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		JavaScriptInterface jobject = new JavaScriptInterface(this);

		//injecting the polling script and the JS bridge, then loading the page once it is fetched in the background
		webView.loadUrl(JS_JQUERY);
		webView.addJavascriptInterface(jobject, "JSInterface");
		// Both runnables share the results field, so the second one, which loads the HTML, must
		// only run after the first has stored the API response.
		new SimpleAsyncTask(new Runnable() {
			@Override
			public void run() {
				results = ApiHlp.callApiRawOnThread(0, url,
						Ton.get().getTokenUid(), null);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Passing url as the base URL makes relative links and resources in the fetched
				// HTML resolve against the original address.
				webView.loadDataWithBaseURL(url, results, "text/html", "utf-8", null);
			}
		});
		
		RelativeLayout innerRelLayout = new RelativeLayout(a);
		
		innerRelLayout.addView(webView, params);
		
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		re = new RelativeLayout(a);
		re.addView(innerRelLayout, relLayoutParams);
		
		// Translucent black backdrop around the page, matching the loading dialog.
		re.setBackgroundColor(Color.parseColor("#cc000000"));
		
		setContentView(re);
		
		StAnim.fadeView(re, 350, 0f, 1f, null);
	}
	
	final void refreshAndDismiss() {
		// Called from the JS bridge after a successful login
		mRefresh = true;
		dismiss();
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	@Override
	public void onStop() {
		// If a login set mRefresh and the current activity is a MainActivityBase, r is queued for
		// the next synchronization and a reload is posted to the UI thread. In every other case r,
		// if set, runs immediately.
		if(mRefresh) {
			Activity a = Ton.get().getCurrentActivity();
			if(a instanceof MainActivityBase) {
				if(r != null) {
					Ton.get().runOnNextSynchronization(r);
				}
				a.runOnUiThread(new ForceReloadRunnable(this, a));
			}
			else if(r != null) {
				r.run();
			}
		}
		else if(r != null) {
			r.run();
		}
		// super.onStop runs only after the exit callback has been run or queued.
		super.onStop();
	}
	
	/**
	 * Replaces any earlier callback; it must be set before the dialog stops, and null means
	 * nothing runs on exit.
	 */
	public void setRunnableOnExit(Runnable run) {
		r = run;
	}
	
	public static class JavaScriptInterface {
		final WebviewPopup popup;
	
		public JavaScriptInterface(WebviewPopup pop) {
			popup = pop;
		}
	
		@JavascriptInterface
		public void handleKD(String json){
			try {
				JSONObject data = new JSONObject(json);
				StLog.log("handleKD(() : Login response from server", data.optString("success"));
				// The value is compared as a string, so both a JSON true and "true" take the login
				// branch. Anything else, including a missing field, shows the message, which
				// optString turns into an empty string when absent.
				if(data.optString("success").equals("true")) {
					if(data.optString("token") != null
							&& data.optString("uid") != null){
						Ton.get().loginUser(data.optString("token"), data.optString("uid"));
						popup.refreshAndDismiss();
					}
				}
				else {
					Ton.get().showToast(data.optString("message"), false);
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged, and the dialog stays open.
				StLog.log("WebviewPopup", e.getMessage());
			}
		}
	}
}
