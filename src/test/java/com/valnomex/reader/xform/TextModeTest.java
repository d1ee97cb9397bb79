/*
 * Checks the reader's text mode and table of contents for magazine 102 as downloaded from
 * ApiStandInServer. It covers the article HTML, the image with its caption, a swipe to the next
 * article and a TOC tap that jumps to a page. The second test writes its own articles and
 * categories for magazine 77 and checks the TOC row order and the next and previous article
 * lookups. The helpers read what the views show: html takes the last data loaded into a web view,
 * and texts and rows join the visible TextView texts with a bar.
 */
package com.valnomex.reader.xform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnomex.datainterface.api.PapTokenUid;
import com.valnomex.datainterface.api.pojo.PojoTextModeArticle;
import com.valnomex.datainterface.api.pojo.PojoTextModeCategory;
import com.valnomex.datainterface.magdl.AsyncMagDL;
import com.valnomex.datainterface.magdl.AsyncMagDLparams;
import com.valnomex.datainterface.sdcard.PackageConst;
import com.valnomex.datainterface.sdcard.XformData;
import com.valnomex.reader.ReaderView;
import com.valnomex.reader.xform.toc.XformTocDialog;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.Ton;
import com.valnomex.wl.library.R;
import com.valnomex.wl.view.search.LocalMagActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Text mode and table of contents of a magazine downloaded by the reader. */
public class TextModeTest extends ServerTestBase {

	private static String html(XformMainDialog d, int id) {
		return shadowOf((XformWebview) d.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static String texts(View v) {
		// A view that is not visible adds nothing for itself or its children; a TextView adds its
		// text followed by a bar, such as "Regn|".
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		// Any other view group recurses into its children in order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static XformTocDialog loadedToc() throws InterruptedException {
		final XformTocDialog toc = (XformTocDialog) ShadowDialog.getLatestDialog();
		// TocLoadTask sets the adapter only when it posts its result, so the test waits for it.
		waitFor("toc", () -> toc.adapter != null);
		return toc;
	}

	private static String rows(XformTocDialog toc) {
		String s = "";
		// Each row is rendered fresh through getView, so its texts can be read without laying out
		// the list.
		for (int i = 0; i < toc.adapter.getCount(); i++) s += texts(toc.adapter.getView(i, null, toc.listView));
		return s;
	}

	@Test
	public void textModeShowsArticleSwipesToNextAndTocGoesToPage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(host);
		PapTokenUid tok = loggedInToken("anna");
		Ton.get().loginUser(tok.getToken(), tok.getUid());
		// Launching the reader only records an intent on the host; the reader activity is built
		// from that intent below.
		Ton.get().launchReaderIntent(false, "102");
		final LocalMagActivity reader = Robolectric.buildActivity(LocalMagActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		final AsyncMagDLparams p = new AsyncMagDLparams();
		p.setRemoteId("102");
		// The reader downloads 102 itself; the wait ends when no download is running and the
		// magazine is fully stored.
		waitFor("download", () -> AsyncMagDL.getInstance(false, null, p) == null && AsyncMagDL.getDownloadedPercent(reader, "102") == 100);
		shadowOf(Looper.getMainLooper()).idle();
		ReaderView view = (ReaderView) reader.findViewById(R.id.reader_view);
		view.goToPage(2);

		// Text mode of the article on page 2: title, text, first image with its caption.
		reader.findViewById(R.id.reader_btn_textmode).performClick();
		final XformMainDialog text = (XformMainDialog) ShadowDialog.getLatestDialog();
		final XformGalleryImage image = (XformGalleryImage) text.findViewById(R.id.xFormImage);
		// Both the article and the image bitmap arrive from background work.
		waitFor("article and image", () -> text.textModeArticle != null && image.lastBitmapDrawableResult != null);
		assertTrue(html(text, R.id.xFormWebViewTitle).contains("<h1>Putta i regn</h1>"));
		assertTrue(html(text, R.id.xFormWebView).contains("<p>Våt green rullar långsamt: slå hårdare.</p>"));
		assertEquals(View.VISIBLE, text.findViewById(R.id.xFormImageHolder).getVisibility());
		assertEquals("Regn|Puttning|", texts(image));
		assertTrue(image.imageFetcher != null && image.lastBitmapDrawableResult.getBitmap().getWidth() > 0);

		// A quick swipe to the left shows the next article.
		View web = text.findViewById(R.id.xFormWebView);
		long t = SystemClock.uptimeMillis();
		// Down at x 400 and up at x 250 100 ms later is a move of 150 px to the left with 10 px of
		// vertical drift.
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 110, 0));
		final XformMainDialog next = (XformMainDialog) ShadowDialog.getLatestDialog();
		// The swipe shows a new dialog for the next article and closes the current one.
		assertTrue(next != text && next.isShowing() && !text.isShowing());
		waitFor("next article", () -> next.textModeArticle != null);
		assertTrue(html(next, R.id.xFormWebViewTitle).contains("<h1>Ut ur bunkern</h1>"));
		// The next article has no image, so its image holder is gone.
		assertEquals(View.GONE, next.findViewById(R.id.xFormImageHolder).getVisibility());
		next.onBackPressed();
		// Going back leaves the reader on the page of the last article shown, page 3.
		assertEquals(3, view.getPageNumber());

		// The TOC lists the articles in their saved order; a tap takes the reader to that page.
		view.goToPage(1);
		reader.findViewById(R.id.reader_btn_toc).performClick();
		XformTocDialog toc = loadedToc();
		// The category header comes first, then one row per article showing its title and
		// description.
		assertEquals("Teknik|Putta i regn|Våt green rullar långsamt: slå hårdare.|Ut ur bunkern|Öppna bladet och följ igenom.|", rows(toc));
		// Row 0 is the header, one of the disabled indexes, so tapping it leaves the dialog open.
		// Row 2 is the second article, and tapping it closes the dialog and moves the reader to
		// page 3.
		toc.listView.performItemClick(null, 0, 0);
		assertTrue(toc.isShowing());
		toc.listView.performItemClick(null, 2, 2);
		assertTrue(!toc.isShowing());
		assertEquals(3, view.getPageNumber());
	}

	private static PojoTextModeArticle article(int id, int page) throws Exception {
		// The title is "A" plus the id and every description is "d", so an article row reads like
		// "A3|d|".
		return new PojoTextModeArticle(new JSONObject().put("id", id).put("page", page).put("title", "A" + id).put("description", "d"));
	}

	private static PojoTextModeCategory category(int position, String title, int... ids) throws Exception {
		return new PojoTextModeCategory(new JSONObject().put("position", position).put("title", title).put("article_ids", new org.json.JSONArray(ids)));
	}

	/** The categories' positions order the TOC and the swipes; articles in no category follow by page. */
	@Test
	public void tocAndSwipeOrderFollowCategoryPositions() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Ton.get().setCurrentActivity(host);
		// Pages: A5 on 1, A1 on 2, A4 on 3, A2 on 5 and A3 on 9.
		XformData.saveTextModeArticleFiles("77", new ArrayList(Arrays.asList(article(1, 2), article(2, 5), article(3, 9), article(4, 3), article(5, 1))));
		// The categories are saved in reverse of their positions, so the order must come from
		// position. "Först" (1) holds 3 then 2, and "Sist" (2) holds 1.
		XformData.saveTextModeCategoryList("77", new ArrayList(Arrays.asList(category(2, "Sist", 1), category(1, "Först", 3, 2))));

		new XformTocDialog(host, "77").show();
		// A5 and A4 are in no category and follow by page: A5 (page 1) before A4 (page 3).
		assertEquals("Först|A3|d|A2|d|Sist|A1|d|A5|d|A4|d|", rows(loadedToc()));
		// Following the TOC order A3, A2, A1, A5, A4, the next of 3 is 2 and the previous of 1 is
		// 2.
		assertEquals(2, XformData.getNextPrevTextModeArticle("77", 3, true).getId());
		assertEquals(2, XformData.getNextPrevTextModeArticle("77", 1, false).getId());
		// an article whose file is gone is passed over both ways
		assertTrue(new File(Environment.getExternalStorageDirectory() + PackageConst.FILES_DIR + "77/textmode/2").delete());
		// With the file of 2 deleted, the next of 3 becomes 1 and the previous of 1 becomes 3.
		assertEquals(1, XformData.getNextPrevTextModeArticle("77", 3, true).getId());
		assertEquals(3, XformData.getNextPrevTextModeArticle("77", 1, false).getId());
	}
}
