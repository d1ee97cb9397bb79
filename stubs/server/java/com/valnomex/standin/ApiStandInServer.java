// API stand-in: a small HTTPS server standing in for the publisher's API (api.newsstand.example) and the
// login pages (reader.example). Every answer is computed from stubs/server/data/data.json and the server's
// state (sessions, nonces, ownership). Tests and the start command use start(), reset() and stop().
package com.valnomex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiStandInServer {

	public static final String API = "https://api.newsstand.example/api/v7/";
	public static final String IMG = "https://api.newsstand.example/img/";
	private static final String LOGIN = "https://reader.example/api/v7/user/login";
	private static HttpsServer server;
	private static final File DIR = new File(System.getProperty("standin.dir", "stubs/server"));
	private static volatile JSONObject data;
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>(); // token -> uid
	private static final Map<String, Set<String>> owned = new ConcurrentHashMap<String, Set<String>>(); // uid -> magazine ids
	private static final Map<String, String[]> nonces = new ConcurrentHashMap<String, String[]>(); // nonce -> {uid, product_id}
	private static volatile Map<String, String> lastHeaders = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the server on 127.0.0.1:443 unless it runs already. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		if (data == null) reset();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
			ks.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-stand-in");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", ApiStandInServer::handle);
		s.start();
		server = s;
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Reloads the data file and forgets sessions, nonces and ownership gained since. */
	public static synchronized void reset() {
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data/data.json").toPath()), StandardCharsets.UTF_8));
			sessions.clear();
			nonces.clear();
			owned.clear();
			JSONObject o = data.getJSONObject("owned");
			for (String uid : names(o)) {
				for (int i = 0; i < o.getJSONArray(uid).length(); i++) own(uid, o.getJSONArray(uid).getString(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data: " + e, e);
		}
	}

	/** Opens a session for a data user as its login would: {token, uid}. */
	public static String[] login(String username) {
		JSONObject u = find("users", "username", username);
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, u.optString("uid"));
		return new String[]{token, u.optString("uid")};
	}

	public static boolean owns(String username, String magazineId) {
		return has(find("users", "username", username).optString("uid"), magazineId);
	}

	/** A header of the last request the server received (null when absent). */
	public static String lastHeader(String name) {
		return lastHeaders.get(name.toLowerCase(Locale.ROOT));
	}

	// ---- request handling ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> h = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) h.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
			lastHeaders = h;
			Map<String, String> f = fields(ex);
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("/$", "");
			if (path.startsWith("/img/")) {
				image(ex, path.substring(5).split("/"));
				return;
			}
			if (!path.startsWith("/api/v7/")) {
				json(ex, err(404, "unknown"));
				return;
			}
			String p = path.substring(8);
			if (p.equals("user/login")) {
				login(ex, f);
				return;
			}
			String uid = null;
			String token = h.get("x_valnomex_token");
			if (token != null) {
				uid = sessions.get(token);
				if (uid == null || !uid.equals(h.get("x_valnomex_uid"))) {
					json(ex, err(401, "invalid token"));
					return;
				}
			}
			String[] seg = p.split("/");
			String cf = seg.length > 1 ? seg[0] + "/" + seg[1] : p;
			if (cf.equals("index/header")) {
				send(ex, 200, "text/html; charset=utf-8", data.getString("header_html").getBytes(StandardCharsets.UTF_8));
			} else if (cf.equals("magazine/page")) {
				page(ex, uid, seg);
			} else {
				json(ex, api(cf, seg.length > 2 ? seg[2] : null, uid, f));
			}
		} catch (Exception e) {
			json(ex, err(400, "bad input: " + e.getMessage()));
		}
	}

	private static JSONObject api(String cf, String pathArg, String uid, Map<String, String> f) throws Exception {
		switch (cf) {
			case "settings/index":
				return ok(data.getJSONObject("settings"));
			case "index/androidStatusText":
				return ok(new JSONObject().put("text", data.getString("status_text")));
			case "category/findAll":
				return ok(library(uid));
			case "article/findAll": {
				JSONArray r = new JSONArray();
				int limit = Integer.parseInt(f.getOrDefault("limit", "25"));
				for (JSONObject m : list("magazines")) {
					for (int i = 0; i < m.getJSONArray("articles").length() && r.length() < limit; i++) {
						JSONObject a = m.getJSONArray("articles").getJSONObject(i);
						r.put(new JSONObject().put("id", a.getInt("id")).put("magazine_id", m.getString("id")).put("title", a.getString("title"))
							.put("page", a.getInt("page")).put("overlay_service", IMG + "overlay/" + a.getInt("id") + "/%u.png"));
					}
				}
				return ok(r);
			}
			case "magazine/search":
				return ok(search(uid, f.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT),
					Integer.parseInt(f.getOrDefault("limit", "20")), Integer.parseInt(f.getOrDefault("offset", "0"))));
			case "magazine/download": {
				if (uid == null) return err(401, "login required");
				String id = pathArg != null ? pathArg : f.get("id");
				JSONObject m = find("magazines", "id", id);
				if (!has(uid, id)) return err(403, "not owned");
				return ok(download(m));
			}
			case "purchase/addFreeProduct": {
				if (uid == null) return err(401, "login required");
				JSONObject pr = find("products", "product_id", f.get("id"));
				if (pr.getInt("price") != 0) return err(403, "not free");
				grant(uid, pr);
				return ok(new JSONObject());
			}
			case "purchase/nonce": {
				if (uid == null) return err(401, "login required");
				JSONObject pr = find("products", "product_id", f.get("id"));
				if (ownsAll(uid, pr)) return err(409, "already owned");
				String nonce = Long.toString(random.nextLong() & Long.MAX_VALUE);
				nonces.put(nonce, new String[]{uid, pr.getString("product_id")});
				return ok(new JSONObject().put("nonce", Long.parseLong(nonce)));
			}
			case "purchase/verify":
				return verify(uid, f.get("signed_data"), f.get("signature"), f.get("nonce"));
			default:
				return err(404, "unknown endpoint " + cf);
		}
	}

	private static JSONObject library(String uid) throws JSONException {
		JSONArray subs = new JSONArray(), cats = new JSONArray();
		for (JSONObject pr : list("products")) {
			if (pr.optBoolean("subscription")) subs.put(new JSONObject().put("android_product_id", pr.getString("android_product_id"))
				.put("product_id", pr.getString("product_id")).put("amount", pr.getInt("amount")).put("android_price", pr.getInt("price")));
		}
		for (JSONObject c : list("categories")) {
			JSONArray mags = new JSONArray();
			JSONArray ids = c.getJSONArray("magazine_ids");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject m = find("magazines", "id", ids.getString(i));
				JSONObject pr = find("products", "product_id", m.getString("product_id"));
				String id = m.getString("id");
				mags.put(new JSONObject().put("id", id).put("title", m.getString("title")).put("owns_magazine", has(uid, id))
					.put("xform", m.getJSONArray("articles").length() > 0).put("android_product_id", pr.getString("android_product_id"))
					.put("product_id", pr.getString("product_id")).put("price_info", pr.getInt("price") == 0 ? "Gratis" : pr.getInt("price") + " kr")
					.put("thumb", IMG + "thumb/" + id).put("image", IMG + "image/" + id).put("page_count", m.getJSONArray("pages").length()));
			}
			cats.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")).put("magazines", mags));
		}
		return new JSONObject().put("product_service", API + "magazine/download/").put("thumb_service", IMG + "thumb/")
			.put("header_url", API + "index/header")
			.put("header", new JSONObject().put("external", data.getJSONArray("external")).put("android_subscriptions", subs))
			.put("categories", cats);
	}

	private static JSONObject search(String uid, String kw, int limit, int offset) throws JSONException {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject m : kw.isEmpty() ? new ArrayList<JSONObject>() : list("magazines")) {
			int page = (m.getString("title") + " " + m.getString("summary")).toLowerCase(Locale.ROOT).contains(kw) ? 1 : 0;
			JSONArray arts = m.getJSONArray("articles");
			for (int i = 0; i < arts.length() && page == 0; i++) {
				JSONObject a = arts.getJSONObject(i);
				if ((a.getString("title") + " " + a.getString("description").replaceAll("<[^>]*>", "")).toLowerCase(Locale.ROOT).contains(kw)) page = a.getInt("page");
			}
			if (page == 0) continue;
			String id = m.getString("id");
			hits.add(new JSONObject().put("id", id).put("pages", String.valueOf(page)).put("title", m.getString("title"))
				.put("summary", m.getString("summary")).put("android_product_id", find("products", "product_id", m.getString("product_id")).getString("android_product_id"))
				.put("links", new JSONObject().put("thumb", IMG + "thumb/" + id))
				.put("relations", new JSONObject().put("product", new JSONArray().put(new JSONObject().put("is_owned", has(uid, id) ? 1 : 0)))));
		}
		JSONArray page = new JSONArray();
		for (int i = Math.max(offset, 0); i < hits.size() && i < offset + limit; i++) page.put(hits.get(i));
		return new JSONObject().put("pagination", new JSONObject().put("limit", limit).put("offset", offset).put("total", hits.size())).put("data", page);
	}

	private static JSONObject download(JSONObject m) throws JSONException {
		String id = m.getString("id");
		JSONArray pages = new JSONArray(), arts = new JSONArray();
		for (int i = 1; i <= m.getJSONArray("pages").length(); i++) pages.put("magazine/page/" + id + "/" + i);
		for (int i = 0; i < m.getJSONArray("articles").length(); i++) {
			JSONObject a = new JSONObject(m.getJSONArray("articles").getJSONObject(i).toString());
			JSONArray imgs = a.getJSONArray("images");
			for (int j = 0; j < imgs.length(); j++) {
				JSONObject im = imgs.getJSONObject(j);
				im.put("image_service", IMG + "art/" + im.remove("image") + ".png");
			}
			arts.put(a);
		}
		return new JSONObject().put("id", id).put("title", m.getString("title")).put("page_count", pages.length()).put("pages", pages)
			.put("textmode", new JSONObject().put("articles", arts).put("categories", m.getJSONArray("tm_categories")).put("hotspots", m.getJSONArray("hotspots")));
	}

	private static JSONObject verify(String uid, String signed, String signature, String nonce) throws Exception {
		if (uid == null) return err(401, "login required");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(data.getString("billing_key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
		String[] issued = nonce == null ? null : nonces.get(nonce);
		JSONObject sd = new JSONObject(signed);
		if (signature == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))
				|| issued == null || !issued[0].equals(uid) || !nonce.equals(sd.optString("developerPayload")) || sd.optInt("purchaseState", -1) != 0) {
			return err(403, "purchase not verified");
		}
		JSONObject pr = find("products", "product_id", issued[1]);
		if (!pr.getString("android_product_id").equals(sd.optString("productId"))) return err(403, "purchase not verified");
		nonces.remove(nonce);
		grant(uid, pr);
		return ok(new JSONObject());
	}

	private static void login(HttpExchange ex, Map<String, String> f) throws Exception {
		if (!f.containsKey("username")) { // the page (the app fetches it with an empty POST)
			String html = "<html><head><meta name='viewport' content='width=device-width'><script>var KD={r:null,getResult:function(){return KD.r;}};"
				+ "function send(f){var x=new XMLHttpRequest();x.open('POST','" + LOGIN + "');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
				+ "x.onload=function(){KD.r=JSON.parse(x.responseText);};x.send('username='+encodeURIComponent(f.username.value)+'&password='+encodeURIComponent(f.password.value));return false;}</script></head>"
				+ "<body><form id='login' method='post' action='" + LOGIN + "' onsubmit='return send(this)'><input name='username' placeholder='Användarnamn'>"
				+ "<input name='password' type='password' placeholder='Lösenord'><button type='submit'>Logga in</button></form></body></html>";
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject u = null;
		for (JSONObject c : list("users")) {
			if (c.getString("username").equals(f.get("username")) && c.getString("password").equals(f.get("password"))) u = c;
		}
		if (u == null) {
			json(ex, new JSONObject().put("success", false).put("message", "Fel användarnamn eller lösenord"));
			return;
		}
		String[] t = login(u.getString("username"));
		json(ex, new JSONObject().put("success", true).put("token", t[0]).put("uid", t[1]));
	}

	private static void page(HttpExchange ex, String uid, String[] seg) throws Exception {
		if (uid == null || !has(uid, seg[2])) {
			json(ex, uid == null ? err(401, "login required") : err(403, "not owned"));
			return;
		}
		JSONArray pages = find("magazines", "id", seg[2]).getJSONArray("pages");
		int n = Integer.parseInt(seg[3]);
		if (n < 1 || n > pages.length()) json(ex, err(404, "no such page"));
		else png(ex, pages.getString(n - 1));
	}

	/** thumb/<magId>, image/<magId>, overlay/<articleId>/<n>.png, art/<colour>.png */
	private static void image(HttpExchange ex, String[] seg) throws Exception {
		String colour = null;
		if ((seg[0].equals("thumb") || seg[0].equals("image")) && seg.length == 2) {
			colour = find("magazines", "id", seg[1].replaceAll("\\..*", "")).getJSONArray("pages").getString(0);
		} else if (seg[0].equals("overlay") && seg.length == 3) {
			for (JSONObject m : list("magazines")) {
				for (int i = 0; i < m.getJSONArray("articles").length(); i++) {
					JSONObject a = m.getJSONArray("articles").getJSONObject(i);
					if (String.valueOf(a.getInt("id")).equals(seg[1])) colour = m.getJSONArray("pages").getString(a.getInt("page") - 1);
				}
			}
		} else if (seg[0].equals("art") && seg.length == 2) {
			colour = seg[1].replaceAll("\\.png$", "");
		}
		if (colour == null || !new File(DIR, "data/img/" + colour + ".png").isFile()) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else png(ex, colour);
	}

	// ---- state ----

	private static boolean has(String uid, String magazineId) {
		Set<String> s = uid == null ? null : owned.get(uid);
		return s != null && s.contains(magazineId);
	}

	private static boolean ownsAll(String uid, JSONObject product) throws JSONException {
		JSONArray ids = product.getJSONArray("magazine_ids");
		for (int i = 0; i < ids.length(); i++) {
			if (!has(uid, ids.getString(i))) return false;
		}
		return true;
	}

	private static void grant(String uid, JSONObject product) throws JSONException {
		JSONArray ids = product.getJSONArray("magazine_ids");
		for (int i = 0; i < ids.length(); i++) own(uid, ids.getString(i));
	}

	private static void own(String uid, String magazineId) {
		owned.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(magazineId);
	}

	// ---- data and transport helpers ----

	private static List<JSONObject> list(String key) throws JSONException {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	/** The element of data[key] whose field equals value; unknown values throw (answered as 400). */
	private static JSONObject find(String key, String field, String value) {
		try {
			for (JSONObject o : list(key)) {
				if (o.get(field).toString().equals(value)) return o;
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		throw new IllegalArgumentException("unknown " + field + " " + value);
	}

	private static List<String> names(JSONObject o) {
		List<String> r = new ArrayList<String>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) r.add(it.next());
		return r;
	}

	private static Map<String, String> fields(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	private static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("code", 100).put("result", result);
	}

	private static JSONObject err(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void json(HttpExchange ex, JSONObject o) throws IOException {
		int code = o.optInt("code", 100);
		send(ex, code == 100 ? 200 : code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void png(HttpExchange ex, String colour) throws IOException {
		send(ex, 200, "image/png", Files.readAllBytes(new File(DIR, "data/img/" + colour + ".png").toPath()));
	}

	/** Text bodies are gzipped when the client accepts gzip; every body goes out with Content-Length. */
	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		String ae = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (!type.startsWith("image/") && ae != null && ae.contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(body);
			}
			body = bo.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
