// Stand-in backend (see BackendServer): the server's state, seeded from core.json.
package com.zenrelor.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {
	/** A score rule: what an action (scoreTypeNo) earns; gainType 1 = once, 2 = once a day, 3 = every time. */
	public static class ScoreType {
		public int scoreTypeNo, scoreNum, gainType;
		public String title;
	}

	/** One credited score, as jscore lists it. */
	public static class ScoreRecord {
		public long userId;
		public String title, createTime;
		public int scoreNum;
	}

	/** A system notice (ntlist) or a banner (hotlist). */
	public static class Notice {
		public int noticeId, status;
		public String title, content, createTime;
	}

	/** The newest app version, as sysinfo gives it. */
	public static class VerInfo {
		public String verNum, filePath;
		public int surveyEngineVer, exchangeMin;
	}

	public static class Banner {
		public String imgName, targetUrl;
	}

	/** An award of an answered questionnaire, as awlts lists it; auditStatus 1 credited, -1 in review, 0 refused. */
	public static class AwardRecord {
		public transient long userId;
		public String questionTitle, createTime, unitTypeName;
		public int awardType, auditStatus;
		public float unitNum;
	}

	static class Seed {
		List<User> users;
		List<ScoreType> scoreTypes;
		List<Questionnaire> questionnaires;
		List<Notice> notices;
		List<Banner> banners;
		String[] categories;
		VerInfo verInfo;
	}

	public final Map<Long, User> users = new LinkedHashMap<>();
	public final Map<Integer, ScoreType> scoreTypes = new LinkedHashMap<>();
	public final List<ScoreRecord> scoreRecords = new ArrayList<>();
	public final List<Questionnaire> questionnaires = new ArrayList<>();
	public final List<AwardRecord> awards = new ArrayList<>();
	/** The device details that sysinfo last reported, by userId. */
	public final Map<Long, Map<String, String>> devices = new LinkedHashMap<>();
	/** Category names, by categoryId - 1. */
	public String[] categories;
	public final List<Notice> notices = new ArrayList<>();
	public final List<Banner> banners = new ArrayList<>();
	public VerInfo verInfo;
	/** Issued SMS codes: phone + "/" + t -> code. */
	public final Map<String, String> smsCodes = new LinkedHashMap<>();
	private long nextUserId = 10001;

	static Data load(BackendServer server) {
		Data d = new Data();
		Seed seed = BackendServer.seed("core.json", Seed.class);
		for (User u : seed.users) {
			u.pd = BackendServer.md5(u.password);
			u.password = null;
			d.add(u);
		}
		for (ScoreType t : seed.scoreTypes) d.scoreTypes.put(t.scoreTypeNo, t);
		Seed home = BackendServer.seed("home.json", Seed.class);
		d.questionnaires.addAll(home.questionnaires);
		d.notices.addAll(home.notices);
		d.banners.addAll(home.banners);
		d.categories = home.categories;
		d.verInfo = home.verInfo;
		return d;
	}

	public User add(User u) {
		u.userId = nextUserId++;
		if (u.displayName == null) u.displayName = u.lgn;
		users.put(u.userId, u);
		return u;
	}

	/** The user whose account name, phone or e-mail is the given text. */
	public User find(String name) {
		for (User u : users.values()) {
			if (name.equals(u.lgn) || name.equals(u.mobile) || name.equals(u.email)) return u;
		}
		return null;
	}
}
