// Stand-in backend (see BackendServer): achievements - the catalog (achelts), a user's obtained achievements (uache)
// and the report of a newly reached one (gache). The seed (achievements.json) keeps each achievement's plain code;
// the app only ever gets its encoded form, made here by a copy of the app's encoding (StringUtils.encode). A report
// is checked by recomputing the app's check code from the plain code; nothing is ever decoded.
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AchievementRoutes {
	/** One achievement of the catalog; type 1 is reached by the total score, type 2 by the money withdrawn. */
	public static class Achievement {
		public long aid;
		public String code, name, imageURI, descr;
		public int type;
		public double value;
		public boolean hidden;
	}

	static class Seed {
		List<Achievement> achievements;
		List<Map<String, Object>> obtained;
	}

	/** The server's achievement state: the catalog by aid, and per user the obtained aids with their times. */
	public static class State {
		public final Map<Long, Achievement> catalog = new LinkedHashMap<>();
		public final Map<Long, Map<Long, String>> obtained = new LinkedHashMap<>();

		public Map<Long, String> of(long userId) {
			return obtained.computeIfAbsent(userId, k -> new LinkedHashMap<>());
		}
	}

	private static final Map<BackendServer, State> STATES = new WeakHashMap<>();

	public static synchronized State state(BackendServer s) { return STATES.get(s); }

	static void register(BackendServer s) {
		State st = new State();
		Seed seed = BackendServer.seed("achievements.json", Seed.class);
		for (Achievement a : seed.achievements) st.catalog.put(a.aid, a);
		for (Map<String, Object> o : seed.obtained) {
			User u = s.data.find((String) o.get("lgn"));
			st.of(u.userId).put(((Number) o.get("aid")).longValue(), (String) o.get("createTime"));
		}
		synchronized (AchievementRoutes.class) {
			STATES.put(s, st);
		}

		s.route("/PTSERVICEV2/achelts", req -> {
			s.user(req);
			List<Object> achieveList = new ArrayList<>();
			for (Achievement a : st.catalog.values()) achieveList.add(forApp(a));
			return ok("achieveList", achieveList);
		});

		// type 0: the caller's own achievements; 1: those of another user (uid), who needs no login
		s.route("/PTSERVICEV2/uache", req -> {
			User u = "1".equals(req.p("type")) ? s.data.users.get(req.num("uid")) : s.user(req);
			if (u == null) return fail("用户不存在");
			List<Object> gainAchieve = new ArrayList<>();
			for (Map.Entry<Long, String> e : st.of(u.userId).entrySet()) {
				gainAchieve.add(Map.of("achieveCode", encode(st.catalog.get(e.getKey()).code), "createTime", e.getValue()));
			}
			return ok("gainAchieve", gainAchieve);
		});

		s.route("/PTSERVICEV2/gache", req -> {
			User u = s.user(req);
			Achievement a = st.catalog.get(req.num("achId"));
			if (a == null) return fail("该成就不存在");
			if (!checkCode(u, a).equals(req.p("chkCode"))) return fail("成就校验失败");
			if (st.of(u.userId).containsKey(a.aid)) return fail("该成就已获得");
			double reached = a.type == 1 ? u.totalScore : u.chargedAmount;
			if (reached < a.value) return fail("尚未达成该成就");
			st.of(u.userId).put(a.aid, s.nowText());
			return ok("msg", "恭喜获得成就：" + a.name);
		});
	}

	/** The catalog entry as the app reads it: the code in its encoded form. */
	static Map<String, Object> forApp(Achievement a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("aid", a.aid);
		m.put("code", encode(a.code));
		m.put("type", a.type);
		m.put("value", a.value);
		m.put("hidden", a.hidden);
		m.put("name", a.name);
		m.put("imageURI", a.imageURI);
		m.put("descr", a.descr);
		return m;
	}

	/** The check code the app sends with a report: md5(encode(first 3 of uid + plain code + last 3 of tick + aid)). */
	static String checkCode(User u, Achievement a) throws Exception {
		String uid = String.valueOf(u.userId);
		String tick = String.valueOf(u.tick);
		String plain = (uid.length() > 3 ? uid.substring(0, 3) : uid) + a.code
				+ (tick.length() > 3 ? tick.substring(tick.length() - 3) : tick) + a.aid;
		return md5(encode(plain));
	}

	private static final String HEX = "0123456789ABCDEF";

	/** A copy of the app's encoding (StringUtils.encode): UTF-16BE bytes, shifted by position, Base64, then hex. */
	static String encode(String str) {
		byte[] keyBytes = str.getBytes(StandardCharsets.UTF_16BE);
		int len = keyBytes.length;
		byte[] shifted = new byte[len];
		for (int i = 0; i < len; i++) {
			shifted[i] = (byte) (keyBytes[i] + ((i + len) << 1) - ((i + len) << 2 & 0xff));
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : Base64.getEncoder().encode(shifted)) {
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		return sb.toString();
	}

	/** md5 as the app's StringUtils.md5 writes it: 32 upper-case hex digits. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}
}
