package com.valnomex.wl.global;

import android.webkit.JavascriptInterface;

import com.valnomex.wl.global.stpo.Ton;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPopup$JavaScriptInterface  {
	final WebviewPopup popup;
	
	public WebviewPopup$JavaScriptInterface(WebviewPopup pop) {
		popup = pop;
	}
	
	@JavascriptInterface
	public void handleKD(String json){
		try {
			JSONObject data = new JSONObject(json);
			StLog.log("handleKD(() : Login response from server", data.optString("success"));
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
			StLog.log("WebviewPopup", e.getMessage());
		}
	}
}
