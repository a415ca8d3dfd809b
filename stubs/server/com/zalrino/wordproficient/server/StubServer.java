// Stand-in for the app's back-end servers (login service, query services, account API, file
// downloads): one small HTTP server on 127.0.0.1 that keeps real state and serves the catalogue in
// stubs/server/catalogue.json. Written from this app's callers; run in-process by tests and the start.
package com.zalrino.wordproficient.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrino.wordproficient.util.Configure;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

public class StubServer {

	static final String LOGIN = "/" + Configure.LOGINHANDLERURL;
	static final String QUERY = "/AppLibrary/" + Configure.QUERYURL;
	static final String QUERY2 = "/" + Configure.QUERYURL;
	static final String ACCOUNT = "/API/Api/Account/UpadteUserInfo";
	static final String DATA = "stubs/server/catalogue.json";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final String base;
	private final JsonObject catalogue;
	private final ServedFiles served;
	private final Random random = new Random();

	static class User {
		String id, name, password, email, phone;
		final Set<LocalDate> days = Collections.synchronizedSet(new HashSet<LocalDate>());
	}

	/**
	 * Accounts, codes, mails, feedback and records live only in these in-memory collections, so
	 * they are lost on stop and each start begins with none.
	 */
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Set<String> applyCodes = new HashSet<String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	/** RecordData as uploaded, by user ID, then unit ID. */
	private final Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> damaged = Collections.synchronizedSet(new HashSet<String>());
	private final Object holdLock = new Object();
	private boolean hold;
	private int nextId = 1001;
	private String appVersion;
	private String appFile;

	private StubServer() throws IOException {
		Reader in = Files.newBufferedReader(new File(DATA).toPath(), StandardCharsets.UTF_8);
		catalogue = JsonParser.parseReader(in).getAsJsonObject();
		in.close();
		served = new ServedFiles(catalogue);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		setAppVersion(catalogue.getAsJsonObject("App").get("Version").getAsString());
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a new server with fresh state on a free port of 127.0.0.1. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.http.start();
		return s;
	}

	public String baseUrl() {
		return base;
	}

	/** Points Configure's server URLs at this server. */
	public void pointConfigure() {
		Configure.USERLOGINURL = base + LOGIN;
		Configure.ServiceUrl = base + QUERY;
		Configure.SERVICEIP2 = base + "/";
		Configure.ServiceUrl2 = Configure.SERVICEIP2 + Configure.QUERYURL;
		Configure.UpadteUserInfo = base + ACCOUNT;
	}

	public void stop() {
		holdFiles(false);
		http.stop(0);
	}

	/** Registers a user as the Register function does; gives the new user ID. */
	public synchronized String addUser(String name, String password) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.name = name;
		u.password = password;
		users.put(name, u);
		return u.id;
	}

	public synchronized String userId(String name) {
		return users.containsKey(name) ? users.get(name).id : null;
	}

	public synchronized String password(String name) {
		return users.containsKey(name) ? users.get(name).password : null;
	}

	/** The days the user logged in (a live set: add earlier days to make a run of days). */
	public synchronized Set<LocalDate> loginDays(String name) {
		return users.get(name).days;
	}

	/** The last code sent by SMS to the phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Mails sent, each with "to", "subject" and "body". */
	public synchronized List<Map<String, String>> mails() {
		return new ArrayList<Map<String, String>>(mails);
	}

	/** The RecordData last uploaded for the user's unit, or null. */
	public synchronized String records(String userId, String unitId) {
		return records.containsKey(userId) ? records.get(userId).get(unitId) : null;
	}

	/** Feedback stored, each with the fields sent (Content, UserName, QQ, Phone, AppVersion). */
	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** Requests seen: a function name, or a file path with its Range header, e.g. "Unit/101.zip bytes=512-". */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** A failing function (e.g. "UnitList", "login2") or file (e.g. "101.zip") answers HTTP 500. */
	public void setFailing(String name, boolean on) {
		if (on) failing.add(name); else failing.remove(name);
	}

	/** A damaged file (e.g. "101.zip") is served with one byte changed, so it no longer matches its MD5. */
	public void setDamaged(String name, boolean on) {
		if (on) damaged.add(name); else damaged.remove(name);
	}

	/** While held, file replies send half their bytes and wait (at most a minute) for the release. */
	public void holdFiles(boolean on) {
		synchronized (holdLock) {
			hold = on;
			holdLock.notifyAll();
		}
	}

	/** The version GetNewAppVersion offers, e.g. "V2.0"; the update package is rebuilt for it. */
	public synchronized void setAppVersion(String version) throws IOException {
		appVersion = version;
		appFile = served.appPackage(version);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/Files/")) {
				file(ex, path.substring("/Files/".length()));
				return;
			}
			Map<String, String> form = form(ex);
			String name;
			JsonObject data;
			if (path.equals(LOGIN)) {
				name = form.get("type");
				data = object(form.get("Data"));
			} else if (path.equals(ACCOUNT)) {
				name = "UpadteUserInfo";
				data = GSON.toJsonTree(form).getAsJsonObject();
			} else if (path.equals(QUERY) || path.equals(QUERY2)) {
				JsonObject f = object(form.get("Form"));
				name = f.has("Function") ? f.get("Function").getAsString() : null;
				data = f.has("Data") ? object(f.get("Data")) : new JsonObject();
			} else {
				send(ex, 404, "no such service");
				return;
			}
			requests.add(String.valueOf(name));
			if (failing.contains(name)) {
				send(ex, 500, "stand-in failure");
				return;
			}
			JsonObject reply;
			synchronized (this) {
				reply = path.equals(LOGIN) ? login(name, data)
						: path.equals(ACCOUNT) ? account(data)
						: path.equals(QUERY) ? query(name, data) : query2(name, data);
			}
			send(ex, 200, GSON.toJson(reply));
		} catch (RuntimeException e) {
			send(ex, 500, "bad request: " + e);
		} finally {
			ex.close();
		}
	}

	// Login service: form fields type, GUID, Data (a JSON string).
	private JsonObject login(String type, JsonObject d) {
		User u = users.get(str(d, "UserName"));
		if ("login2".equals(type)) {
			if (u == null) return fail("用户不存在");
			if (!u.password.equals(str(d, "Password"))) return fail("密码错误");
			u.days.add(LocalDate.now());
			JsonObject user = new JsonObject();
			user.addProperty("UserID", u.id);
			user.addProperty("UserName", u.name);
			return ok(user);
		} else if ("Register".equals(type)) {
			if (str(d, "UserName").isEmpty() || str(d, "Password").isEmpty()) return fail("用户名或密码为空");
			if (u != null) return fail("该用户名已被注册");
			String id = addUser(str(d, "UserName"), str(d, "Password"));
			users.get(str(d, "UserName")).email = str(d, "Email");
			users.get(str(d, "UserName")).phone = str(d, "Phone");
			return ok(id);
		} else if ("ChangePassword".equals(type)) {
			// Success is the text "true" or "false" here.
			JsonObject o = new JsonObject();
			if (u == null || str(d, "Password").isEmpty()) {
				o.addProperty("Success", "false");
				o.addProperty("ErrorMsg", "用户不存在");
			} else if (!str(d, "MessageCode").equalsIgnoreCase(String.valueOf(smsCodes.get(u.name)))) {
				o.addProperty("Success", "false");
				o.addProperty("ErrorMsg", "验证码错误");
			} else {
				smsCodes.remove(u.name);
				u.password = str(d, "Password");
				o.addProperty("Success", "true");
				o.addProperty("Data", "密码修改成功");
			}
			return o;
		}
		return fail("未知的请求类型: " + type);
	}

	// Account API: plain form fields UserID, Password, OldPassword, appID; replies Success and message.
	private JsonObject account(JsonObject d) {
		User u = userById(str(d, "UserID"));
		String msg = u == null ? "用户不存在" : !u.password.equals(str(d, "OldPassword")) ? "原密码错误"
				: str(d, "Password").isEmpty() ? "新密码为空" : null;
		if (msg == null) {
			u.password = str(d, "Password");
		}
		JsonObject o = new JsonObject();
		o.addProperty("Success", msg == null);
		o.addProperty("message", msg == null ? "修改成功" : msg);
		return o;
	}

	// Query service (Configure.ServiceUrl): form field Form = {"Function", "Data"}.
	private JsonObject query(String function, JsonObject d) {
		if ("QueryApplyCode".equals(function)) {
			String code = String.format("%06d", random.nextInt(1000000));
			applyCodes.add(code);
			return ok(code);
		} else if ("SendMessageCode".equals(function)) {
			String phone = str(d, "phoneNumber");
			if (!applyCodes.contains(str(d, "ApplyCode"))) return fail("申请码无效");
			if (userByNameOr(phone, true) == null) return fail("该手机号未注册");
			if (str(d, "MessageCode").isEmpty()) return fail("验证码为空");
			// No SMS goes out: the code the app supplied is only stored under the phone number for
			// smsCode to return, where the real service delivers it to the phone.
			smsCodes.put(phone, str(d, "MessageCode"));
			return ok("验证码已发送");
		} else if ("SendEmail".equals(function)) {
			User u = userByNameOr(str(d, "UserEmail"), false);
			if (u == null) return fail("该邮箱未注册");
			Map<String, String> mail = new LinkedHashMap<String, String>();
			mail.put("to", str(d, "UserEmail"));
			mail.put("subject", "找回密码");
			mail.put("body", "您好，" + u.name + "：您的密码是 " + u.password);
			// No mail leaves the server; it is only added to the list that mails() returns.
			mails.add(mail);
			return ok("邮件已发送");
		} else if ("GetNewAppVersion".equals(function)) {
			JsonObject v = new JsonObject();
			v.addProperty("UpdateURL", base + "/Files/" + appFile);
			v.addProperty("Version", appVersion);
			v.addProperty("UpdateMD5", ServedFiles.md5(served.files.get(appFile)));
			v.add("IsUpdate", catalogue.getAsJsonObject("App").get("IsUpdate"));
			v.add("Description", catalogue.getAsJsonObject("App").get("Description"));
			return ok(v);
		}
		return fail("未知的功能: " + function);
	}

	// Second query service (Configure.ServiceUrl2): same Form shape.
	private JsonObject query2(String function, JsonObject d) {
		if ("UserLoginData".equals(function)) {
			User u = userById(str(d, "UserID"));
			if (u == null) return fail("用户不存在");
			int n = 0;
			for (LocalDate day = LocalDate.now(); u.days.contains(day); day = day.minusDays(1)) {
				n++;
			}
			return ok(n);
		} else if ("GetAllEdition".equals(function)) {
			return ok(catalogue.get("Editions"));
		} else if ("GetCourseByEd".equals(function)) {
			if (find("Editions", "EditionID", str(d, "EditionID")) == null) return fail("没有该版本");
			JsonArray list = new JsonArray();
			for (JsonObject c : all("Courses", "EditionID", str(d, "EditionID"))) {
				c.addProperty("ImageURL", "Files/Cover/" + str(c, "ID") + ".png");
				list.add(c);
			}
			return ok(list);
		} else if ("UnitList".equals(function)) {
			if (find("Courses", "ID", str(d, "CourseID")) == null) return fail("没有该课程");
			JsonArray list = new JsonArray();
			for (JsonObject u : all("Units", "CourseID", str(d, "CourseID"))) {
				JsonObject unit = new JsonObject();
				unit.add("UnitID", u.get("UnitID"));
				unit.add("UnitName", u.get("UnitName"));
				unit.add("CourseID", u.get("CourseID"));
				String file = "Unit/" + str(u, "UnitID") + ".zip";
				if (served.files.containsKey(file)) {
					unit.addProperty("DownUrl", base + "/Files/" + file);
					unit.addProperty("StrMD5", ServedFiles.md5(served.files.get(file)));
				}
				list.add(unit);
			}
			return ok(list);
		} else if ("LearningRecord".equals(function)) {
			if (userById(str(d, "UserID")) == null) return fail("用户不存在");
			JsonArray words = JsonParser.parseString(str(d, "RecordData")).getAsJsonArray();
			if (!records.containsKey(str(d, "UserID"))) {
				records.put(str(d, "UserID"), new HashMap<String, String>());
			}
			records.get(str(d, "UserID")).put(str(d, "UnitID"), str(d, "RecordData"));
			return ok("已保存" + words.size() + "条学习记录");
		} else if ("UserWord".equals(function)) {
			if (userById(str(d, "UserID")) == null) return fail("用户不存在");
			JsonArray list = new JsonArray();
			for (JsonObject u : all("Units", "CourseID", str(d, "CourseID"))) {
				String r = records(str(d, "UserID"), str(u, "UnitID"));
				if (r != null) {
					JsonObject o = new JsonObject();
					o.add("UnitID", u.get("UnitID"));
					o.addProperty("RecordData", r);
					list.add(o);
				}
			}
			return list.size() == 0 ? fail("暂无学习记录") : ok(list);
		} else if ("InsertFeedBack".equals(function)) {
			if (str(d, "Content").isEmpty()) return fail("反馈内容为空");
			Map<String, String> f = new LinkedHashMap<String, String>();
			for (String k : new String[] { "Content", "UserName", "QQ", "Phone", "AppVersion" }) {
				f.put(k, str(d, k));
			}
			feedback.add(f);
			return ok("反馈已提交");
		}
		return fail("未知的功能: " + function);
	}

	/** Sends a served file, honouring a Range request ("bytes=a-", "bytes=a-b", "bytes=-n"). */
	private void file(HttpExchange ex, String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String range = ex.getRequestHeaders().getFirst("Range");
		requests.add(path + (range == null ? "" : " " + range));
		byte[] body = served.files.get(path);
		if (body == null || failing.contains(name)) {
			send(ex, body == null ? 404 : 500, body == null ? "no such file" : "stand-in failure");
			return;
		}
		if (damaged.contains(name)) {
			body = body.clone();
			body[body.length / 2] ^= 0x55;
		}
		long from = 0, to = body.length - 1;
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/zip");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			if (r[0].isEmpty()) {
				from = Math.max(0, body.length - Long.parseLong(r[1]));
			} else {
				from = Long.parseLong(r[0]);
				to = r[1].isEmpty() ? to : Math.min(to, Long.parseLong(r[1]));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		}
		int start = (int) from, length = (int) (to - from + 1);
		ex.sendResponseHeaders(range == null ? 200 : 206, length);
		OutputStream out = ex.getResponseBody();
		int first = length;
		synchronized (holdLock) {
			if (hold) first = length / 2;
		}
		out.write(body, start, first);
		out.flush();
		synchronized (holdLock) {
			long end = System.currentTimeMillis() + 60000;
			while (hold && first < length && System.currentTimeMillis() < end) {
				try {
					holdLock.wait(500);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		out.write(body, start + first, length - first);
		out.close();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8"
				: "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	/** Data may come as a JSON string holding an object, as an object, or as plain text (then empty). */
	private static JsonObject object(Object data) {
		if (data instanceof JsonElement && ((JsonElement) data).isJsonObject()) {
			return (JsonObject) data;
		}
		String s = data instanceof JsonElement ? ((JsonElement) data).getAsString() : (String) data;
		return s != null && s.trim().startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", true);
		o.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		o.addProperty("ErrorMsg", "");
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("Success", false);
		o.addProperty("Data", msg);
		o.addProperty("ErrorMsg", msg);
		return o;
	}

	/** Copies of the catalogue entries whose field equals the value, in file order. */
	private List<JsonObject> all(String list, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : catalogue.getAsJsonArray(list)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				found.add(e.getAsJsonObject().deepCopy());
			}
		}
		return found;
	}

	private JsonObject find(String list, String field, String value) {
		List<JsonObject> found = all(list, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private User userById(String id) {
		for (User u : users.values()) {
			if (u.id.equals(id)) return u;
		}
		return null;
	}

	/** The user with that name, or with that phone (byPhone) or e-mail address. */
	private User userByNameOr(String name, boolean byPhone) {
		for (User u : users.values()) {
			if (!name.isEmpty() && (u.name.equals(name) || name.equals(byPhone ? u.phone : u.email))) return u;
		}
		return null;
	}
}
