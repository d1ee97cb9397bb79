/*
 * Exercises the app's API client against ApiStandInServer. It checks the settings values and the
 * request headers, token handling on direct and asynchronous calls, and the negative codes the
 * client reports for a non-JSON reply, for JSON without a code and for an unreachable server.
 * runTask drives an ApiAsyncTask by idling the main looper until its callback has stored a result.
 */
package com.valnomex.datainterface.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.test.ServerTestBase;
import com.valnomex.wl.global.stpo.StSettingsManager;
import com.valnomex.wl.global.stpo.Ton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The API client (ApiHlp, HTTPPoster, PapJson, ApiAsyncTask) against the API stand-in. */
public class ApiClientTest extends ServerTestBase {

	@Before
	public void initWhiteLabel() {
		// ServerTestBase clears Ton's singletons before each test, so each test sets up the white
		// label again from a freshly built Activity.
		Ton.stWl().initWhiteLabel(Robolectric.buildActivity(Activity.class).setup().get());
	}

	private static ApiAsyncTaskCallbackData runTask(PapTokenUid tok, String... kv) throws Exception {
		// A one-element array lets the lambda store the callback data, since a local captured by a
		// lambda must be effectively final.
		final ApiAsyncTaskCallbackData[] got = new ApiAsyncTaskCallbackData[1];
		new ApiAsyncTask().execute(new ApiAsyncTaskParams(d -> got[0] = d, "magazine/", "search", tok, kv));
		// The loop idles the main looper every 10 ms so posted results can run, and fails once 20
		// seconds have passed.
		for (long end = System.currentTimeMillis() + 20000; got[0] == null; Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	@Test
	public void settingsFromTheMainThreadWithTheAppHeaders() {
		StSettingsManager settings = new StSettingsManager();
		assertEquals("UA-24681357-1", settings.getGoogleAnalyticTrackingId());
		assertArrayEquals(new String[]{"standinAppKey", "standinAppSecret"}, settings.getUrbanAirshipCredentials());
		// The settings request is the last one the server saw, so its headers are the ones
		// checked; with no login, no token header is sent.
		assertEquals("2", lastRequestHeader("X_VALNOMEX_DEVICE"));
		assertEquals("svenskgolf", lastRequestHeader("X_VALNOMEX_CHANNEL"));
		assertEquals("gzip", lastRequestHeader("Accept-Encoding"));
		assertNull(lastRequestHeader("X_VALNOMEX_TOKEN"));
	}

	@Test
	public void tokenIsSentAndABadOneRefused() throws Exception {
		PapTokenUid anna = loggedInToken("anna");
		PapJson pj = ApiHlp.callApi("article/", "findAll", anna, "limit", "2");
		assertEquals(100, pj.getCode());
		assertEquals(anna.getToken(), lastRequestHeader("X_VALNOMEX_TOKEN"));

		// Same uid with an unknown token: the server answers 401 to the direct call, and the task
		// reports that refusal as one error with nothing received.
		PapTokenUid bad = new PapTokenUid("stale", anna.getUid());
		assertEquals(401, ApiHlp.callApi("article/", "findAll", bad, "limit", "2").getCode());
		ApiAsyncTaskCallbackData d = runTask(bad, "keyword", "golf", "limit", "20");
		assertEquals(1, d.getTotalErrors());
		assertEquals(0, d.getTotalReceived());
		assertEquals("the refusal reaches the search", 401, d.getJsonData().getInt("code"));
	}

	@Test
	public void rawCallsAndClientErrorCodes() {
		String html = ApiHlp.callApiRawOnThread(0, ValnomexApi.baseURL + "index/header", null, null);
		assertTrue("gzip decoded: " + html, html.startsWith("<html"));
		// The client reports -3 when the reply is not JSON, and -4 when the reply is JSON but
		// carries no code.
		assertEquals("not JSON", -3, ApiHlp.callApi("index/", "header").getCode());
		PapJson noCode = ApiHlp.callApi("user/", "login", null, "username", "anna", "password", "x");
		assertEquals("JSON without code", -4, noCode.getCode());
		assertFalse(noCode.getJson().optBoolean("success", true));

		// From here on the connection itself fails: callApi reports -2 and the raw call returns
		// null.
		stopServer();
		assertEquals(-2, ApiHlp.callApi("settings/", "index").getCode());
		assertNull(ApiHlp.callApiRawOnThread(0, ValnomexApi.baseURL + "index/header", null, null));
	}
}
