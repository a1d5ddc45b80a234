// Replacement of the app's backend ("weihomeApi"), for local runs and tests.
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * In-memory state of the backend replacement: users, homes, follows, posts, comments, messages,
 * capsules, tags, mall carts/orders/addresses, uploaded images, and the seeded content
 * (/server/seed.json: articles, goods, stores, interests, texts) that no screen creates.
 */
public final class Store {

	/** Glamour (charm) points a user gets when another user praises / comments / follows. */
	static final int GLAMOUR_PRAISE = 1, GLAMOUR_COMMENT = 2, GLAMOUR_FOLLOW = 1;
	/** Fortune (wealth) points for publishing a post and for sharing out. */
	static final int FORTUNE_POST = 5, FORTUNE_SHARE = 2;

	public static final class User {
		public long id;
		public String mobile = "", password = "", account = "", nickname = "", gender = "N", slogan = "",
				avatar = "", background = "", birthday = "", regTime = "", lastLogin = "", joinDay = "", token;
		public int type = 1, identity, notice = 1;
		public long homeId;
		public boolean virtual, disabled;
		public int glamour, fortune, consume;
		public final Set<Long> follows = new LinkedHashSet<Long>();
		public final Set<Long> homeFollows = new LinkedHashSet<Long>();
		public final Set<Long> shields = new LinkedHashSet<Long>();
		/** [millis, points] of fortune earned. */
		public final List<long[]> fortuneLog = new ArrayList<long[]>();
	}

	public static final class Home {
		public long id;
		public String homeNum, name = "", slogan = "", icon = "", province = "", city = "", adcode = "",
				weddingDay = "", createDay;
		public final List<Long> interests = new ArrayList<Long>();
		public final List<Long> members = new ArrayList<Long>();
		/** search, nicknameSearch, numSearch, phoneSearch: 1 = may be found that way. */
		public final int[] privacy = { 1, 1, 1, 1 };
		/** [millis, points] of charm and wealth gained by the home's members. */
		public final List<long[]> charmLog = new ArrayList<long[]>(), wealthLog = new ArrayList<long[]>();
	}

	public static final class Post {
		public long id, userId, homeId, sourceId, shareHomeId;
		public String text = "", recordDate, createDate, adcode = "", adname = "";
		public List<String> images = new ArrayList<String>(), small = new ArrayList<String>();
		public int timetree, anonymous, recordType = 1, viewType = 1, forwardNum;
		public List<Long> recordObj = new ArrayList<Long>(), viewObj = new ArrayList<Long>();
		public List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		/** user id → praise time, in praise order. */
		public final Map<Long, String> praises = new LinkedHashMap<Long, String>();
		public final List<Comment> comments = new ArrayList<Comment>();
		public boolean deleted;
	}

	public static final class Comment {
		public long id, postId, userId, toUserId;
		public String content, time;
	}

	/** A private (chat) message. */
	public static final class Msg {
		public long id, from, to;
		public int type;
		public String content = "", img = "", smImg = "", time;
		public boolean read, hiddenForReceiver;
	}

	/** A notice: post message (praise/comment/forward), system message or activity message. */
	public static final class Note {
		public long id, to, actor, postId, refId;
		public int type, dealStatus;
		public String content = "", img = "", time;
		public boolean read;
	}

	/** A join-home apply or a friend apply. */
	public static final class Apply {
		public long id, from, to, homeId;
		public int identity, status;
		public String nickname = "", reason = "", time;
		public boolean read;
	}

	public static final class Tag {
		public long id, ownerId;
		public int ownerType, site;
		public String name;
	}

	public static final class Capsule {
		public long id, sender, receiver;
		public String title = "", content = "", openTime, sendTime;
		public List<String> imgs = new ArrayList<String>();
		public int viewStatus;
	}

	static final class Code {
		long id;
		String mobile, code;
		int type;
		long expiry;
	}

	final String serverBase;
	private long nextId = 1;
	private final Random random = new Random();

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<String, User> byToken = new HashMap<String, User>();
	public final Set<String> oldTokens = new HashSet<String>();
	public final Map<Long, Home> homes = new LinkedHashMap<Long, Home>();
	public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	public final List<Msg> msgs = new ArrayList<Msg>();
	/** "userId:otherId" → time up to which that user cleared the conversation. */
	public final Map<String, String> clears = new HashMap<String, String>();
	public final List<Note> postNotes = new ArrayList<Note>(), sysNotes = new ArrayList<Note>(),
			activityNotes = new ArrayList<Note>();
	/** "userId:noteId" of activity messages a user has read (they are shared by all users). */
	public final Set<String> activityRead = new HashSet<String>();
	public final List<Apply> homeApplies = new ArrayList<Apply>(), friendApplies = new ArrayList<Apply>();
	public final List<Tag> tags = new ArrayList<Tag>();
	public final List<Capsule> capsules = new ArrayList<Capsule>();
	public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	/** keywords searched (M6), feeding the hot words. */
	public final List<String> searches = new ArrayList<String>();
	final List<Code> codes = new ArrayList<Code>();
	public final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** Seeded content, image names already turned into URLs. */
	public final JsonObject seed;
	/** Per article id: collects / praises (user id → time), comments. */
	public final Map<Long, Map<Long, String>> articleCollects = new HashMap<Long, Map<Long, String>>(),
			articlePraises = new HashMap<Long, Map<Long, String>>();
	public final Map<Long, List<Comment>> articleComments = new HashMap<Long, List<Comment>>();
	/** user id → (post id → collect time), in collect order. */
	public final Map<Long, Map<Long, String>> postCollects = new HashMap<Long, Map<Long, String>>();
	/** Mall state, owned by {@link MallApi}. */
	public final MallApi.State mall = new MallApi.State();

	Store(String serverBase) {
		this.serverBase = serverBase;
		try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"),
				StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("seed data /server/seed.json missing", e);
		}
		seedImages(seed);
		for (JsonElement e : seed.getAsJsonArray("activity_messages")) {
			Note n = new Note();
			n.id = id();
			n.content = e.getAsJsonObject().get("content").getAsString();
			n.img = e.getAsJsonObject().get("img").getAsString();
			n.time = e.getAsJsonObject().get("create_time").getAsString();
			activityNotes.add(n);
		}
	}

	/** Replaces every "seed:NAME" string of the seed by the URL of a generated placeholder picture. */
	private void seedImages(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (v.isJsonPrimitive() && v.getAsString().startsWith("seed:"))
					en.setValue(new JsonPrimitive(seedImage(v.getAsString().substring(5))));
				else
					seedImages(v);
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				JsonElement v = a.get(i);
				if (v.isJsonPrimitive() && v.getAsString().startsWith("seed:"))
					a.set(i, new JsonPrimitive(seedImage(v.getAsString().substring(5))));
				else
					seedImages(v);
			}
		}
	}

	private String seedImage(String name) {
		String file = "seed-" + name + ".png";
		if (!images.containsKey(file)) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 64; y++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			images.put(file, out.toByteArray());
		}
		return serverBase + "img/" + file;
	}

	// ---- ids, time, images ----

	public long id() {
		return nextId++;
	}

	String putImage(byte[] bytes, String ext) {
		String file = id() + "." + ext;
		images.put(file, bytes);
		return file;
	}

	/**
	 * Wall-clock millis, read through java.util.Date so that the value agrees with {@link #now()}
	 * even when a test framework redirects System.currentTimeMillis() in loaded classes.
	 */
	public static long clock() {
		return new Date().getTime();
	}

	public static String now() {
		return fmt(new Date());
	}

	public static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	/** Millis of a "yyyy-MM-dd[ HH:mm[:ss]]" time, 0 when unreadable. */
	public static long millis(String t) {
		if (t == null)
			return 0;
		for (String p : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
			try {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				return f.parse(t.trim()).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		return 0;
	}

	/** Whole days from a time to now (0 when unknown or in the future). */
	public static long daysSince(String t) {
		long m = millis(t);
		return m == 0 ? 0 : Math.max(0, (Store.clock() - m) / 86400000L);
	}

	// ---- users, tokens, codes ----

	public User user(long id) {
		User u = users.get(id);
		if (u == null)
			throw new Req.Fail(3);
		return u;
	}

	public User byMobile(String mobile) {
		for (User u : users.values())
			if (!u.virtual && u.type == 1 && u.mobile.equals(mobile))
				return u;
		return null;
	}

	public User newUser() {
		User u = new User();
		u.id = id();
		u.regTime = now();
		users.put(u.id, u);
		return u;
	}

	/** Issues a new token; the user's older token now answers code 2. */
	public String login(User u) {
		if (u.token != null) {
			byToken.remove(u.token);
			oldTokens.add(u.token);
		}
		StringBuilder t = new StringBuilder();
		for (int i = 0; i < 32; i++)
			t.append(Integer.toHexString(random.nextInt(16)));
		u.token = t.toString();
		u.lastLogin = now();
		byToken.put(u.token, u);
		return u.token;
	}

	long newCode(String mobile, int type) {
		Code c = new Code();
		c.id = id();
		c.mobile = mobile;
		c.type = type;
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expiry = Store.clock() + 10 * 60 * 1000L;
		codes.add(c);
		System.out.println("weihomeApi SMS to " + mobile + ": verification code " + c.code);
		return c.id;
	}

	/** Checks and uses up a verification code: code 8 when it does not match or expired. */
	void useCode(long codeId, String code, String mobile, int type) {
		for (Code c : codes)
			if (c.id == codeId && c.code.equals(code) && c.mobile.equals(mobile) && c.type == type
					&& c.expiry >= Store.clock()) {
				codes.remove(c);
				return;
			}
		throw new Req.Fail(8);
	}

	String lastCode(String mobile) {
		for (int i = codes.size() - 1; i >= 0; i--)
			if (codes.get(i).mobile.equals(mobile))
				return codes.get(i).code;
		return null;
	}

	// ---- homes, points, levels ----

	public Home home(long id) {
		Home h = homes.get(id);
		if (h == null)
			throw new Req.Fail(103);
		return h;
	}

	/** The user's home or null. */
	public Home homeOf(User u) {
		return homes.get(u.homeId);
	}

	/** a follows b; a new follow counts as glamour for b. */
	public void follow(User a, User b) {
		if (a.follows.add(b.id))
			addGlamour(b, GLAMOUR_FOLLOW);
	}

	public void addGlamour(User u, int points) {
		u.glamour += points;
		Home h = homeOf(u);
		if (h != null)
			h.charmLog.add(new long[] { Store.clock(), points });
	}

	public void addFortune(User u, int points) {
		u.fortune += points;
		u.fortuneLog.add(new long[] { Store.clock(), points });
		Home h = homeOf(u);
		if (h != null)
			h.wealthLog.add(new long[] { Store.clock(), points });
	}

	/** Points of a log gained in the last days (all when days ≤ 0). */
	public static int sum(List<long[]> log, int days) {
		long from = days <= 0 ? Long.MIN_VALUE : Store.clock() - days * 86400000L;
		int s = 0;
		for (long[] e : log)
			if (e[0] >= from)
				s += e[1];
		return s;
	}

	/** Level 0–47 of glamour/charm points. */
	public static int level(int points) {
		return Math.min(47, points / 10);
	}

	public static String charmName(int level) {
		return level <= 10 ? "温馨之家" : level <= 20 ? "和睦之家" : level <= 30 ? "幸福之家" : "模范之家";
	}

	/** Identity of a member in the home (1 男主人, 2 女主人, 3 宝宝). */
	public boolean identityTaken(Home h, int identity) {
		if (identity == 3)
			return false;
		for (long m : h.members)
			if (users.get(m).identity == identity)
				return true;
		return false;
	}

	// ---- posts ----

	/** Whether a reader may see a post (the author always may). */
	public boolean canSee(User reader, Post p) {
		if (p.deleted)
			return false;
		if (reader.id == p.userId || p.viewType == 1)
			return true;
		if (p.viewType == 2)
			return p.homeId != 0 && reader.homeId == p.homeId;
		return p.viewObj.contains(reader.id);
	}

	public List<Post> visiblePosts(User reader) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : posts.values())
			if (canSee(reader, p))
				out.add(p);
		return out;
	}

	public int postCount(long userId) {
		int n = 0;
		for (Post p : posts.values())
			if (p.userId == userId && !p.deleted)
				n++;
		return n;
	}

	public Post post(long id) {
		Post p = posts.get(id);
		if (p == null || p.deleted)
			throw new Req.Fail(111);
		return p;
	}

	/** Adds a post message (type 1 praise, 2 comment, 3 forward) for the post's author, not for oneself. */
	public void postNote(long to, int type, User actor, Post p, String text) {
		if (to == actor.id)
			return;
		Note n = new Note();
		n.id = id();
		n.to = to;
		n.type = type;
		n.actor = actor.id;
		n.postId = p.id;
		n.content = text;
		n.time = now();
		postNotes.add(n);
	}

	/** Adds a system message (msg_type 1 text, 2 join-home apply, 3 time capsule). */
	public Note sysNote(long to, int type, long actor, long refId, String content) {
		Note n = new Note();
		n.id = id();
		n.to = to;
		n.type = type;
		n.actor = actor;
		n.refId = refId;
		n.content = content;
		n.time = now();
		sysNotes.add(n);
		return n;
	}

	// ---- tags ----

	public List<Tag> tagsOf(int ownerType, long ownerId) {
		List<Tag> out = new ArrayList<Tag>();
		for (Tag t : tags)
			if (t.ownerType == ownerType && t.ownerId == ownerId)
				out.add(t);
		out.sort((a, b) -> Integer.compare(a.site, b.site));
		return out;
	}

	// ---- seed ----

	public JsonArray seedList(String key) {
		return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
	}

	/** A seeded article, or null. */
	public JsonObject article(long id) {
		for (JsonElement e : seedList("articles"))
			if (e.getAsJsonObject().get("id").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** The (user id → time) map of a user or article, created on first use. */
	public static Map<Long, String> of(Map<Long, Map<Long, String>> all, long key) {
		return all.computeIfAbsent(key, k -> new LinkedHashMap<Long, String>());
	}

	public String seedText(String key) {
		return seed.has(key) ? seed.get(key).getAsString() : "";
	}
}
