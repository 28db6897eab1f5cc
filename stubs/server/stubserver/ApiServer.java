// Stands in for the app's API server (https://api.dranolio.com/v1/): accounts, follows, searches, the
// workout catalog with its videos, trainings with points, bests and levels, leaderboards; data in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final String BASE = "https://api.dranolio.com/v1/";
	static final String[] CATEGORIES = { "cardio", "cardio_strength", "strength", "max" };
	static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
	private static ApiServer instance;
	/** Set by a test: videos go out with no length, as a streaming server sends them, or fail (503). */
	public volatile boolean streamVideos, videosDown;

	static class User {
		int id, avatarVersion;
		String email, salt, password, first, last, city, gender, facebookId;
		byte[] avatar;
		Set<Integer> follows = new LinkedHashSet<Integer>();
	}

	static class Training {
		int id, user;
		String uri, start, created, updated;
		Integer seconds, repetitions;
		boolean star, best;
	}

	static class Fail extends RuntimeException {
		final int code;
		final Object body;

		Fail(int code, Object body) {
			this.code = code;
			this.body = body;
		}
	}

	private final Gson gson = new Gson();
	private final Map<String, JsonObject> workouts = new LinkedHashMap<String, JsonObject>();
	private final JsonObject exercises;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Training> trainings = new LinkedHashMap<Integer, Training>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private int lastUser, lastTraining;
	private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	/** Starts the server once per JVM on 127.0.0.1:443 and returns it. */
	public static synchronized ApiServer start() {
		if (instance == null) {
			try {
				instance = new ApiServer();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	/** Forgets all users, tokens, follows and trainings. */
	public synchronized void reset() {
		users.clear();
		trainings.clear();
		tokens.clear();
		lastUser = lastTraining = 0;
		streamVideos = videosDown = false;
	}

	private ApiServer() throws Exception {
		dates.setTimeZone(TimeZone.getTimeZone("GMT"));
		JsonObject root = new JsonParser().parse(new InputStreamReader(ApiServer.class.getResourceAsStream("workouts.json"), UTF8)).getAsJsonObject();
		exercises = root.getAsJsonObject("exercises");
		for (JsonElement e : root.getAsJsonArray("workouts")) {
			JsonObject w = e.getAsJsonObject();
			Set<String> uris = new LinkedHashSet<String>();
			for (Map.Entry<String, JsonElement> round : w.getAsJsonObject("rounds").entrySet())
				for (JsonElement r : round.getValue().getAsJsonArray())
					uris.add(r.getAsJsonObject().get("exercise_uri").getAsString());
			JsonArray list = new JsonArray();
			for (String u : uris)
				list.add(gson.toJsonTree(map("uri", u, "title", exercises.get(u).getAsString(), "thumbnail_url", BASE + "thumbnails/" + u + ".png",
						"video_url", map("uri", u, "m4v", BASE + "videos/" + u + ".m4v", "base", BASE + "videos/" + u))));
			w.add("exercises", list);
			workouts.put(w.get("uri").getAsString(), w);
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream("stubs/server/api.p12");
		ks.load(in, pass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/v1/", this::handle);
		server.start();
	}

	private synchronized void handle(HttpExchange x) {
		try {
			try {
				byte[] body = read(x.getRequestBody());
				String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
				JsonObject json = type.startsWith("application/json") ? new JsonParser().parse(new String(body, UTF8)).getAsJsonObject() : null;
				Map<String, String> form = new HashMap<String, String>();
				parseForm(form, x.getRequestURI().getRawQuery());
				if (type.startsWith("application/x-www-form-urlencoded"))
					parseForm(form, new String(body, UTF8));
				route(x, x.getRequestMethod(), x.getRequestURI().getPath().substring(4), json, form, body, type);
			} catch (Fail f) {
				send(x, f.code, f.body);
			} catch (Exception e) {
				send(x, 422, errors("cheat", "is invalid"));
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			x.close();
		}
	}

	private void route(HttpExchange x, String method, String path, JsonObject json, Map<String, String> form, byte[] body, String type) throws Exception {
		String[] s = path.split("/");
		if (method.equals("GET") && s.length == 2 && s[0].matches("videos|thumbnails|avatars")) {
			media(x, s[0], s[1]);
			return;
		}
		String key = method + " " + path.replaceAll("/\\d+", "/#");
		JsonObject in = json == null ? new JsonObject() : json;
		JsonObject user = in.has("user") ? in.getAsJsonObject("user") : new JsonObject();
		if (key.equals("POST register")) {
			send(x, 201, user(register(str(user, "email"), str(user, "password"), str(user, "first_name"), str(user, "last_name")), true));
			return;
		}
		if (key.equals("POST login")) {
			User u = byEmail(str(user, "email"));
			if (u == null || str(user, "password") == null || !u.password.equals(hash(u.salt, str(user, "password"))))
				throw new Fail(401, map("error", "Invalid email or password"));
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, u.id);
			Map<String, Object> m = user(u, true);
			m.put("auth_token", token);
			send(x, 200, m);
			return;
		}
		if (key.equals("POST profile/password")) {
			if (byEmail(str(user, "email")) == null)
				throw new Fail(404, map("error", "No account with this email"));
			send(x, 204, null);
			return;
		}
		String auth = String.valueOf(x.getRequestHeaders().getFirst("Authorization"));
		String token = auth.startsWith("Token token=") ? auth.substring(12) : "";
		User me = users.get(tokens.get(token));
		if (me == null)
			throw new Fail(401, map("error", "Invalid token"));
		User other = s.length > 1 && s[1].matches("\\d+") ? users.get(Integer.valueOf(s[1])) : null;
		JsonObject training = in.has("training") ? in.getAsJsonObject("training") : new JsonObject();
		switch (key) {
		case "DELETE logout":
			tokens.remove(token);
			send(x, 200, map("message", "Logged out"));
			return;
		case "GET profile":
			send(x, 200, user(me, true));
			return;
		case "PATCH profile":
			if (type.startsWith("multipart/"))
				avatar(me, body, type);
			else
				edit(me, user);
			send(x, 200, user(me, true));
			return;
		case "PUT profile":
			me.facebookId = str(user, "facebook_id");
			send(x, 200, user(me, true));
			return;
		case "GET users/#/followings":
		case "GET users/#/followers":
			List<Object> list = new ArrayList<Object>();
			for (User u : users.values())
				if (other != null && (s[2].equals("followings") ? other.follows.contains(u.id) : u.follows.contains(other.id)))
					list.add(user(u, false));
			send(x, 200, list);
			return;
		case "POST users/#/follow":
		case "DELETE users/#/unfollow":
			if (other == null || other == me)
				throw new Fail(422, map("error", "Cannot follow this user"));
			if (s[2].equals("follow"))
				me.follows.add(other.id);
			else
				me.follows.remove(other.id);
			send(x, 200, user(other, false));
			return;
		case "POST users/search":
			send(x, 200, search(form.get("phrase"), in));
			return;
		case "GET workouts":
			List<Object> found = new ArrayList<Object>();
			for (JsonObject w : workouts.values())
				if (w.has("free") && (!form.containsKey("category") || w.get("category").getAsString().equals(form.get("category"))))
					found.add(w);
			send(x, 200, found);
			return;
		case "POST trainings":
			Training t = new Training();
			t.uri = str(training, "workout_uri");
			if (!workouts.containsKey(t.uri))
				throw new Fail(422, errors("cheat", "unknown workout"));
			fill(t, training);
			t.id = ++lastTraining;
			t.user = me.id;
			trainings.put(t.id, t);
			bests(me.id, t.uri);
			t.created = t.updated;
			send(x, 201, training(t));
			return;
		case "PUT trainings/#":
		case "DELETE trainings/#":
			Training own = trainings.get(Integer.valueOf(s[1]));
			if (own == null)
				throw new Fail(422, errors("cheat", "no such training"));
			if (own.user != me.id)
				throw new Fail(403, errors("cheat", "not your training"));
			if (method.equals("PUT"))
				fill(own, training);
			else
				trainings.remove(own.id);
			bests(me.id, own.uri);
			send(x, 200, training(own));
			return;
		case "GET trainings/recent":
			String id = form.get("user_id");
			User of = id == null || id.isEmpty() ? me : users.get(Integer.valueOf(id));
			List<Training> recent = new ArrayList<Training>();
			for (Training r : trainings.values())
				if (of != null && r.user == of.id && (!"best".equals(form.get("type")) || r == best(r.user, r.uri)))
					recent.add(r);
			send(x, 200, trainings(recent));
			return;
		case "GET trainings":
			String since = form.containsKey("updated_at") ? form.get("updated_at") : "";
			List<Training> changed = new ArrayList<Training>();
			for (Training r : trainings.values())
				if (r.user == me.id && r.updated.compareTo(since) > 0)
					changed.add(r);
			send(x, 200, trainings(changed));
			return;
		case "GET leaderboards/followings":
		case "GET leaderboards/top_athletes":
			List<User> board = circle(me, s[1]);
			Collections.sort(board, new Comparator<User>() {
				public int compare(User a, User b) {
					return points(b) - points(a);
				}
			});
			List<Object> ranked = new ArrayList<Object>();
			for (User u : board.subList(0, Math.min(100, board.size())))
				ranked.add(user(u, false));
			send(x, 200, ranked);
			return;
		}
		if (method.equals("GET") && s[0].equals("workouts") && s.length == 2) {
			JsonObject w = workouts.get(s[1]);
			if (w == null)
				throw new Fail(404, map("error", "No such workout"));
			if (!w.has("free"))
				throw new Fail(403, map("error", "This workout needs the pro version"));
			send(x, 200, w);
			return;
		}
		if (method.equals("GET") && s[0].equals("leaderboards") && s.length == 3 && s[2].matches("followings|top_athletes")) {
			List<Training> bests = new ArrayList<Training>();
			for (User u : circle(me, s[2])) {
				Training b = best(u.id, s[1]);
				if (b != null)
					bests.add(b);
			}
			Collections.sort(bests, better());
			List<Object> items = new ArrayList<Object>();
			for (Training b : bests.subList(0, Math.min(100, bests.size())))
				items.add(map("user", user(users.get(b.user), false), "training", training(b)));
			send(x, 200, items);
			return;
		}
		throw new Fail(404, map("error", "Not found"));
	}

	private User register(String email, String password, String first, String last) throws Exception {
		Map<String, Object> errors = new LinkedHashMap<String, Object>();
		email = email == null ? "" : email.trim().toLowerCase();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			errors.put("email", new String[] { "is invalid" });
		else if (byEmail(email) != null)
			errors.put("email", new String[] { "has already been taken" });
		if (password == null || password.length() < 6)
			errors.put("password", new String[] { "is too short (minimum is 6 characters)" });
		if (blank(first))
			errors.put("first_name", new String[] { "can't be blank" });
		if (blank(last))
			errors.put("last_name", new String[] { "can't be blank" });
		if (!errors.isEmpty())
			throw new Fail(422, map("error", errors));
		User u = new User();
		u.id = ++lastUser;
		u.email = email;
		u.salt = UUID.randomUUID().toString();
		u.password = hash(u.salt, password);
		u.first = first.trim();
		u.last = last.trim();
		users.put(u.id, u);
		return u;
	}

	private void edit(User u, JsonObject in) {
		String first = str(in, "first_name"), last = str(in, "last_name"), gender = str(in, "gender");
		if (first != null && blank(first) || last != null && blank(last))
			throw new Fail(422, errors(blank(first) ? "first_name" : "last_name", "can't be blank"));
		if (gender != null && !gender.matches("[mw]"))
			throw new Fail(422, errors("gender", "is invalid"));
		if (first != null)
			u.first = first.trim();
		if (last != null)
			u.last = last.trim();
		if (gender != null)
			u.gender = gender;
		if (in.has("city"))
			u.city = str(in, "city");
	}

	/** Keeps the file part user[avatar] of a multipart body. */
	private void avatar(User u, byte[] body, String type) {
		String boundary = "\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		String text = new String(body, LATIN1);
		int part = text.indexOf("name=\"user[avatar]\"");
		if (part < 0)
			throw new Fail(422, errors("avatar", "is missing"));
		int start = text.indexOf("\r\n\r\n", part) + 4;
		u.avatar = Arrays.copyOfRange(body, start, text.indexOf(boundary, start));
		u.avatarVersion++;
	}

	private void media(HttpExchange x, String kind, String file) throws Exception {
		String name = file.replaceAll("\\.[a-z0-9]+$", "");
		if (kind.equals("avatars")) {
			User u = users.get(Integer.valueOf(name.split("_")[0]));
			if (u == null)
				throw new Fail(404, map("error", "Not found"));
			send(x, 200, u.avatar == null ? "image/png" : "image/jpeg", u.avatar == null ? PNG : u.avatar);
		} else if (!exercises.has(name)) {
			throw new Fail(404, map("error", "Not found"));
		} else if (kind.equals("thumbnails")) {
			send(x, 200, "image/png", PNG);
		} else if (videosDown) {
			throw new Fail(503, map("error", "Service unavailable"));
		} else {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(20);
			out.writeBytes("ftypM4V \0\0\0\0M4V ");
			out.writeInt(8 + 256);
			out.writeBytes("free");
			out.write(Arrays.copyOf(("video of " + name).getBytes(UTF8), 256));
			x.getResponseHeaders().set("Content-Type", "video/x-m4v");
			x.sendResponseHeaders(200, streamVideos ? 0 : bytes.size());
			bytes.writeTo(x.getResponseBody());
		}
	}

	private List<Object> search(String phrase, JsonObject in) throws Exception {
		List<Object> found = new ArrayList<Object>();
		for (User u : users.values()) {
			Map<String, Object> m = user(u, false);
			String email = sha1(u.email), facebook = u.facebookId == null ? null : sha1(u.facebookId);
			if (phrase != null) {
				if (!(u.first + " " + u.last).toLowerCase().contains(phrase.trim().toLowerCase()))
					continue;
			} else if (contains(in, "hashed_emails", email))
				m.put("email_hash", email);
			else if (facebook != null && contains(in, "hashed_facebook_ids", facebook))
				m.put("facebook_id_hash", facebook);
			else
				continue;
			found.add(m);
		}
		return found;
	}

	/** Sets the result, star and start date from a request; the workout decides seconds or repetitions. */
	private void fill(Training t, JsonObject in) {
		boolean max = isMax(t.uri);
		Integer value;
		try {
			value = Integer.valueOf(str(in, max ? "repetitions" : "seconds"));
		} catch (NumberFormatException e) {
			value = null;
		}
		if (value == null || value < 0)
			throw new Fail(422, errors("cheat", "impossible result"));
		if (max)
			t.repetitions = value;
		else
			t.seconds = value;
		t.star = "true".equals(str(in, "star"));
		t.updated = dates.format(new Date());
		String start = str(in, "start_date");
		t.start = start != null ? start : t.start != null ? t.start : t.updated;
	}

	/** Marks every training that beat all earlier ones of this user on this workout; the first one counts. */
	private void bests(int user, String uri) {
		List<Training> list = new ArrayList<Training>();
		for (Training t : trainings.values())
			if (t.user == user && t.uri.equals(uri))
				list.add(t);
		Collections.sort(list, new Comparator<Training>() {
			public int compare(Training a, Training b) {
				int c = a.start.compareTo(b.start);
				return c != 0 ? c : a.id - b.id;
			}
		});
		Integer record = null;
		boolean max = isMax(uri);
		for (Training t : list) {
			int v = max ? t.repetitions : t.seconds;
			boolean best = record == null || (max ? v > record : v < record);
			if (best)
				record = v;
			if (best != t.best)
				t.updated = dates.format(new Date());
			t.best = best;
		}
	}

	/** Best result first: fewest seconds or most repetitions, then the earlier one. */
	private Comparator<Training> better() {
		return new Comparator<Training>() {
			public int compare(Training a, Training b) {
				int c = isMax(a.uri) ? b.repetitions - a.repetitions : a.seconds - b.seconds;
				c = c != 0 ? c : a.start.compareTo(b.start);
				return c != 0 ? c : a.id - b.id;
			}
		};
	}

	private Training best(int user, String uri) {
		Training best = null;
		for (Training t : trainings.values())
			if (t.user == user && t.uri.equals(uri) && (best == null || better().compare(t, best) < 0))
				best = t;
		return best;
	}

	private List<User> circle(User me, String which) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (which.equals("top_athletes") || u == me || me.follows.contains(u.id))
				list.add(u);
		return list;
	}

	/** Newest first. */
	private List<Object> trainings(List<Training> list) {
		Collections.sort(list, new Comparator<Training>() {
			public int compare(Training a, Training b) {
				int c = b.start.compareTo(a.start);
				return c != 0 ? c : b.id - a.id;
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Training t : list)
			out.add(training(t));
		return out;
	}

	private Map<String, Object> training(Training t) {
		JsonObject w = workouts.get(t.uri);
		return map("id", t.id, "user_id", t.user, "workout_uri", t.uri, "workout_category", CATEGORIES[w.get("category").getAsInt() - 1],
				"start_date", t.start, "created_at", t.created, "updated_at", t.updated, "seconds", t.seconds, "repetitions", t.repetitions,
				"star", t.star, "personal_best", t.best, "points", w.get("points").getAsInt(),
				"points_for_star", t.star ? w.get("points_for_star").getAsInt() : 0,
				"points_for_personal_best", t.best ? w.get("points_for_personal_best").getAsInt() : 0);
	}

	private int points(User u) {
		int sum = 0;
		for (Training t : trainings.values())
			if (t.user == u.id) {
				Map<String, Object> m = training(t);
				sum += (Integer) m.get("points") + (Integer) m.get("points_for_star") + (Integer) m.get("points_for_personal_best");
			}
		return sum;
	}

	/** Level n starts at 50*n*(n-1) points: 0, 100, 300, 600, ... */
	private static int threshold(int level) {
		return 50 * level * (level - 1);
	}

	private Map<String, Object> user(User u, boolean own) {
		int points = points(u), level = 1;
		while (threshold(level + 1) <= points)
			level++;
		String picture = BASE + "avatars/" + u.id + "_" + u.avatarVersion + (u.avatar == null ? ".png" : ".jpg");
		Map<String, Object> m = map("id", u.id, "first_name", u.first, "last_name", u.last, "city", u.city, "gender", u.gender,
				"points", points, "level", level, "points_in_current_level", points - threshold(level),
				"points_for_next_level", threshold(level + 1) - points, "profile_pictures", map("thumb", picture, "medium", picture));
		if (own) {
			m.put("email", u.email);
			m.put("facebook_id", u.facebookId);
		}
		return m;
	}

	private User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equals(email == null ? null : email.trim().toLowerCase()))
				return u;
		return null;
	}

	private boolean isMax(String uri) {
		return workouts.get(uri).get("category").getAsString().equals("4");
	}

	private static boolean contains(JsonObject in, String key, String hash) {
		if (in.has(key))
			for (JsonElement e : in.getAsJsonArray(key))
				if (e.getAsString().equalsIgnoreCase(hash))
					return true;
		return false;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, Object> errors(String field, String message) {
		return map("error", map(field, new String[] { message }));
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	private static String hash(String salt, String password) throws Exception {
		return hex("SHA-256", salt + password);
	}

	private static String sha1(String s) throws Exception {
		return hex("SHA1", s);
	}

	private static String hex(String algorithm, String s) throws Exception {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(s.getBytes(UTF8));
		return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
	}

	private static void parseForm(Map<String, String> form, String s) throws Exception {
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private void send(HttpExchange x, int code, Object body) throws Exception {
		send(x, code, "application/json; charset=utf-8", body == null ? null : gson.toJson(body).getBytes(UTF8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] bytes) throws Exception {
		if (bytes != null)
			x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
		if (bytes != null)
			x.getResponseBody().write(bytes);
	}
}
