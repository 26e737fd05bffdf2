/*
 * Stand-in for the app's backend, for tests and manual runs: the index.php API of the api.*.example hosts and of
 * backend.example, the image and file hosts test.*.example, the update info /qupingfang_info.json, the SMS gateway
 * (it prints each verify code) and the LeCloud video cloud's files (/vod/<vu>.mp4). One plain JDK HTTP server on
 * 127.0.0.1:80 answers every host alike (stubs/hosts maps the names). State lives in memory, seeded from
 * stubs/server/data (JSON; static files under data/www). Manual run: java backend.Backend [dataDir]
 * Test hooks (for TestBackend): GET /__test/sms?mobile=M answers the last code sent to M;
 * GET /__test/version?version=N&min=M sets the served update info.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
	static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
	static final String MEDIA = "http://test.media.example", SEEDTIME = "1462060800";
	static final List<String> GRADES = Arrays.asList("一年级", "二年级", "三年级", "四年级", "五年级", "六年级");
	static File data = new File("stubs/server/data");
	static HttpServer server;
	static int version = 1, minVersion = 0, seq = 100;
	static final SecureRandom random = new SecureRandom();

	static List<Row> res, home, lectures, notices, recites, positions, users, comments, collections, joins, composed, feedback;
	static Map<String, String[]> sms; // mobile -> {code, expiry millis}
	static Map<String, byte[]> uploads; // uploaded avatars by path
	static Map<String, Float> scores; // "user resource" -> score
	static Set<String> likes, views; // "user comment", "user resource" (views in order of the last visit)

	/** A JSON object keeping its key order; keys starting with "_" are private and never written. */
	static class Row extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			return v == null ? null : v.toString();
		}
	}

	static Row row(Object... kv) {
		Row r = new Row();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) data = new File(args[0]);
		start();
		System.out.println("backend listening on 127.0.0.1:80, data " + data.getAbsolutePath());
		Thread.currentThread().join();
	}

	/** Loads the seed and starts the server once; throws java.net.BindException if port 80 is taken. */
	public static synchronized void start() throws Exception {
		if (server != null) return;
		load();
		final Exception[] err = new Exception[1];
		// created on a daemon thread: the server's threads inherit it and do not keep a test JVM alive
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
					s.createContext("/", Backend::handle);
					s.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread d = new Thread(r, "backend");
						d.setDaemon(true);
						return d;
					}));
					s.start();
					server = s;
				} catch (Exception e) {
					err[0] = e;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		t.join();
		if (err[0] != null) throw err[0];
	}

	// ---------------------------------------------------------------- seed

	static void load() throws Exception {
		res = new ArrayList<>(); home = new ArrayList<>(); lectures = new ArrayList<>(); notices = new ArrayList<>();
		recites = new ArrayList<>(); positions = new ArrayList<>(); users = new ArrayList<>(); comments = new ArrayList<>();
		collections = new ArrayList<>(); joins = new ArrayList<>(); composed = new ArrayList<>(); feedback = new ArrayList<>();
		sms = new HashMap<>(); uploads = new HashMap<>(); scores = new LinkedHashMap<>();
		likes = new HashSet<>(); views = new LinkedHashSet<>();
		for (Row s : seed("courses.json")) {
			String id = "" + (res.size() + 1);
			res.add(row("id", id, "title", s.s("title"), "url", "", "avg_score", "0", "course", s.s("course"),
					"descp", s.s("descp"), "grade", s.s("grade"), "img_url", s.s("img_url"), "is_recommend", s.s("is_recommend"),
					"letv_id", s.s("letv_id"), "status", "1", "term", "1", "type", "1", "views", "0", "weight", "0",
					"ctime", SEEDTIME, "update_time", SEEDTIME, "avg_score_count", "0"));
		}
		for (Row r : res) if ("1".equals(r.s("is_recommend"))) home.add(r); // home list: recommended first, then by id
		for (Row r : res) if (!home.contains(r)) home.add(r);
		for (Row s : seed("lectures.json")) {
			lectures.add(row("id", "" + (lectures.size() + 1), "title", s.s("title"), "lecturer", s.s("lecturer"),
					"platform_name", s.s("platform_name"), "start_time", s.s("start_time"), "end_time", s.s("end_time"),
					"address", s.s("address"), "img_url", s.s("img_url"), "content", s.s("content"), "view_nums", "0",
					"join_nums", "0", "province_id", s.s("province_id"), "city_id", s.s("city_id"), "status", "1",
					"is_online", s.s("is_online"), "is_recommend", s.s("is_recommend"), "update_time", SEEDTIME, "ctime", SEEDTIME));
		}
		for (Row s : seed("notices.json")) {
			notices.add(0, row("id", "" + (notices.size() + 1), "title", s.s("title"), "content", s.s("content"),
					"status", "1", "ctime", s.s("ctime"), "update_time", s.s("ctime")));
		}
		byte[] zip = Files.readAllBytes(new File(data, "www/files/recite.zip").toPath());
		for (Row s : seed("recitations.json")) {
			String id = "" + (recites.size() + 1), path = "/files/recite/" + id + ".zip";
			recites.add(row("id", id, "title", s.s("title"), "img_url", MEDIA + "/img/recite.png", "second", s.s("second"),
					"type", "1", "content", s.s("content"), "views", "0", "hits", s.s("hits"), "status", "1",
					"grade", s.s("grade"), "ctime", SEEDTIME, "update_time", SEEDTIME, "down_file_url", MEDIA + path,
					"source", s.s("source"), "down_file_name", id + ".zip", "down_file_size", "" + zip.length,
					"down_file_path", path, "down_file_md5", md5(zip)));
		}
		for (Row s : seed("positions.json")) {
			List<Row> cities = new ArrayList<>();
			for (Map.Entry<String, Object> c : ((Row) s.get("cities")).entrySet())
				cities.add(row("id", c.getKey(), "name", c.getValue(), "pro_id", s.s("id"), "status", "1"));
			positions.add(row("provinces", row("id", s.s("id"), "name", s.s("name"), "status", "1", "type", "1"), "cities", cities));
		}
		for (Row s : seed("users.json")) {
			Row u = addUser(s.s("mobile"), s.s("password"), SEEDTIME);
			for (String k : new String[] {"nick_name", "sex", "grade", "province_id", "city_id"}) u.put(k, s.s(k));
			for (Object l : (List<?>) s.get("lectures")) { // sign-ups: no app call makes one
				joins.add(row("id", "" + (++seq), "user_id", u.s("user_id"), "lecture_id", l, "ctime", SEEDTIME,
						"update_time", SEEDTIME, "status", "1"));
				Row lec = find(lectures, "id", (String) l);
				lec.put("join_nums", "" + (Integer.parseInt(lec.s("join_nums")) + 1));
			}
		}
	}

	@SuppressWarnings("unchecked")
	static List<Row> seed(String name) throws IOException {
		src = new String(Files.readAllBytes(new File(data, name).toPath()), UTF8);
		pos = 0;
		return (List<Row>) read();
	}

	static String src;
	static int pos;

	/** A minimal JSON reader for the seed files: objects become Rows, numbers stay strings. */
	static Object read() {
		ws();
		char c = src.charAt(pos);
		if (c == '{' || c == '[') {
			pos++;
			Row m = new Row();
			List<Object> l = new ArrayList<>();
			ws();
			if (src.charAt(pos) == (c == '{' ? '}' : ']')) pos++;
			else do {
				if (c == '[') l.add(read());
				else {
					String k = (String) read();
					ws();
					pos++; // ':'
					m.put(k, read());
				}
				ws();
			} while (src.charAt(pos++) == ',');
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (pos++; (c = src.charAt(pos++)) != '"'; ) {
				if (c == '\\') c = (c = src.charAt(pos++)) == 'n' ? '\n' : c;
				b.append(c);
			}
			return b.toString();
		}
		int st = pos;
		while (pos < src.length() && ",}] \r\n\t".indexOf(src.charAt(pos)) < 0) pos++;
		String w = src.substring(st, pos);
		return w.equals("null") ? null : w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w;
	}

	static void ws() {
		while (Character.isWhitespace(src.charAt(pos))) pos++;
	}

	// ---------------------------------------------------------------- JSON out

	static void json(StringBuilder b, Object o) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getKey().toString().startsWith("_")) continue;
				b.append(sep);
				sep = ",";
				json(b, e.getKey());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object x : (Collection<?>) o) {
				b.append(sep);
				sep = ",";
				json(b, x);
			}
			b.append(']');
		} else if (o == null || o instanceof Boolean || o instanceof Number) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	/** Every API body: status first, so that it starts with {"status as the client checks. */
	static String reply(String status, String note, Object data) {
		StringBuilder b = new StringBuilder();
		json(b, row("status", status, "note", note, "data", data));
		return b.toString();
	}

	static String ok(Object data) {
		return reply("1", "成功", data);
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = URLDecoder.decode(x.getRequestURI().getRawPath(), "UTF-8"), m = x.getRequestMethod();
			InputStream in = x.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[65536];
			for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
			byte[] body = bo.toByteArray();
			Map<String, List<String>> p = new HashMap<>();
			form(p, x.getRequestURI().getRawQuery());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			Object[] file = null; // {file name, bytes} of the first file part
			if (type != null && type.startsWith("multipart/")) file = multipart(p, body, type);
			else if (type != null && type.contains("urlencoded")) form(p, new String(body, UTF8));
			String out = null;
			if (path.equals("/index.php")) {
				synchronized (Backend.class) {
					out = api(m, p("r", p), p, file);
				}
			} else if (path.equals("/qupingfang_info.json")) {
				synchronized (Backend.class) {
					out = "{\"downloadurl\":\"" + MEDIA + "/apk/qupingfang.apk\",\"version\":" + version
							+ ",\"minversioncode\":" + minVersion + ",\"desc\":\"修复已知问题，提升稳定性。\"}";
				}
			} else if (path.startsWith("/upload/") && !m.equals("GET")) {
				synchronized (Backend.class) {
					Row c = find(composed, "video_id", path.substring(8));
					if (c != null) { // the recitation video posted to the URL that recite/upload answered
						byte[] f = file != null ? (byte[]) file[1] : body;
						c.put("_file", f);
						c.put("initial_size", "" + f.length);
						c.put("file_md5", md5(f));
						c.put("complete_time", date(System.currentTimeMillis()));
						out = reply("1", "上传成功", "");
					}
				}
			} else if (path.equals("/__test/sms")) {
				synchronized (Backend.class) {
					String[] c = sms.get(p("mobile", p));
					out = c == null ? null : c[0];
				}
			} else if (path.equals("/__test/version")) {
				synchronized (Backend.class) {
					version = num(p("version", p), version);
					minVersion = num(p("min", p), 0);
					out = "ok";
				}
			} else {
				byte[] b = file(path);
				if (b == null) send(x, 404, "text/plain", "not found".getBytes(UTF8));
				else send(x, 200, mime(path), b);
				return;
			}
			if (out == null) send(x, 404, "text/plain", "not found".getBytes(UTF8));
			else send(x, 200, "application/json; charset=utf-8", out.getBytes(UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		} finally {
			x.close();
		}
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
	}

	/** Static files, the same on every host: uploads, videos per vu, recitation zips, then data/www. */
	static byte[] file(String path) throws IOException {
		File www = new File(data, "www");
		synchronized (Backend.class) {
			if (path.startsWith("/uploads/")) return uploads.get(path);
			if (path.startsWith("/vod/") && path.endsWith(".mp4")) {
				String vu = path.substring(5, path.length() - 4);
				Row c = find(composed, "video_unique", vu);
				if (c != null) return (byte[]) c.get("_file");
				if (find(res, "letv_id", vu) == null) return null;
				path = "/vod/video.mp4"; // one short video serves every course
			}
			Matcher z = Pattern.compile("/files/recite/(\\d+)\\.zip").matcher(path);
			if (z.matches()) {
				if (find(recites, "id", z.group(1)) == null) return null;
				path = "/files/recite.zip"; // every recitation has the same small media
			}
		}
		File f = new File(www, path);
		return path.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
	}

	static String mime(String path) {
		String e = path.substring(path.lastIndexOf('.') + 1);
		return e.equals("png") ? "image/png" : e.equals("jpg") ? "image/jpeg" : e.equals("mp4") ? "video/mp4"
				: e.equals("zip") ? "application/zip" : e.equals("apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
	}

	static void form(Map<String, List<String>> p, String s) throws IOException {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (!kv.isEmpty()) add(p, URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IllegalArgumentException e) { // not form data (e.g. a raw upload): skipped
			}
		}
	}

	static void add(Map<String, List<String>> p, String k, String v) {
		if (!p.containsKey(k)) p.put(k, new ArrayList<String>());
		p.get(k).add(v);
	}

	/** Text parts become parameters; answers the first file part, whatever its name. */
	static Object[] multipart(Map<String, List<String>> p, byte[] body, String type) {
		String b = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		Object[] file = null;
		for (String part : new String(body, ISO).split(Pattern.quote("--" + b))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), v = part.substring(h + 4);
			if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
			String name = attr(head, "name"), fn = attr(head, "filename");
			if (fn != null) {
				if (file == null) file = new Object[] {fn, v.getBytes(ISO)};
			} else if (name != null) add(p, name, new String(v.getBytes(ISO), UTF8));
		}
		return file;
	}

	static String attr(String head, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---------------------------------------------------------------- helpers

	static String p(String k, Map<String, List<String>> p) {
		List<String> l = p.get(k);
		return l == null ? "" : l.get(l.size() - 1); // a repeated name keeps its last value, as PHP reads it
	}

	/** A field to update: present, not empty and not the text "null"; else null (unchanged). */
	static String val(String k, Map<String, List<String>> p) {
		String v = p(k, p).trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Row find(List<Row> l, String k, String v) {
		for (Row r : l) if (v != null && v.equals(r.s(k))) return r;
		return null;
	}

	static String now() {
		return "" + System.currentTimeMillis() / 1000;
	}

	static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	static String md5(byte[] b) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(b));
	}

	static String hash(String salt, String password) throws Exception {
		return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(UTF8)));
	}

	static Row addUser(String mobile, String password, String time) throws Exception {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		Row u = row("user_id", "" + (users.size() + 1), "nick_name", null, "sex", null, "city_id", null, "province_id", null,
				"device_id", "", "avatar", null, "status", "1", "ctime", time, "update_time", time, "grade", null,
				"avatar_url", null, "_mobile", mobile, "_salt", hex(salt));
		u.put("_hash", hash(u.s("_salt"), password));
		users.add(u);
		return u;
	}

	/** A user as shown beside a comment: the name never null (masked mobile by default). */
	static Row shown(String uid) {
		Row u = find(users, "user_id", uid), r = new Row();
		r.putAll(u);
		if (u.get("nick_name") == null) r.put("nick_name", u.s("_mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
		return r;
	}

	static boolean codeOk(String mobile, String code) {
		String[] c = sms.get(mobile);
		return c != null && c[0].equals(code.trim()) && System.currentTimeMillis() < Long.parseLong(c[1]);
	}

	static boolean passwordOk(String pw) {
		return pw.length() >= 6 && pw.length() <= 16;
	}

	static Row replyTo(Row c) {
		return find(comments, "repeat_id", c.s("id"));
	}

	static boolean collected(String uid, String rid) {
		for (Row c : collections) if (uid.equals(c.s("user_id")) && rid.equals(c.s("resource_id"))) return true;
		return false;
	}

	// ---------------------------------------------------------------- API

	static String api(String m, String r, Map<String, List<String>> q, Object[] file) throws Exception {
		final String uid = p("user_id", q), rid = p("resource_id", q), mobile = p("mobile", q).trim();
		Row u = find(users, "user_id", uid), rs = find(res, "id", rid);
		List<Row> out = new ArrayList<>();
		switch (r) {
		case "site/get-verify-code": {
			if (!mobile.matches("1\\d{10}")) return reply("0", "手机号格式错误", "");
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(mobile, new String[] {code, "" + (System.currentTimeMillis() + 600000)});
			// No text message goes out: the code reaches a tester only through this console line
			// and the /__test/sms hook.
			System.out.println("SMS to=" + mobile + " code=" + code + " expires=" + date(System.currentTimeMillis() + 600000));
			return reply("1", "验证码已发送", "");
		}
		case "site/register": {
			if (!codeOk(mobile, p("verify_code", q))) return reply("0", "验证码错误", "");
			if (find(users, "_mobile", mobile) != null) return reply("0", "该手机号已注册", "");
			if (!passwordOk(p("password", q))) return reply("0", "密码格式错误", "");
			sms.remove(mobile);
			addUser(mobile, p("password", q), now());
			return reply("1", "注册成功", "");
		}
		case "site/login": {
			u = find(users, "_mobile", mobile);
			if (u == null || !u.s("_hash").equals(hash(u.s("_salt"), p("password", q)))) return reply("0", "账号或密码错误", "");
			return reply("1", UUID.randomUUID().toString().replace("-", ""), u.s("user_id"));
		}
		case "site/forget-password": {
			u = find(users, "_mobile", mobile);
			if (!codeOk(mobile, p("verify_code", q))) return reply("0", "验证码错误", "");
			if (u == null) return reply("0", "该手机号未注册", "");
			if (!passwordOk(p("password", q))) return reply("0", "密码格式错误", "");
			sms.remove(mobile);
			u.put("_hash", hash(u.s("_salt"), p("password", q)));
			return reply("1", "密码修改成功", "");
		}
		case "site/logout":
			return reply("1", "退出成功", "");
		case "user/get-position":
			return ok(positions);
		case "user/user-info": {
			if (!m.equals("POST")) {
				if (u != null) return ok(u);
				Row blank = new Row();
				for (String k : users.get(0).keySet()) blank.put(k, null);
				return reply("0", "用户不存在", blank);
			}
			if (u == null) return reply("0", "用户不存在", out);
			String v = val("nick_name", q);
			if (v != null) u.put("nick_name", v);
			v = val("grade", q);
			if (v != null && (v.matches("[1-6]") || GRADES.contains(v))) u.put("grade", v.matches("[1-6]") ? v : "" + (GRADES.indexOf(v) + 1));
			v = val("sex", q);
			if (v != null && v.matches("[12]")) u.put("sex", v);
			v = val("province_id", q);
			for (Row pr : positions) if (((Row) pr.get("provinces")).s("id").equals(v)) u.put("province_id", v);
			v = val("city_id", q);
			for (Row pr : positions) for (Object c : (List<?>) pr.get("cities"))
				if (((Row) c).s("id").equals(v)) { // a city sets its own province
					u.put("city_id", v);
					u.put("province_id", ((Row) c).s("pro_id"));
				}
			boolean cityFits = false;
			for (Row pr : positions) for (Object c : (List<?>) pr.get("cities"))
				cityFits |= ((Row) c).s("id").equals(u.s("city_id")) && ((Row) c).s("pro_id").equals(u.s("province_id"));
			if (!cityFits) u.put("city_id", null);
			u.put("update_time", now());
			return reply("1", "修改成功", out);
		}
		case "user/upload-avatar": {
			if (u == null || file == null) return reply("0", "上传失败", "");
			String ext = ((String) file[0]).replaceAll(".*?(\\.[A-Za-z0-9]{1,4})?$", "$1");
			String path = "/uploads/avatar/" + uid + "_" + now() + (ext.isEmpty() ? ".png" : ext);
			uploads.put(path, (byte[]) file[1]);
			u.put("avatar", path.substring(16));
			u.put("avatar_url", path);
			u.put("update_time", now());
			return reply("1", "上传成功", row("avatar_url", path));
		}
		case "feed-back/index": {
			if (u == null) return reply("0", "请先登录", "");
			if (p("content", q).trim().isEmpty()) return reply("0", "反馈内容不能为空", "");
			feedback.add(row("user_id", uid, "content", p("content", q), "ctime", now()));
			System.out.println("FEEDBACK from=" + uid + " " + p("content", q));
			return reply("1", "感谢您的反馈", "");
		}
		case "resource": {
			String k = p("key_word", q).trim().toLowerCase();
			List<Row> lec = new ArrayList<>();
			for (Row x : home) if (x.s("title").toLowerCase().contains(k)) out.add(x);
			for (Row x : lectures) if (x.s("title").toLowerCase().contains(k)) lec.add(x);
			if (out.isEmpty() && !k.isEmpty()) { // no course matches: "-1" and ten recommendations, top-rated first
				List<Row> top = new ArrayList<>(res);
				Collections.sort(top, (a, b) -> Float.compare(Float.parseFloat(b.s("avg_score")), Float.parseFloat(a.s("avg_score"))));
				Row d = new Row();
				for (int i = 0; i < 10; i++) d.put("" + i, top.get(i % top.size()));
				return reply("1", "-1", d);
			}
			int size = Math.min(num(p("size", q), 8), out.size());
			return ok(row("resource", row("count", "" + out.size(), "obj", out.subList(0, Math.max(size, 0))),
					"lecture", row("count", "" + lec.size(), "obj", lec)));
		}
		case "resource/get-resource-by-grade": {
			String g = p("grade", q), c = p("course", q);
			for (Row x : res)
				if ((g.isEmpty() || g.equals("0") || g.equals(x.s("grade"))) && (c.isEmpty() || c.equals("0") || c.equals(x.s("course"))))
					out.add(x);
			int size = Math.max(num(p("size", q), 10), 1), from = (Math.max(num(p("page", q), 1), 1) - 1) * size;
			return ok(from >= out.size() ? new ArrayList<Row>() : out.subList(from, Math.min(from + size, out.size())));
		}
		case "resource/get-resource-info": {
			if (rs == null) return reply("0", "资源不存在", new Row());
			if (u != null) { // a visit: moves the resource to the top of the user's watch records
				views.remove(uid + " " + rid);
				views.add(uid + " " + rid);
			}
			rs.put("views", "" + (num(rs.s("views"), 0) + 1));
			return ok(row("is_collected", collected(uid, rid), "is_commented", u != null && scores.containsKey(uid + " " + rid), "resource", rs));
		}
		case "resource/comment": {
			if (!m.equals("POST")) { // the list: top-level text comments, newest first, or by likes ("hot")
				for (Row c : comments) if (rid.equals(c.s("resource_id")) && c.s("repeat_id").isEmpty()) out.add(0, c);
				if ("hot".equals(p("flag", q)))
					Collections.sort(out, (a, b) -> num(b.s("praise_count"), 0) - num(a.s("praise_count"), 0));
				List<Row> items = new ArrayList<>();
				for (Row c : out) {
					Row re = replyTo(c);
					items.add(row("is_repeat", re != null, "content", c,
							"commentedUser", Collections.singletonList(shown(c.s("user_id"))),
							"repeatedComment", re == null ? null : Collections.singletonList(re),
							"repeatedUser", re == null ? null : Collections.singletonList(shown(re.s("user_id")))));
				}
				return ok(items);
			}
			if (u == null || rs == null) return reply("0", "评论失败", "");
			String score = p("score", q);
			if (!score.isEmpty()) { // a score: one per user and resource; updates the average
				float f = -1;
				try {
					f = Float.parseFloat(score);
				} catch (NumberFormatException e) {
				}
				if (!(f >= 0 && f <= 5)) return reply("0", "评分无效", "");
				if (scores.containsKey(uid + " " + rid)) return reply("0", "您已评过分", "");
				scores.put(uid + " " + rid, f);
				float sum = 0;
				int n = 0;
				for (Map.Entry<String, Float> e : scores.entrySet())
					if (e.getKey().endsWith(" " + rid)) {
						sum += e.getValue();
						n++;
					}
				rs.put("avg_score", BigDecimal.valueOf(Math.round(sum / n * 10), 1).stripTrailingZeros().toPlainString());
				rs.put("avg_score_count", "" + n);
				return reply("1", "评分成功", "");
			}
			String content = p("content", q), rep = p("repeat_id", q);
			if (content.trim().isEmpty()) return reply("0", "评论内容不能为空", "");
			if (!rep.isEmpty()) { // a reply: to a top-level comment of this resource that has none yet
				Row parent = find(comments, "id", rep);
				if (parent == null || !rid.equals(parent.s("resource_id")) || !parent.s("repeat_id").isEmpty() || replyTo(parent) != null)
					return reply("0", "该评论不能回复", "");
			}
			String t = now();
			comments.add(row("id", "" + (comments.size() + 1), "user_id", uid, "resource_id", rid, "repeat_id", rep,
					"content", content, "score", "0", "status", "1", "ctime", t, "update_time", t, "praise_count", "0"));
			return reply("1", "评论成功", "");
		}
		case "prise/index": {
			Row c = find(comments, "id", p("comment_id", q));
			if (u == null || c == null || !likes.add(uid + " " + c.s("id"))) return reply("0", "您已点过赞", "");
			c.put("praise_count", "" + (num(c.s("praise_count"), 0) + 1));
			return reply("1", "点赞成功", "");
		}
		case "resource/collection": {
			if (u == null || rs == null) return reply("0", "收藏失败", "");
			if (!collected(uid, rid)) collections.add(row("id", "" + (++seq), "user_id", uid, "resource_id", rid, "ctime", now()));
			return reply("1", "收藏成功", "");
		}
		case "resource/un-collection": {
			final boolean all = "1".equals(p("flag", q));
			collections.removeIf(c -> uid.equals(c.s("user_id")) && (all || rid.equals(c.s("resource_id"))));
			return ok(out);
		}
		case "user/my-collections":
			for (Row c : collections)
				if (uid.equals(c.s("user_id"))) {
					Row x = new Row();
					x.putAll(c);
					x.put("resource", find(res, "id", c.s("resource_id")));
					out.add(0, x);
				}
			return ok(out);
		case "user/view-records":
			for (String v : views) if (v.startsWith(uid + " ")) out.add(0, row("resource", find(res, "id", v.substring(uid.length() + 1))));
			return ok(out);
		case "user/remove-view-records":
			if ("1".equals(p("flag", q))) views.removeIf(v -> v.startsWith(uid + " "));
			else views.remove(uid + " " + rid);
			return ok(out);
		case "user/my-comments": // the replies others wrote to this user's comments, newest first
			for (Row c : comments) {
				Row parent = find(comments, "id", c.s("repeat_id"));
				if (parent != null && uid.equals(parent.s("user_id"))) {
					Row x = new Row();
					x.putAll(c);
					x.put("ip", "");
					x.put("dev_id", "");
					x.put("nick_name", shown(c.s("user_id")).s("nick_name"));
					out.add(0, x);
				}
			}
			return ok(out);
		case "notice":
			return ok(notices);
		case "lecture":
			return ok(lectures);
		case "user/my-lectures":
			for (Row j : joins) if (uid.equals(j.s("user_id"))) out.add(row("lectureJoins", j, "lectures", find(lectures, "id", j.s("lecture_id"))));
			return ok(out);
		case "recite/index": {
			String k = p("key_word", q).trim();
			for (Row x : recites) if (x.s("title").contains(k) && out.size() < num(p("size", q), 8)) out.add(x);
			return ok(out);
		}
		case "recite/upload": { // the upload URL answered here stores the posted video (see handle)
			Row rc = find(recites, "id", p("recite_id", q));
			if (u == null || rc == null) return reply("0", "上传失败", new Row()); // data stays an object for the client's Gson parser
			String id = "" + (++seq), t = date(System.currentTimeMillis());
			composed.add(row("_user", uid, "video_id", id, "video_unique", "rc" + id, "video_name", rc.s("title"),
					"img", rc.s("img_url"), "init_pic", "", "is_pay", "0", "video_duration", rc.s("second"),
					"initial_size", p("video_file_size", q), "error_desc", "", "complete_time", "", "add_time", t,
					"video_desc", "", "tag", "", "file_md5", "", "mid", "", "status", "10"));
			return ok(row("videoId", id, "videoUploadUrl", "http://api.recite.example/upload/" + id));
		}
		case "recite/get-recite-composed-list": { // code "105" until the video file has arrived
			List<Row> mine = new ArrayList<>();
			for (Row c : composed) if (uid.equals(c.s("_user"))) mine.add(0, c);
			for (Row c : mine.subList(0, Math.max(0, Math.min(num(p("size", q), 8), mine.size())))) {
				Row it = row("code", "105", "message", "审核中", "total", "" + mine.size());
				if (c.get("_file") != null) {
					it.put("code", "0");
					it.put("message", "ok");
					it.put("data", c);
				}
				out.add(it);
			}
			return ok(out);
		}
		case "recite/remove-recite-composed": {
			final List<String> ids = Arrays.asList(p("letv_id", q).replace(" ", "").split(","));
			composed.removeIf(c -> uid.equals(c.s("_user")) && ids.contains(c.s("video_id")));
			return reply("1", "删除成功", "");
		}
		default:
			return reply("0", "未知接口", "");
		}
	}
}
