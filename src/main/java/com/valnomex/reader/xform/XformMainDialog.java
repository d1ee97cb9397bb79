/*
 * A full-screen translucent dialog that shows one text-mode article as a title web view, a body
 * web view and an optional image gallery. The constructor stores the ids and the page, then
 * initActivity inflates the layout, links the gallery to its scroll view and starts
 * ArticleLoadTask. loadDataInBrowser and loadExtraMaterial read textModeArticle, which starts out
 * null. Pressing back passes the page number to Ton instead of running the default handling.
 */
package com.valnomex.reader.xform;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ArticleLoadTask;

public class XformMainDialog extends Dialog {

	public int textModeArticleId;
	private int pageNumber;
	public PojoTextModeArticle textModeArticle;
	public String magazineId;

	public XformMainDialog(Context context, String magazineId, int textModeArticleId, int pageNumber, boolean isBlankLeftPage, int effectType) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.magazineId = magazineId;
		this.textModeArticleId = textModeArticleId;
		this.pageNumber = pageNumber;
		this.textModeArticle = null;

		this.initActivity();

	}

	private void initActivity() {
		this.setContentView(R.layout.xform_activity);

		XformScrollView scroller = (XformScrollView) findViewById(R.id.xFormScroller);

		XformGallery xFormImageHolder = (XformGallery) findViewById(R.id.xFormImageHolder);
		xFormImageHolder.setParentScrollView(scroller);
		
		new ArticleLoadTask(this, (byte) 0).execute(new Void[0]);

	}

	/**
	 * Builds two HTML pages as strings: the title page with the header CSS, and the body page with
	 * the article CSS and script, a localized text-size control and the description. The title is
	 * HTML-encoded, while the description is inserted as markup; a null title shows the literal
	 * text "null".
	 */
	public final void loadDataInBrowser() {
		
		XformWebview webView = (XformWebview) findViewById(R.id.xFormWebView);
		XformWebview titleWebView = (XformWebview) findViewById(R.id.xFormWebViewTitle);

		if(textModeArticle != null) {
			titleWebView.loadStringData("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0;\"><style>" + readHeadCss() + "</style></head><body><h1>" + (textModeArticle.getTitle() == null ? "null" : TextUtils.htmlEncode(textModeArticle.getTitle())) + "</h1></body></html>");
			
			webView.loadStringData("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0;\"><style>" + readCss() + "</style><script>" + readJS() + "</script></head><body><div class=\"padding\"><div id=\"textsize\">" + getContext().getResources().getString(R.string.rdr_xform_textsize) + ": <span>A<em>+</em></span> <span>A<em>-</em></span></div><div id=\"article\">" + textModeArticle.getDescription() + "</div></body></html>");
		} else{
			
			// Without an article, only the body view gets a plain message and the title view is
			// left unchanged.
			webView.loadStringData("Article is NULL!");
		}
		

	}

	/**
	 * Reads the raw resource byte by byte into memory and decodes it with the platform default
	 * charset. On an IOException it prints the trace and returns whatever was read so far.
	 * readHeadCss and readJS work the same way on other resources.
	 */
	private String readCss() {
		InputStream in = getContext().getResources().openRawResource(R.raw.android_css);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			int i = in.read();

			while (i != -1) {
				stream.write(i);
				i = in.read();
			}

			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return stream.toString();
	}
	
	private String readHeadCss() {
		InputStream in = getContext().getResources().openRawResource(R.raw.android_header_css);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			int i = in.read();

			while (i != -1) {
				stream.write(i);
				i = in.read();
			}

			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return stream.toString();
	}

	private String readJS() {

		InputStream in = getContext().getResources().openRawResource(R.raw.android_js);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try {
			int i = in.read();

			while (i != -1) {
				stream.write(i);
				i = in.read();
			}

			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return stream.toString();
	}

	/**
	 * Expects textModeArticle to be set. With no image array the gallery is hidden. Otherwise the
	 * dot bar gets one dot per image and the first image view shows a loading icon while binding
	 * element 0, so the array must hold at least one image.
	 */
	public void loadExtraMaterial() {

		XformGallery xFormImageHolder = (XformGallery) findViewById(R.id.xFormImageHolder);

		if (textModeArticle.getTmArtImages() == null) {
			xFormImageHolder.setVisibility(View.GONE);
		} else {
			XformGalleryDotHolder dotsBar = (XformGalleryDotHolder) findViewById(R.id.xFormDotBar);
			dotsBar.initDots(textModeArticle.getTmArtImages().length);

			xFormImageHolder.setDotHolder(dotsBar);				
			
			XformGalleryImage firstImage = (XformGalleryImage) findViewById(R.id.xFormImage);
			firstImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rdr_loading_img_icon));
			firstImage.updateViewData(textModeArticle.getTmArtImages()[0]);
			
			xFormImageHolder.setVisibility(View.VISIBLE);

			xFormImageHolder.setImageView(firstImage);
			xFormImageHolder.setImageDataArray(textModeArticle.getTmArtImages());
		}

	}
	
	@Override
    public void onBackPressed() {
		
		// In landscape an odd page steps down to the even page before it, so 7 becomes 6; portrait
		// keeps the page as is. super is not called, so leaving is left to
		// Ton.dumpXformMainDialog.
		if(Ton.get().getReaderView() != null && Ton.get().getReaderView().getRttnMatrix().isScreenLandscape()) {
			if(pageNumber % 2 != 0) {
				pageNumber--;
			}
		}
		
		Ton.get().dumpXformMainDialog(pageNumber);
    }

}
