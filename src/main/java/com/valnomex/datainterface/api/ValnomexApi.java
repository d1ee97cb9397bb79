/*
 * Sends requests to one HTTP API and returns the replies as a PapJson, a string or a
 * length-checked stream. Each public entry point builds a header array and hands it with the URL
 * to HTTPPoster. It then reads the body, wrapping it in a GZIPInputStream when Content-Encoding
 * says gzip. JSON callers pass a PapJson down to the private readers, which set a negative code on
 * failure; the caller copies the server's integer "code" into it only while its code is still
 * non-negative. Stream methods instead rethrow any failure unchecked, and the shared
 * convertStreamToString drains and closes a stream as UTF-8.
 */
package com.valnomex.datainterface.api;

import com.valnomex.datainterface.api.http.HTTPPoster;
import com.valnomex.datainterface.api.json.PapJson;
import com.valnomex.datainterface.sdcard.FailSafeInputStream;
import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StLog;
import com.valnomex.wl.global.stpo.LocaleHlp;
import com.valnomex.wl.global.stpo.Ton;
import com.urbanairship.UAirship;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the Valnomex HTTP API. Failures go into PapJson as negative codes: -1 protocol error, -2
 * I/O error, -3 body is not valid JSON, -4 JSON has no integer "code".
 */
public class ValnomexApi {

	private static final String TAG = "ValnomexApi v7";
	/**
	 * Prefix for controller/function paths in serverCall, statusText and getFailSafeServerStream;
	 * serverCallRaw(int, ...) and the CloudFront methods take full URLs instead.
	 */
	public static final String baseURL = "https://api.newsstand.example/api/v7/";

	/**
	 * Returns a PapJson whose code is either a negative local failure or the server's own "code"
	 * field. POSTorGET goes to HTTPPoster.doAdvPost unchanged; statusText and
	 * getFailSafeServerStream pass -1 for it. The raw POST_fields map is handed on as
	 * HashMap<String,String> through an unchecked conversion.
	 */
	public static PapJson serverCall(int POSTorGET, String controller_and_function, PapTokenUid papTokenUid, HashMap POST_fields){

		// The checks below treat a code at 0 or above as "no local failure yet", so this object
		// must reach the reader fresh.
		PapJson pj = new PapJson();
		String server_url = baseURL+controller_and_function;

		//construct headers
		BasicHeader[] headers;
		// With a token pair, the UID and TOKEN headers come first, ahead of the common set.
		// Without one, only the common headers are sent. X_VALNOMEX_APID is sent as an empty
		// string when UAirship is not flying, so that header is present in both branches.
		if(papTokenUid!=null){
			headers = new BasicHeader[]{
				new BasicHeader("X_VALNOMEX_UID", papTokenUid.getUid()),
				new BasicHeader("X_VALNOMEX_TOKEN", papTokenUid.getToken()),
				new BasicHeader("X_VALNOMEX_DEVICE", "2"),
				new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
				new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
				new BasicHeader("Accept-Encoding", "gzip"),
				new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
				new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
			};
		} else {
			headers = new BasicHeader[]{
				new BasicHeader("X_VALNOMEX_DEVICE", "2"),
				new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
				new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
				new BasicHeader("Accept-Encoding", "gzip"),
				new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
				new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
			};
		}
		//catch any Exceptions touching the JSON
		try{

			// Gives null when the reader failed, with its failure code already stored in pj.
			JSONObject serverResponseJSON = getServerResponseJSON(POSTorGET, server_url, POST_fields, headers, pj);//response code stored in pj

			// Guards the getInt below. A negative code means serverResponseJSON is null, and
			// reading it would throw a NullPointerException rather than the JSONException caught
			// here.
			if(pj.getCode()>=0){
				// Json is stored before getInt, so the parsed body stays available on the PapJson
				// even when "code" is missing and the catch sets -4.
				pj.setJson(serverResponseJSON);
				pj.setCode(serverResponseJSON.getInt("code"));
			}

		} catch (JSONException e){
			StLog.log(TAG, TAG+" JSONException: "+e.getMessage());
			// Reached when "code" is absent or not an integer. The check keeps any code already
			// set instead of overwriting it with -4.
			if(pj.getCode()==0){
				pj.setCode(-4);
			}
		}

		return pj;
	}

	/**
	 * Sends the same headers as serverCall, but controller_and_function is used as the whole URL,
	 * with no baseURL prefix. The body is returned as a string without JSON parsing, and null on
	 * protocol or I/O failure. The code set in the local pj does not reach the caller.
	 */
	public static String serverCallRaw(int POSTorGET, String controller_and_function, PapTokenUid papTokenUid, HashMap POST_fields){

		PapJson pj = new PapJson();
		String server_url = controller_and_function;

		//construct headers
		BasicHeader[] headers;
		if(papTokenUid!=null){
			headers = new BasicHeader[]{
				new BasicHeader("X_VALNOMEX_UID", papTokenUid.getUid()),
				new BasicHeader("X_VALNOMEX_TOKEN", papTokenUid.getToken()),
				new BasicHeader("X_VALNOMEX_DEVICE", "2"),
				new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
				new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
				new BasicHeader("Accept-Encoding", "gzip"),
				new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
				new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
			};
		} else {
			headers = new BasicHeader[]{
				new BasicHeader("X_VALNOMEX_DEVICE", "2"),
				new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
				new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
				new BasicHeader("Accept-Encoding", "gzip"),
				new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
				new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
				new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
			};
		}
	
		// Unlike serverCall, nothing here parses the body, so a non-JSON reply is returned as-is.
		String srvResp = getServerAdvPostResponseString(POSTorGET, server_url, POST_fields, headers, pj);//response code stored in pj
	
		return srvResp;
	}

	/**
	 * Sends a plain GET with none of the Valnomex headers. Returns null on protocol or I/O
	 * failure.
	 */
	public static String serverCallRaw(String url) {
		PapJson pj = new PapJson();
		return getServerGetResponseString(url, pj);
	}

	/**
	 * Sends a GET through HTTPPoster.doGet, gunzips when the reply says gzip, and logs
	 * Content-Length and the full body. Returns the body, or null with pj set to -1 (protocol) or
	 * -2 (I/O).
	 */
	private static String getServerGetResponseString(String url, PapJson pj) {
		InputStream inputStream = null;
		String json_string = null;

		try{

			HttpResponse response = HTTPPoster.doGet(url);
			inputStream = response.getEntity().getContent();
			InputStream origStream = inputStream;

			// ************************** GZIP MAGIC HERE *****************************************
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only the response's Content-Encoding header decides decompression; equalsIgnoreCase
			// means "GZIP" and "gzip" both match.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(origStream);
				StLog.log(TAG, TAG+" getServerResponseString | recievied GZIP inputstream");
			} else
				StLog.log(TAG, TAG+" getServerResponseString | recievied REGULAR (not GZIP) inputstream");

			// ************************** GZIP MAGIC HERE =====================================

			Header contentLength = response.getFirstHeader("Content-Length");
			// Content-Length is only logged here. A non-numeric value such as "abc" is logged as a
			// NumberFormatException and the read goes on.
			if (contentLength != null) {
				try {
					StLog.log(TAG, TAG+" getServerResponseString | Content-Length: "+Integer.parseInt(contentLength.getValue()));
				} catch (NumberFormatException e) {
					StLog.log(TAG, TAG+" getServerResponseString | Content-Length: NumberFormatException: "+e.getMessage());
				}
			} else {
				StLog.log(TAG, TAG+" getServerResponseString | Content-Length is NULL");
			}

			// Reads to end of stream and closes it. Closing a GZIPInputStream also closes the
			// entity stream it wraps.
			json_string = convertStreamToString(inputStream);
			StLog.log(TAG, TAG+" server response: "+json_string);

		} catch (ClientProtocolException e){
			// ClientProtocolException extends IOException, so it must be caught first to keep its
			// distinct -1 code.
			pj.setCode(-1);
			StLog.log(TAG, TAG+" getServerResponseString | ClientProtocolException: "+e.getMessage());
		} catch (IOException e){
			pj.setCode(-2);
			StLog.log(TAG, TAG+" getServerResponseString | IOException: "+e.getMessage());
		}
		return json_string;
	}

	/**
	 * Fetches a fixed status path, passing -1 as POSTorGET. It sends the common headers without
	 * Accept-Encoding and never sends a token; a gzip reply is still decoded by the reader. Unlike
	 * serverCall, setCode runs before setJson, so a reply missing "code" leaves the PapJson at -4
	 * with no json attached.
	 */
	public static PapJson statusText() {//index/androidStatusText/
		PapJson pj = new PapJson();
		String url = baseURL + "index/androidStatusText/";
		BasicHeader[] headers = new BasicHeader[]{
			new BasicHeader("X_VALNOMEX_DEVICE", "2"),
			new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
			new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
			new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
			new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
			new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
			new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
		};

		try{

			JSONObject serverResponseJSON = getServerResponseJSON(-1, url, null, headers, pj);//response code stored in pj

			if(pj.getCode()>=0){
				pj.setCode(serverResponseJSON.getInt("code"));
				pj.setJson(serverResponseJSON);
			}

		} catch (JSONException e){
			// Unlike serverCall, this catch does not log.
			if(pj.getCode()==0){
				pj.setCode(-4);
			}
		}

		return pj;
	}

	/**
	 * Follows the same read path as getServerGetResponseString but sends through doAdvPost with
	 * the given method flag, fields and headers, and does not log the body. Returns null with -1
	 * or -2 in pj on failure.
	 */
	private static String getServerAdvPostResponseString(int POSTorGET, String server_url, HashMap<String, String> post_fields, BasicHeader[] headers,PapJson pj) {
		InputStream inputStream = null;
		String json_string = null;

		try{

			HttpResponse response = HTTPPoster.doAdvPost(POSTorGET, server_url, post_fields, headers);
			inputStream = response.getEntity().getContent();
			InputStream origStream = inputStream;

			// ************************** GZIP MAGIC HERE *****************************************
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(origStream);
				StLog.log(TAG, TAG+" getServerResponseString | recievied GZIP inputstream");
			} else
				StLog.log(TAG, TAG+" getServerResponseString | recievied REGULAR (not GZIP) inputstream");

			// ************************** GZIP MAGIC HERE =====================================

			Header contentLength = response.getFirstHeader("Content-Length");
			if (contentLength != null) {
				try {
					StLog.log(TAG, TAG+" getServerResponseString | Content-Length: "+Integer.parseInt(contentLength.getValue()));
				} catch (NumberFormatException e) {
					StLog.log(TAG, TAG+" getServerResponseString | Content-Length: NumberFormatException: "+e.getMessage());
				}
			} else {
				StLog.log(TAG, TAG+" getServerResponseString | Content-Length is NULL");
			}

			json_string = convertStreamToString(inputStream);

		} catch (ClientProtocolException e){
			pj.setCode(-1);
			StLog.log(TAG, TAG+" getServerResponseString | ClientProtocolException: "+e.getMessage());
		} catch (IOException e){
			pj.setCode(-2);
			StLog.log(TAG, TAG+" getServerResponseString | IOException: "+e.getMessage());
		}
		return json_string;
	}

	/**
	 * Reads the body as getServerAdvPostResponseString does, then parses it. Returns null with pj
	 * set to -1, -2 or -3 on failure. A null entity stream becomes "" in convertStreamToString,
	 * and "" fails to parse, giving -3.
	 */
	private static JSONObject getServerResponseJSON(int POSTorGET, String server_url, HashMap<String, String> post_fields, BasicHeader[] headers,PapJson pj) {
		InputStream inputStream = null;
		JSONObject json_obj = null;
		String json_string = null;

		try{

			HttpResponse response = HTTPPoster.doAdvPost(POSTorGET, server_url, post_fields, headers);
			inputStream = response.getEntity().getContent();
			InputStream origStream = inputStream;

// ************************** GZIP MAGIC HERE *****************************************
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(origStream);
				StLog.log(TAG, TAG+" getServerResponseJSON | recievied GZIP inputstream");
			} else
				StLog.log(TAG, TAG+" getServerResponseJSON | recievied REGULAR (not GZIP) inputstream");

// ************************** GZIP MAGIC HERE =====================================

			Header contentLength = response.getFirstHeader("Content-Length");
			if (contentLength != null) {
				try {
					StLog.log(TAG, TAG+" getServerResponseJSON | Content-Length: "+Integer.parseInt(contentLength.getValue()));
				} catch (NumberFormatException e) {
					StLog.log(TAG, TAG+" getServerResponseJSON | Content-Length: NumberFormatException: "+e.getMessage());
				}
			} else {
				StLog.log(TAG, TAG+" getServerResponseJSON | Content-Length is NULL");
			}

			json_string = convertStreamToString(inputStream);

			// A body that is valid JSON but not an object, such as "[1]", also throws
			// JSONException here and becomes -3.
			json_obj = new JSONObject(json_string);

		} catch (ClientProtocolException e){
			pj.setCode(-1);
			StLog.log(TAG, TAG+" getServerResponseJSON | ClientProtocolException: "+e.getMessage());
		} catch (IOException e){
			pj.setCode(-2);
			StLog.log(TAG, TAG+" getServerResponseJSON | IOException: "+e.getMessage());
		} catch (JSONException e){
			pj.setCode(-3);
			StLog.log(TAG, TAG+" getServerResponseJSON | JSONException: "+e.getMessage());
		}
		return json_obj;
	}

	/**
	 * Decodes the whole stream as UTF-8 in chunks of up to 1024 chars through an 8192-char
	 * buffered reader. A null stream gives the empty string, not null. Read errors propagate as
	 * IOException after the close in finally.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		String line = "";
		if (is != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// Every caller in this class relies on this close; none of them closes the stream
				// itself.
				is.close();
			}
			line = writer.toString();
		}
		return line;
	}

	/**
	 * Opens a request with method flag -1, no fields and the same headers as serverCall. Returns
	 * the body wrapped in a FailSafeInputStream with the declared Content-Length, for callers that
	 * read it themselves. Returns null when the entity has no content stream or no usable
	 * Content-Length: a missing header or a value like "abc" leaves clength at -1. Any exception,
	 * checked or not, propagates unchanged.
	 */
	public static FailSafeInputStream getFailSafeServerStream(String controller_and_function, PapTokenUid papTokenUid) {

		final String server_url = baseURL + controller_and_function;
		InputStream origStream;
		
		try{

			int POSTorGET = -1;
			BasicHeader[] headers;
			HashMap<String, String> post_fields = null;

			//construct headers
			if(papTokenUid!=null){
				headers = new BasicHeader[]{
					new BasicHeader("X_VALNOMEX_UID", papTokenUid.getUid()),
					new BasicHeader("X_VALNOMEX_TOKEN", papTokenUid.getToken()),
					new BasicHeader("X_VALNOMEX_DEVICE", "2"),
					new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
					new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
					new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
					new BasicHeader("Accept-Encoding", "gzip"),
					new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
					new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
					new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
				};
			} else {
				headers = new BasicHeader[]{
					new BasicHeader("X_VALNOMEX_DEVICE", "2"),
					new BasicHeader("X_VALNOMEX_LOCALE", LocaleHlp.getLocaleString()),
					new BasicHeader("X_VALNOMEX_APP_VERSION", Ton.stWl().getAppVersionName()),
					new BasicHeader("X_VALNOMEX_CHANNEL", Ton.stWl().getWhiteLabelId()),
					new BasicHeader("Accept-Encoding", "gzip"),
					new BasicHeader("HTTP_USER_AGENT", Ton.stWl().getPackageName() + "/" + Ton.stWl().getAppVersionName()),
					new BasicHeader("X_VALNOMEX_APID", UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : ""),
					new BasicHeader("X_VALNOMEX_ANDROID_DEVICE_ID", MainActivityBase.androidId),
				};
			}

			
			HttpResponse response = HTTPPoster.doAdvPost(POSTorGET, server_url, post_fields, headers);
			HttpEntity httpEntity = response.getEntity();

// ************************** GZIP MAGIC HERE ***********************************
			int clength = -1;
			// The status code is only logged; an error status that has a body and a length still
			// yields a stream.
			int responceCode = response.getStatusLine().getStatusCode();
			StLog.log(TAG, TAG+" HTTP RESPONSE CODE: " + responceCode);

			Header contentLength = response.getFirstHeader("Content-Length");
			if (contentLength != null) {
				try {
                    // A parse failure is ignored and leaves clength at -1, which leads to a null
                    // return below.
                    clength = Integer.parseInt(contentLength.getValue());
                } catch (NumberFormatException e) {
                }
			}

			origStream = httpEntity.getContent();//gzip or stand. (unknown yet)

			FailSafeInputStream is = null;
			// The test is >= 0, so a declared length of 0 still produces a stream.
			if (origStream != null && clength >= 0) {

				Header contentEncoding = response.getFirstHeader("Content-Encoding");
				if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
					origStream = new GZIPInputStream(origStream);
				
				is = new FailSafeInputStream(origStream, clength);
			}

// ************************** GZIP MAGIC HERE =====================================

			return is;

		} catch(Throwable e){
			// Rethrows checked exceptions such as IOException without wrapping; this method
			// declares no throws clause.
			throw rethrowUnchecked(e);
		}

	}
	
	// *************************** THE REST OF THIS FILE IS FOR CLOUDFRONT BACKGROUND DOWNLOADS
	
	public static FailSafeInputStream getFailSafeServerStreamCloudFront(String url) {
		try {
			HttpResponse response = HTTPPoster.doGet(url);
			HttpEntity httpEntity = response.getEntity();

			int clength = -1;

			Header[] contentLength = response.getHeaders("Content-Length");
			// An empty header array leaves clength at -1 and the result null.
			if (contentLength != null) {
				if(contentLength.length > 0)
					try {
						clength = Integer.parseInt(contentLength[0].getValue());
					} catch (NumberFormatException e) {
					}
			}

			InputStream origStream;
			origStream = httpEntity.getContent();//gzip or stand. (unknown yet)

			FailSafeInputStream is = null;
			if (origStream != null && clength >= 0)
				is = new FailSafeInputStream(origStream, clength);
			
			return is;
		} catch(Throwable e){
			throw rethrowUnchecked(e);
		}
	}
	
	/**
	 * Returns the raw entity stream with no length check or decoding; the caller owns it and must
	 * close it.
	 */
	public static InputStream getServerStreamCloudFront(String url) {
		try {
			HttpResponse response = HTTPPoster.doGet(url);
			return response.getEntity().getContent();
		} catch(Throwable e){
			throw rethrowUnchecked(e);
		}
	}

	// rethrows the original exception as is, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original Throwable is thrown unchanged while
		// the compiler sees no checked exception. The RuntimeException return type lets callers
		// write "throw rethrowUnchecked(e)" so the compiler treats that path as ending there.
		throw (T) thrown;
	}
	
}
