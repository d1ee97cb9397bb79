/*
 * A WebView for text-mode article HTML that also turns quick horizontal swipes into moves to the
 * next or previous article. The constructor enables JavaScript and picks a default zoom from the
 * screen DPI, and loadStringData loads HTML from a string. onTouchEvent records where a touch
 * starts and, on release, chooses between a swipe and normal WebView handling. A swipe looks up
 * the neighbouring article through XformData and asks Ton to show it, which needs
 * setParentTextModeArticle to have been called.
 */
package com.valnomex.reader.xform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.Ton;

import unnamed.XformWebChromeClient;

public class XformWebview extends WebView {

	private static final String TAG = "XformWebview";
	private float startX;
	private float startY;
	private PojoTextModeArticle textModeArticle;
	private String magazineId;

	public XformWebview(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(true);
		this.setWebChromeClient(new XformWebChromeClient(this));
		
		int dpi = Ton.get().getScreenDPI();
		
		// 160 dpi gets MEDIUM, 120 gets CLOSE, and every other value, such as 240, gets FAR.
		if(dpi == 160) {
			this.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		} else if(dpi == 120) {
			this.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		} else {
			this.getSettings().setDefaultZoom(ZoomDensity.FAR);
		}
		
		
	}
	
	private void goToAnotherTextModeArticle(int articleId, int articlePage, int changeDirection) {
		Ton.get().showXformMainDialog(articleId, articlePage, changeDirection, false);
	}
	
	/**
	 * Does nothing until setParentTextModeArticle has supplied an article, or when XformData
	 * returns null for the neighbour.
	 */
	private void tryChangingArticle(boolean next) {
		if(textModeArticle != null) {
			if(next) {
				PojoTextModeArticle nextTextModeArticle = XformData.getNextPrevTextModeArticle(magazineId, textModeArticle.getId(), true);
				
				if(nextTextModeArticle != null) {
					// next textmodearticle - direction = 0
					goToAnotherTextModeArticle(nextTextModeArticle.getId(), nextTextModeArticle.getPage(), 0);
				}
			} else {
				PojoTextModeArticle prevTextModeArticle = XformData.getNextPrevTextModeArticle(magazineId, textModeArticle.getId(), false);
				
				if(prevTextModeArticle != null) {
					// prev textmodearticle - direction = 1
					goToAnotherTextModeArticle(prevTextModeArticle.getId(), prevTextModeArticle.getPage(), 1);
				}
				
			}
		}
	}

	public void loadStringData(String data) {
		// No base URL or history URL is given, and the string is read as UTF-8 HTML.
		this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
	}
	

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:{
            	
                startX = event.getX();
                startY = event.getY();
                
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_MOVE:{
            	
                // Move events are consumed here and never reach the WebView's own handler.
                return false;
            }
            // A cancel is judged like a release, so a cancelled gesture can still change the
            // article.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
            	
                float distanceX = startX-event.getX();
                float distanceY = startY-event.getY();
                
                long eventDuration = event.getEventTime() - event.getDownTime();
                
                StLog.log(TAG, "XformWebview | distanceX: " + distanceX + " | distanceY: " + distanceY + " | eventDuration: " + eventDuration);
                
                // A swipe needs more horizontal than vertical travel, over 50 px, in under 300 ms.
                // For example, a touch from x 400 to x 300 with 20 px of vertical drift in 200 ms
                // gives distanceX 100 and opens the next article; the same motion to x 500 opens
                // the previous one.
                if(Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > 50 && eventDuration < 300){
                	
                            // horizontal panning is preferred for the next action
                            if(distanceX > 0){
                                //left
                                tryChangingArticle(true);
                            }
                            else{
                                // right
                                tryChangingArticle(false);
                            }

                            return true;
                        }
                    else{
                        return super.onTouchEvent(event);
                    }
                }
        }

        return super.onTouchEvent(event);
    }
	
	public void setParentTextModeArticle(String magazineId, PojoTextModeArticle tma) {
		this.textModeArticle = tma;
		this.magazineId = magazineId;
	}
	
}
