/*
 * Stand-in for the app's content servers and its ad server, which can't be had. Not part of the app.
 * An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that the app reaches through the JVM proxy
 * settings: it routes on host[:port], path and query, and computes every answer from the data set
 * stubs/standin/data.json (read relative to the working directory, the project root) and from what
 * the app sent. Formats are the ones the DAOs in com.evrotia.app.dao and the ad SDK parse.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's HTTP requests that reach it through the JVM proxy settings, routing on host,
 * path and query to handlers that build JSON, text, PNG or binary ad replies from the data set and
 * from comments, forms, chat lines and statuses kept in memory for the life of the JVM, so nothing
 * carries over between runs; answer is synchronized, so requests are served one at a time, each
 * after the wait set by setDelay.
 */
public class StandInServer {
	private static final int PAGE = 3;
	private static final int LIVE_PAGE = 20;
	private static final String IMG = "http://img.example/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";

	private static HttpServer server;
	private static JSONObject data;
	private static byte[] png;
	private static int nextId = 100000;
	private static volatile String latestVersion;
	private static volatile long delay;
	private static final List<JSONObject> comments = new ArrayList<JSONObject>();
	private static final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private static final List<String> asked = new ArrayList<String>();

	private static class Reply {
		final String type;
		final byte[] body;
		int code = 200;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** Starts the server once (later calls return its port) and points the JVM's http proxy at it. */
	public static synchronized int start() {
		if (server == null) {
			try {
				data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8));
				comments.addAll(all("comments"));
				latestVersion = data.getJSONObject("version").getString("v");
				png = png();
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange ex) throws IOException {
						try {
							Thread.sleep(delay);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						answer(ex);
					}
				});
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Test hook: the version IVersion offers ("" = no newer version). */
	public static void setLatestVersion(String v) {
		latestVersion = v;
	}

	/** Test hook: every answer waits ms first, as over a slow network (0 = none). */
	public static void setDelay(long ms) {
		delay = ms;
	}

	/** Test hook: how many requests so far asked for a URL (host, path and query) containing s. */
	public static synchronized int asked(String s) {
		int n = 0;
		for (String a : asked) {
			if (a.contains(s)) {
				n++;
			}
		}
		return n;
	}

	/** Test hook: the reply target p sent with the last stored comment whose text is c (-1 = none). */
	public static synchronized int replyTo(String c) throws JSONException {
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).getString("c").equals(c)) {
				return comments.get(i).optInt("p");
			}
		}
		return -1;
	}

	private static synchronized void answer(HttpExchange ex) throws IOException {
		Reply r;
		int code = 200;
		try {
			URI u = ex.getRequestURI();
			String host = u.getHost() == null ? ex.getRequestHeaders().getFirst("Host")
					: u.getHost() + (u.getPort() > 0 && u.getPort() != 80 ? ":" + u.getPort() : "");
			asked.add(host + u.getPath() + "?" + u.getRawQuery());
			Map<String, String> q = query(u.getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				q.putAll(query(new String(body.toByteArray(), StandardCharsets.UTF_8)));
			}
			r = route(String.valueOf(host).toLowerCase(), u.getPath(), q);
			if (r == null) {
				code = 404;
				r = text("not found");
			}
			code = r.code == 200 ? code : r.code;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			r = text("error");
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(code, r.body.length == 0 ? -1 : r.body.length);
		ex.getResponseBody().write(r.body);
		ex.close();
	}

	private static Reply route(String host, String path, Map<String, String> q) throws Exception {
		if (host.equals("img.example")) {
			return new Reply("image/png", png);
		}
		switch (host + path) {
		// news, comments, photos
		case "api.example/Interface/INewsList.ashx":
		case "news-api.example/Interface/INewsList.ashx":
		case "news.example/Interface/INewsList.ashx":
			return json(newsList(q));
		case "api.autonews.example/Interface/INewsContent.ashx":
		case "news-api.example/Interface/INewsContent.ashx":
			return json(newsContent(q));
		case "api.autonews.example/Interface/ISeriesRelated.ashx":
			return json(seriesRelated(q));
		case "api.autonews.example/Interface/IComment.ashx":
		case "goa.example/Interface/IComment.ashx":
			return json(commentList(q));
		case "auto-api.example/Interface/ICommentCount.ashx":
		case "api.autonews.example/Interface/ICommentCount.ashx":
			return text(String.valueOf(commentsOf(num(q, "pid", 0), num(q, "frid", 0)).size()));
		case "auto-api.example/Interface/ISaveComment.ashx":
		case "goa.example/Interface/ISaveComment.ashx":
			return saveComment(q);
		case "api.example/Interface/IAdViewlList.ashx":
			return json(data.getJSONArray("floatAds"));
		case "news.example/Interface/ISearchKey.ashx":
			return text(quoted(data.getJSONArray("searchKeys"), ";"));
		case "news.example/IReportList.aspx":
			JSONObject a = all("articles").get(0);
			return text("x|" + a.getInt("id") + "|" + a.getString("t") + "|" + a.getString("s"));
		case "goa.example/Interface/IImageList.ashx":
			return json(imageList(q));
		case "news.example/Interface/IImageContent.ashx":
			return json(imageContent(q));
		// car library
		case "api.example/Interface/ICarInfoSearch.ashx":
		case "autodata.example/Interface/ICarInfoSearch.ashx":
		case "api.carsearch.example/Interface/ICarInfoSearch.ashx":
			return json(carList(q));
		case "api.example/Interface/ICarInfoContentSearch.ashx":
			return json(carContent(q));
		case "api.example/Interface/IBrandGroup.ashx":
			return json(brandGroups(true));
		case "api.carcatalog.example/Interface/IPriceAreaList.ashx":
			return json(data.getJSONArray("priceBands"));
		case "api.carcatalog.example/Interface/ICarLevelList.ashx":
			return json(data.getJSONArray("levels"));
		case "api.carcatalog.example/Interface/ISeriesSearch.ashx":
		case "prices.example/Interface/IPriceModelOfCarGroup.ashx":
			return json(seriesGroups(q, host.equals("prices.example")));
		case "autodata.example/Interface/ISeriesContentSearch.ashx":
		case "auto-api.example/Interface/ISeriesContentSearch.ashx":
			return json(seriesContent(q));
		case "photos.example/Interface/ISeriesPicList.ashx":
			return json(seriesPics(q));
		// price search, dealers
		case "carprice.example/Interface/IPriceMainBrandGroup.ashx":
			return json(brandGroups(false));
		case "goa.3g.cn/Interface/IPriceVehicleList.ashx":
			return json(vehicleList(q));
		case "prices.example/Interface/IPriceCityList.ashx":
			JSONObject pr = byId("provinces", num(q, "pid", 0));
			return json(pr == null ? new JSONArray() : pr.getJSONArray("c"));
		case "prices.example/Interface/IPriceProvinceList.ashx":
			JSONArray pl = new JSONArray();
			for (JSONObject p : all("provinces")) {
				pl.put(new JSONObject().put("id", p.getInt("id")).put("pn", p.getString("pn")));
			}
			return json(pl);
		case "carprice.example/Interface/IPriceVendorList.ashx":
		case "goa.3g.cn/Interface/ISeriesSearch.ashx":
			return json(vendorList(q));
		case "api.example/Interface/IPriceVendorContent.ashx":
			return json(vendorContent(q));
		// requests that send data
		case "api.example/Interface/ISuggest.ashx":
			return store(q, "p", "c");
		case "complaint.example/Interface/IUserComplain.ashx":
			return store(q, "un", "p", "ctn", "dn", "ti", "cn", "cp", "c");
		case "goa.3g.cn/Interface/ITrailApplySave.ashx":
			return store(q, "p", "e");
		case "auto-api.example/Interface/ITrailSignUp.ashx":
			return store(q, "un", "p", "ctn", "nid");
		case "live.example:88/goscore/Livedata/UserChatTimely.ashx":
			return chatPost(q);
		// live
		case "score-feed.example:88/goscore/Livedata/ProgramList.ashx":
		case "scores.example:88/goscore/Livedata/ProgramList.ashx":
			return json(programList(q));
		case "live.example:88/goscore/Livedata/EmceeSentenceTimely.ashx":
			return json(liveTimely(q));
		case "score-feed.example:88/goscore/Livedata/EmceeSentence.ashx":
			JSONObject live = byId("lives", num(q, "lid", 0));
			return live == null ? null : json(new JSONObject().put("d", livePage(live.getJSONArray("host"), q)));
		case "score-feed.example:88/goscore/Livedata/UserChat.ashx":
			JSONObject chat = byId("lives", num(q, "lid", 0));
			return chat == null ? null
					: json(new JSONObject().put("d", new JSONObject().put("up", livePage(chat.getJSONArray("chat"), q))));
		// follow
		case "auto-api.example/Interface/ISeriesList.ashx":
			return json(focusSeries(q));
		case "auto-api.example/Interface/ISeriesKey.ashx":
			return text(quoted(data.getJSONArray("types"), ","));
		// version, weather; topics
		case "api.example/Interface/IVersion.ashx":
			JSONObject v = version(q);
			return v == null ? text("null") : json(v);
		case "update.example:8888/versions/check":
			JSONObject vc = version(q);
			JSONObject vd = data.getJSONObject("version");
			return text((vc == null ? "0|||已是最新版本" : "1|||" + vc.getString("n")) + "|||" + vd.getString("u") + "|||"
					+ now("yyyy-MM-dd") + "|||" + (vc == null ? q.get("v") : latestVersion) + "|||" + vd.getString("d"));
		case "api.example/Interface/IWeather.ashx":
		case "goa.3g.cn/Interface/IWeather.ashx":
			// no city (none sent, or the app's 无 before one is chosen) gets the first city; an unknown one nothing
			String city = str(q, "c");
			JSONObject w = city.isEmpty() || city.equals("无") ? all("weather").get(0) : null;
			for (JSONObject c : all("weather")) {
				if (c.getString("c").equals(city)) {
					w = c;
				}
			}
			return w == null ? text("") : json(w);
		case "api.example/Interface/ISpecialList.ashx":
			JSONObject sp = new JSONObject();
			return json(sp.put("d", page(sp, all("topics"), q, PAGE, false)));
		// the Weibo SDK stand-in's posts (stubs/com/weibo/net)
		case "api.weibo.example/statuses/update.json":
		case "api.weibo.example/statuses/upload.json":
			return weiboStatus(q);
		// ad SDK
		case "ads.example:8083/mobiAdv/adv.do":
		case "adserver.example:8083/mobiAdv/adv.do":
			return adv(q);
		default:
			return null;
		}
	}

	// ---- news ----

	private static JSONObject newsList(Map<String, String> q) throws JSONException {
		int st = num(q, "st", -1);
		String[] kw = str(q, "kw").split(",");
		JSONObject o = new JSONObject();
		JSONArray p = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : all("articles")) {
			int id = a.getInt("id");
			if (!contains(a.getJSONArray("st"), st) || !matches(a.getString("t") + "," + a.optString("k"), kw)) {
				continue;
			}
			if (a.optBoolean("focus")) {
				p.put(new JSONObject().put("id", id).put("t", a.getString("t")).put("i", IMG + "news/f" + id + ".png"));
			} else {
				rows.add(new JSONObject().put("id", id).put("t", a.getString("t")).put("s", a.getString("s"))
						.put("i", id + ".png").put("ti", a.getString("ti")));
			}
		}
		JSONArray d = page(o, rows, q, PAGE, true);
		o.put("t", data.getJSONObject("channels").optString(String.valueOf(st))).put("i", IMG + "news/");
		return o.put("p", num(q, "n", 1) > 1 ? new JSONArray() : p).put("d", d);
	}

	private static JSONObject newsContent(Map<String, String> q) throws JSONException {
		JSONObject a = byId("articles", num(q, "id", 0));
		if (a == null) {
			return null;
		}
		int id = a.getInt("id");
		JSONObject o = new JSONObject().put("id", id).put("t", a.getString("t")).put("ti", a.getString("ti"))
				.put("sh", "http://m.autonews.example/NewsContent.aspx?nid=" + id).put("s", a.optString("src"))
				.put("su", a.optString("su")).put("pi", id).put("tel", a.optString("tel")).put("i", IMG + "news/")
				.put("c", a.getString("c")).put("n", 0);
		JSONObject tp = a.optJSONObject("tp");
		if (tp != null) {
			// vote counts go out as strings, the DAO casts them to String
			JSONArray c = new JSONArray();
			for (int i = 0; i < tp.getJSONArray("c").length(); i++) {
				JSONArray opt = tp.getJSONArray("c").getJSONArray(i);
				c.put(new JSONArray().put(opt.getString(0)).put(String.valueOf(opt.getInt(1))));
			}
			o.put("tp", new JSONObject().put("t", tp.getString("t")).put("c", c));
		}
		JSONArray rc = new JSONArray();
		JSONArray ids = a.optJSONArray("rc");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			rc.put(new JSONArray().put(String.valueOf(ids.getInt(i))).put(byId("articles", ids.getInt(i)).getString("t")));
		}
		return o.put("rc", rc);
	}

	/** Series whose name the article's title or keywords name. */
	private static JSONArray seriesRelated(Map<String, String> q) throws JSONException {
		JSONObject a = byId("articles", num(q, "nid", 0));
		if (a == null) {
			return null;
		}
		JSONArray r = new JSONArray();
		for (JSONObject s : all("series")) {
			if ((a.getString("t") + "," + a.optString("k")).contains(s.getString("t"))) {
				r.put(new JSONObject().put("id", s.getInt("id")).put("i", IMG + "series/" + s.getInt("id") + ".png")
						.put("t", s.getString("t")));
			}
		}
		return r;
	}

	/** Comments on pid/frid, newest first, each with its floor f (1 = oldest). */
	private static List<JSONObject> commentsOf(int pid, int frid) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getInt("pid") == pid && c.getInt("frid") == frid) {
				l.add(0, new JSONObject(c.toString()).put("f", l.size() + 1));
			}
		}
		return l;
	}

	private static JSONObject commentList(Map<String, String> q) throws JSONException {
		JSONObject o = new JSONObject();
		int size = num(q, "s", PAGE);
		return o.put("d", page(o, commentsOf(num(q, "pid", 0), num(q, "frid", 0)), q, size > 0 ? size : PAGE, false));
	}

	/** ty=1/2 votes up/down on comment p and answers true; otherwise stores comment c and answers it. */
	private static Reply saveComment(Map<String, String> q) throws JSONException {
		if (q.containsKey("ty")) {
			String k = "1".equals(q.get("ty")) ? "u" : "2".equals(q.get("ty")) ? "d" : null;
			for (JSONObject c : comments) {
				if (k != null && c.getInt("id") == num(q, "p", 0)) {
					c.put(k, c.getInt(k) + 1);
					return text("true");
				}
			}
			return text("false");
		}
		int pid = num(q, "pid", 0);
		int frid = num(q, "frid", 0);
		if (pid == 0 || str(q, "c").isEmpty()) {
			return text("false");
		}
		comments.add(new JSONObject().put("id", nextId++).put("pid", pid).put("frid", frid).put("n", "3G网友")
				.put("ti", now("yyyy-MM-dd HH:mm")).put("c", str(q, "c")).put("u", 0).put("d", 0).put("p", num(q, "p", 0)));
		return json(commentsOf(pid, frid).get(0));
	}

	private static JSONObject imageList(Map<String, String> q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject g : all("galleries")) {
			if (num(q, "st", 0) == 0 || g.getInt("st") == num(q, "st", 0)) {
				rows.add(photoItem(g));
			}
		}
		JSONObject o = new JSONObject();
		JSONArray d = page(o, rows, q, PAGE, false);
		return o.put("i", IMG + "photo/").put("d", d);
	}

	private static JSONObject imageContent(Map<String, String> q) throws JSONException {
		JSONObject g = byId("galleries", num(q, "id", 0));
		if (g == null) {
			return null;
		}
		JSONArray ed = new JSONArray();
		for (JSONObject e : all("galleries")) {
			if (e.getInt("id") != g.getInt("id")) {
				ed.put(photoItem(e));
			}
		}
		return new JSONObject().put("pi", g.getInt("id")).put("t", g.getString("t")).put("sh", "").put("i", IMG + "photo/")
				.put("c", g.getString("c")).put("d", g.getJSONArray("pics")).put("ed", ed);
	}

	private static JSONObject photoItem(JSONObject g) throws JSONException {
		return new JSONObject().put("id", g.getInt("id")).put("ty", g.getInt("ty")).put("t", g.getString("t"))
				.put("i", g.getInt("id") + ".png");
	}

	// ---- car library ----

	private static JSONObject carList(Map<String, String> q) throws JSONException {
		String[] kw = str(q, "kw").split(",");
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (JSONObject c : all("cars")) {
			JSONObject s = byId("series", c.getInt("sid"));
			if ((num(q, "sid", 0) == 0 || c.getInt("sid") == num(q, "sid", 0))
					&& matches(c.getString("ml") + "," + s.getString("t"), kw)) {
				cars.add(c);
			}
		}
		if ("1".equals(q.get("hit"))) {
			Collections.sort(cars, (x, y) -> y.optInt("hits") - x.optInt("hits"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : cars) {
			rows.add(new JSONObject().put("id", c.getInt("id")).put("ml", c.getString("ml")).put("m", levelOf(c))
					.put("i", c.getInt("id") + ".png").put("avg", c.getString("p").replace("万", "")).put("min", c.getString("min"))
					.put("max", c.getString("max")).put("g", c.getString("g")).put("di", c.getString("di")));
		}
		JSONObject o = new JSONObject();
		JSONArray d = page(o, rows, q, PAGE, false);
		return o.put("i", IMG + "car/").put("d", d);
	}

	/** The car's head (h, si, p, w, ln), or with g=1..15 the text of spec group g as {"g<g>": text}. */
	private static JSONObject carContent(Map<String, String> q) throws JSONException {
		JSONObject c = byId("cars", num(q, "cid", 0));
		if (c == null) {
			return null;
		}
		int g = num(q, "g", 0);
		if (g > 0) {
			return new JSONObject().put("g" + g, byId("series", c.getInt("sid")).getJSONArray("spec").optString(g - 1));
		}
		return new JSONObject().put("h", c.getString("ml")).put("si", IMG + "car/" + c.getInt("id") + ".png")
				.put("p", c.getString("p")).put("w", "-").put("ln", levelOf(c));
	}

	private static String levelOf(JSONObject car) throws JSONException {
		return byId("levels", byId("series", car.getInt("sid")).getInt("lid")).getString("ln");
	}

	/** Brands grouped by initial letter (IBrandGroup with logos, IPriceMainBrandGroup without). */
	private static JSONObject brandGroups(boolean logo) throws JSONException {
		TreeMap<String, JSONArray> groups = new TreeMap<String, JSONArray>();
		for (JSONObject b : all("brands")) {
			if (!groups.containsKey(b.getString("c"))) {
				groups.put(b.getString("c"), new JSONArray());
			}
			JSONObject item = new JSONObject().put("id", b.getInt("id")).put("tc", b.getString("tc"));
			groups.get(b.getString("c")).put(logo ? item.put("i", b.getInt("id") + ".png") : item);
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
			a.put(new JSONObject().put("c", e.getKey()).put("d", e.getValue()));
		}
		JSONObject o = new JSONObject();
		return logo ? o.put("i", IMG + "brand/").put("a", a) : o.put("a", a);
	}

	/** One page of series by brand bid, level lid or price band pid, in factory groups. */
	private static JSONObject seriesGroups(Map<String, String> q, boolean priceSearch) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONObject band = byId("priceBands", num(q, "pid", 0));
		for (JSONObject s : all("series")) {
			if ((num(q, "bid", 0) == 0 || s.getInt("bid") == num(q, "bid", 0))
					&& (num(q, "lid", 0) == 0 || s.getInt("lid") == num(q, "lid", 0))
					&& (band == null || s.getInt("min") < band.getInt("max") && s.getInt("max") > band.getInt("min"))) {
				l.add(s);
			}
		}
		JSONObject o = new JSONObject();
		JSONArray pg = page(o, l, q, PAGE, false);
		JSONArray a = new JSONArray();
		JSONObject group = null;
		for (int i = 0; i < pg.length(); i++) {
			JSONObject s = pg.getJSONObject(i);
			if (group == null || group.getInt("bid") != s.getInt("fid")) {
				group = new JSONObject().put("bid", s.getInt("fid")).put("b", s.getString("f")).put("d", new JSONArray());
				a.put(group);
			}
			JSONObject item = new JSONObject().put("id", s.getInt("id")).put("t", s.getString("t"));
			group.getJSONArray("d").put(priceSearch ? item.put("i", "") : seriesItem(s));
		}
		return o.put("i", priceSearch ? "" : IMG + "series/").put("a", a);
	}

	/** A series row {id, i (relative to IMG/series/), t, s price text, cnt car count}. */
	private static JSONObject seriesItem(JSONObject s) throws JSONException {
		int cnt = 0;
		for (JSONObject c : all("cars")) {
			cnt += c.getInt("sid") == s.getInt("id") ? 1 : 0;
		}
		return new JSONObject().put("id", s.getInt("id")).put("i", s.getInt("id") + ".png").put("t", s.getString("t"))
				.put("s", s.getInt("min") + "-" + s.getInt("max") + "万").put("cnt", cnt);
	}

	private static JSONObject seriesContent(Map<String, String> q) throws JSONException {
		JSONObject s = byId("series", num(q, "sid", 0));
		if (s == null) {
			return null;
		}
		return new JSONObject().put("id", s.getInt("id")).put("h", s.getString("t"))
				.put("i", IMG + "series/" + s.getInt("id") + ".png").put("p", s.getInt("min") + "-" + s.getInt("max") + "万")
				.put("r", s.getInt("r")).put("g", s.getString("g")).put("b", s.getString("b"))
				.put("ic", s.getJSONArray("pics").length());
	}

	/** Pictures of series sid in category pt (1..4), paged. */
	private static JSONObject seriesPics(Map<String, String> q) throws JSONException {
		JSONObject s = byId("series", num(q, "sid", 0));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int k = 0; s != null && k < s.getJSONArray("pics").length(); k++) {
			JSONArray pic = s.getJSONArray("pics").getJSONArray(k);
			if (num(q, "pt", 0) == 0 || pic.getInt(0) == num(q, "pt", 0)) {
				String f = s.getInt("id") + "_" + (k + 1);
				rows.add(new JSONObject().put("n", pic.getString(1)).put("si", f + "s.png").put("li", f + ".png"));
			}
		}
		JSONObject o = new JSONObject();
		JSONArray d = page(o, rows, q, PAGE, false);
		return o.put("i", IMG + "sp/").put("d", d);
	}

	private static JSONObject focusSeries(Map<String, String> q) throws JSONException {
		JSONArray d = new JSONArray();
		for (String id : str(q, "sid").split(",")) {
			JSONObject s = byId("series", parse(id, 0));
			if (s != null) {
				d.put(seriesItem(s));
			}
		}
		return new JSONObject().put("i", IMG + "series/").put("d", d);
	}

	// ---- price search, dealers ----

	private static JSONObject vehicleList(Map<String, String> q) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : all("cars")) {
			if (num(q, "sid", 0) == 0 || c.getInt("sid") == num(q, "sid", 0)) {
				rows.add(new JSONObject().put("id", c.getInt("id")).put("ml", c.getString("ml")));
			}
		}
		JSONObject o = new JSONObject();
		return o.put("d", page(o, rows, q, PAGE, false));
	}

	/** Dealers selling brand bid / the brand of series sid / of car cid, in city tn (empty = any). */
	private static JSONObject vendorList(Map<String, String> q) throws JSONException {
		JSONObject s = byId("series", num(q, "sid", 0));
		JSONObject c = byId("cars", num(q, "cid", 0));
		JSONObject cs = c == null ? null : byId("series", c.getInt("sid"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : all("dealers")) {
			JSONArray bids = v.getJSONArray("bids");
			if ((num(q, "bid", 0) == 0 || contains(bids, num(q, "bid", 0)))
					&& (s == null || contains(bids, s.getInt("bid"))) && (cs == null || contains(bids, cs.getInt("bid")))
					&& (str(q, "tn").isEmpty() || str(q, "tn").equals(v.getString("ctn")))) {
				rows.add(new JSONObject().put("id", v.getInt("id")).put("t", v.getString("t")).put("v", v.getInt("v"))
						.put("ad", v.getString("ad")).put("tel", v.getString("tel")));
			}
		}
		JSONObject o = new JSONObject();
		return o.put("d", page(o, rows, q, PAGE, false));
	}

	private static JSONObject vendorContent(Map<String, String> q) throws JSONException {
		JSONObject v = byId("dealers", num(q, "vid", 0));
		if (v == null) {
			return null;
		}
		int id = v.getInt("id");
		String mb = "";
		for (int i = 0; i < v.getJSONArray("bids").length(); i++) {
			mb += (i > 0 ? "、" : "") + byId("brands", v.getJSONArray("bids").getInt(i)).getString("tc");
		}
		JSONArray l = new JSONArray();
		for (int k = 0; k < v.getJSONArray("pics").length(); k++) {
			l.put(new JSONObject().put("in", v.getJSONArray("pics").getString(k)).put("pic", IMG + "v/" + id + "_" + (k + 1) + ".png"));
		}
		return new JSONObject().put("id", id).put("t", v.getString("t")).put("i", IMG + "v/" + id + ".png")
				.put("le", v.getString("le")).put("ad", v.getString("ad")).put("tel", v.getString("tel")).put("v", v.getInt("v"))
				.put("mb", mb).put("su", v.getString("su")).put("pid", id).put("l", l);
	}

	// ---- sends ----

	/** Keeps a sent form and answers true, or false when a required value is empty. */
	private static Reply store(Map<String, String> q, String... required) {
		for (String k : required) {
			if (str(q, k).isEmpty()) {
				return text("false");
			}
		}
		sent.add(q);
		return text("true");
	}

	/** Stores a posted status; an empty one is refused with 400. */
	private static Reply weiboStatus(Map<String, String> q) throws JSONException {
		if (str(q, "status").isEmpty()) {
			Reply refused = json(new JSONObject().put("error", "status is empty"));
			refused.code = 400;
			return refused;
		}
		sent.add(q);
		return json(new JSONObject().put("id", ++nextId).put("text", q.get("status")).put("created_at", now("yyyy-MM-dd HH:mm")));
	}

	/** Adds chat line c by n to live lid; UserChat then lists it. */
	private static Reply chatPost(Map<String, String> q) throws JSONException {
		JSONObject live = byId("lives", num(q, "lid", 0));
		if (live == null || str(q, "c").isEmpty()) {
			return text("false");
		}
		live.getJSONArray("chat").put(new JSONObject().put("id", nextId++)
				.put("a", str(q, "n").isEmpty() ? "3G网友" : str(q, "n")).put("c", str(q, "c")).put("t", now("HH:mm")).put("m", "5"));
		return store(q, "lid", "c");
	}

	// ---- live ----

	private static JSONObject programList(Map<String, String> q) throws JSONException {
		JSONArray d = new JSONArray();
		for (JSONObject l : all("lives")) {
			if (!"1".equals(q.get("live")) || l.getInt("o") == 1) {
				d.put(new JSONObject().put("id", l.getInt("id")).put("t", l.getString("t")).put("n", l.getString("n"))
						.put("c", l.getJSONArray("chat").length()).put("ty", l.getInt("ty")).put("o", l.getInt("o"))
						.put("p", l.getString("p")).put("fb", l.getInt("fb")));
			}
		}
		return new JSONObject().put("d", d);
	}

	private static JSONObject liveTimely(Map<String, String> q) throws JSONException {
		JSONObject l = byId("lives", num(q, "lid", 0));
		if (l == null) {
			return null;
		}
		JSONArray host = l.getJSONArray("host");
		return new JSONObject().put("d", new JSONObject()
				.put("maxId", host.getJSONObject(host.length() - 1).getInt("id")).put("minId", host.getJSONObject(0).getInt("id"))
				.put("on", l.getInt("on")).put("uc", l.getJSONArray("chat").length()).put("n", l.getString("n"))
				.put("tp", l.getInt("tp")).put("lk", l.getJSONObject("lk")));
	}

	/** Newest first; eid > 0 gives the lines older than eid. */
	private static JSONArray livePage(JSONArray lines, Map<String, String> q) throws JSONException {
		JSONArray d = new JSONArray();
		int eid = num(q, "eid", 0);
		for (int i = lines.length() - 1; i >= 0 && d.length() < LIVE_PAGE; i--) {
			if (eid <= 0 || lines.getJSONObject(i).getInt("id") < eid) {
				d.put(lines.getJSONObject(i));
			}
		}
		return d;
	}

	// ---- version, ads ----

	/** The update offer when the data set (or setLatestVersion) names a newer version than v, else null. */
	private static JSONObject version(Map<String, String> q) throws JSONException {
		String v = latestVersion;
		if (v == null || v.isEmpty() || !newer(v, str(q, "v"))) {
			return null;
		}
		return new JSONObject(data.getJSONObject("version").toString()).put("v", v);
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i].replaceAll("\\D", ""), 0) : 0;
			int r = i < y.length ? parse(y[i].replaceAll("\\D", ""), 0) : 0;
			if (p != r) {
				return p > r;
			}
		}
		return false;
	}

	/** funid=3: the banner text ads (at most n); funid=4: the boot ads (at most n) with their media. */
	private static Reply adv(Map<String, String> q) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		if ("3".equals(q.get("funid"))) {
			JSONObject b = data.getJSONObject("banner");
			JSONArray ads = b.getJSONArray("ads");
			int count = Math.min(ads.length(), num(q, "n", ads.length()));
			dos.writeInt(b.getInt("daily"));
			dos.writeInt(count);
			for (int i = 0; i < count; i++) {
				JSONObject ad = ads.getJSONObject(i);
				dos.writeUTF(ad.getString("name"));
				dos.writeInt(ad.getInt("id"));
				dos.writeInt(ad.getInt("type"));
				dos.writeUTF("");
				dos.writeInt(0);
				dos.writeUTF(ad.getString("text"));
				dos.writeInt(ad.getInt("max"));
				dos.writeInt(ad.getInt("delay"));
				dos.writeInt(ad.getInt("priority"));
				dos.writeInt(ad.getInt("op"));
				dos.writeUTF(ad.getString("url"));
			}
		} else if ("4".equals(q.get("funid"))) {
			JSONObject b = data.getJSONObject("boot");
			JSONArray ads = b.getJSONArray("ads");
			int count = Math.min(ads.length(), num(q, "n", ads.length()));
			List<String> held = Arrays.asList(str(q, "advs").split("_"));
			dos.writeUTF(now("yyyyMMddHHmmss"));
			dos.writeInt(b.getInt("daily"));
			dos.writeInt(count);
			for (int i = 0; i < count; i++) {
				JSONObject ad = ads.getJSONObject(i);
				dos.writeInt(ad.getInt("pos"));
				dos.writeInt(ad.getInt("def"));
				dos.writeInt(ad.getInt("show"));
				dos.writeInt(ad.getInt("mode"));
				dos.writeUTF(ad.getString("name"));
				dos.writeInt(ad.getInt("id"));
				dos.writeInt(ad.getInt("type"));
				dos.writeUTF(ad.getString("media"));
				// the media goes along unless the app already holds this ad (its ids in advs)
				byte[] media = held.contains(String.valueOf(ad.getInt("id"))) ? new byte[0]
						: Files.readAllBytes(Paths.get("stubs/standin", ad.getString("gif")));
				dos.writeInt(media.length);
				dos.write(media);
				dos.writeUTF(ad.getString("text"));
				dos.writeInt(ad.getInt("max"));
				dos.writeInt(ad.getInt("delay"));
				dos.writeInt(ad.getInt("priority"));
				dos.writeInt(ad.getInt("op"));
				dos.writeUTF(ad.getString("url"));
				dos.writeInt(ad.getInt("time"));
			}
		} else {
			return null;
		}
		return new Reply("application/octet-stream", out.toByteArray());
	}

	// ---- helpers ----

	/** Page n (from 1) of l, size rows; puts r = [next, left] into o, or [n, next, left] for news lists. */
	private static JSONArray page(JSONObject o, List<JSONObject> l, Map<String, String> q, int size, boolean news)
			throws JSONException {
		int n = Math.max(1, num(q, "n", 1));
		int from = (int) Math.min(l.size(), (long) (n - 1) * size);
		int to = (int) Math.min(l.size(), (long) n * size);
		JSONArray d = new JSONArray();
		for (int i = from; i < to; i++) {
			d.put(l.get(i));
		}
		JSONArray r = news ? new JSONArray().put(n) : new JSONArray();
		o.put("r", r.put(n + 1).put(l.size() - to));
		return d;
	}

	private static List<JSONObject> all(String key) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static JSONObject byId(String key, int id) throws JSONException {
		for (JSONObject o : all(key)) {
			if (o.getInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	private static boolean contains(JSONArray a, int v) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getInt(i) == v) {
				return true;
			}
		}
		return false;
	}

	/** True when no keyword is given or text contains one of them. */
	private static boolean matches(String text, String[] kw) {
		boolean any = false;
		for (String k : kw) {
			if (!k.trim().isEmpty()) {
				any = true;
				if (text.contains(k.trim())) {
					return true;
				}
			}
		}
		return !any;
	}

	private static String quoted(JSONArray a, String sep) throws JSONException {
		String s = "";
		for (int i = 0; i < a.length(); i++) {
			s += (i > 0 ? sep : "") + "\"" + a.getString(i) + "\"";
		}
		return s;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String str(Map<String, String> q, String k) {
		return q.get(k) == null ? "" : q.get(k).trim();
	}

	private static int num(Map<String, String> q, String k, int def) {
		return parse(q.get(k), def);
	}

	private static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static Reply json(Object o) {
		return o == null ? null : new Reply(JSON, o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(String s) {
		return new Reply(TEXT, s.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain 16x16 grey PNG, the answer to every image URL. */
	private static byte[] png() throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < 16; y++) {
			z.write(0);
			for (int x = 0; x < 16; x++) {
				z.write(new byte[] { (byte) 0xC8, (byte) 0xC8, (byte) 0xC8 });
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		dos.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(dos, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(dos, "IDAT", pixels.toByteArray());
		chunk(dos, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream dos, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(body);
		dos.writeInt(body.length);
		dos.writeBytes(type);
		dos.write(body);
		dos.writeInt((int) crc.getValue());
	}
}
