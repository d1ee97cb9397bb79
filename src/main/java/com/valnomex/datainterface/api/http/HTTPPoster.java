package com.valnomex.datainterface.api.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP requests for ValnomexApi. The response entity is left open: the caller reads or streams it
 * and closes its content, which closes the connection (one per request). Bodies are handed on as sent (gzip is decoded by the caller).
 */
public class HTTPPoster {

	private static final RequestConfig CONFIG = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(60000).build();

	/** POSTorGET -1 sends a GET (fields in the query), any other value a POST with the fields as a form. */
	public static HttpResponse doAdvPost(int POSTorGET, String url, HashMap<String, String> fields, BasicHeader[] headers) throws IOException {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (fields != null) {
			for (Map.Entry<String, String> e : fields.entrySet()) pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		HttpRequestBase request;
		if (POSTorGET == -1) {
			request = new HttpGet(pairs.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			request = post;
		}
		if (headers != null) request.setHeaders(headers);
		return execute(request);
	}

	/** A plain GET without extra headers. */
	public static HttpResponse doGet(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	private static HttpResponse execute(HttpRequestBase request) throws IOException {
		request.setConfig(CONFIG);
		return HttpClientBuilder.create().useSystemProperties().disableContentCompression()
			.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE).build().execute(request);
	}
}
