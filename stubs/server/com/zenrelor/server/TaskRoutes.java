// Stand-in backend (see BackendServer): cat tasks - the task market (banners, paged list), a task's detail,
// taking a task (its quota, its time limit), the evidence upload (a multipart zip of photos) and its
// submission, and the user's tasks by audit state. Seeded from tasks.json.
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.GSON;
import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TaskRoutes {
	public static final int PAGE_SIZE = 5;
	public static final String IMAGE_BASE = "http://files.example:8080/XTGLPT/task/";
	private static final Map<BackendServer, TaskRoutes> STATE = Collections.synchronizedMap(new WeakHashMap<>());

	/** A task, with CatTask's field names; status 3 = taken down; exectimelimit in minutes. */
	public static class Task {
		public int miaotaskid, miaotasktype, status, quota, acceptcount, invalidcount, isrepeat, auditday;
		public int recoverytype, uploadlimit;
		public long awardtype, unittype, exectimelimit;
		public double unitnum;
		public String title, description, begintime, endtime, adurl, apkurl;
		/** Example image names (served under IMAGE_BASE); the app gets them as adjunctjson {"img":[urls]}. */
		public List<String> img;
		public String adjunctjson;
	}

	/** One take of a task by a user; audit 0 evidence owed, 1 under review, 2 passed, 3 refused, 4 timed out. */
	public static class Record {
		public String lgn, recoveryid, accepttime, recoverytext = "", filename = "", adlink = "";
		public int taskid, audit;
		public transient long userId;
	}

	static class Seed {
		List<Data.Banner> banners;
		List<Task> tasks;
		List<Record> records;
	}

	public final Map<Integer, Task> tasks = new LinkedHashMap<>();
	public final List<Record> records = new ArrayList<>();
	public final List<Data.Banner> banners = new ArrayList<>();
	/** Uploaded evidence zips: file name -> the names of the files in it. */
	public final Map<String, List<String>> uploads = new HashMap<>();
	/** Which recovery each uploaded zip belongs to. */
	private final Map<String, String> uploadOwner = new HashMap<>();
	private int nextRecovery = 1;

	/** The task state of a running server (for checks). */
	public static TaskRoutes of(BackendServer s) { return STATE.get(s); }

	private TaskRoutes(BackendServer s) {
		Seed seed = BackendServer.seed("tasks.json", Seed.class);
		banners.addAll(seed.banners);
		for (Task t : seed.tasks) {
			List<String> urls = new ArrayList<>();
			for (String name : t.img) urls.add(IMAGE_BASE + name);
			t.adjunctjson = GSON.toJson(Map.of("img", urls));
			tasks.put(t.miaotaskid, t);
		}
		for (Record r : seed.records) {
			User u = s.data.find(r.lgn);
			if (u == null) continue;
			r.userId = u.userId;
			records.add(r);
			nextRecovery++;
		}
	}

	static void register(BackendServer s) {
		TaskRoutes t = new TaskRoutes(s);
		STATE.put(s, t);
		s.route("/PTSERVICEV2/fphotlist", req -> {
			s.user(req);
			return ok("hplts", "4".equals(req.p("type")) ? t.banners : s.data.banners);
		});
		for (int i = 0; i < t.banners.size(); i++) {
			Color c = i % 2 == 0 ? new Color(0x2E, 0xC6, 0xCC) : new Color(0xE9, 0x4E, 0x33);
			s.route("/XTGLPT/notice/" + t.banners.get(i).imgName, req -> HomeRoutes.image(c));
		}
		for (Task task : t.tasks.values()) {
			for (String name : task.img) {
				Color c = new Color(Math.abs(name.hashCode()) & 0xFFFFFF);
				s.route("/XTGLPT/task/" + name, req -> HomeRoutes.image(c));
			}
		}
		s.route("/PTSERVICEV2/task/tlist", req -> t.tlist(s, req));
		s.route("/PTSERVICEV2/task/tinfo", req -> t.tinfo(s, req));
		s.route("/PTSERVICEV2/task/apply", req -> t.apply(s, req));
		s.route("/PTSERVICEV2/task/recolist", req -> t.recolist(s, req));
		s.route("/PTSERVICEV2/task/imgfile", req -> t.imgfile(s, req));
		s.route("/PTSERVICEV2/task/submit", req -> t.submit(s, req));
	}

	/** The market, one page (p, from 0) at a time, each task with the user's state of it. */
	Object tlist(BackendServer s, BackendServer.Req req) {
		User u = s.user(req);
		expire(s);
		List<Task> all = new ArrayList<>(tasks.values());
		int from = (int) Math.max(0, req.num("p")) * PAGE_SIZE;
		List<Object> page = new ArrayList<>();
		for (Task task : all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()))) {
			page.add(view(task, latest(u, task.miaotaskid)));
		}
		return ok("extInfo", Map.of("tlist", page));
	}

	Object tinfo(BackendServer s, BackendServer.Req req) {
		User u = s.user(req);
		expire(s);
		Task task = tasks.get((int) req.num("taskid"));
		if (task == null) return fail("任务不存在");
		Record r = latest(u, task.miaotaskid);
		Map<String, Object> ext = new LinkedHashMap<>();
		ext.put("task", view(task, r));
		ext.put("systime", s.nowText());
		ext.put("accepttime", r == null ? "" : r.accepttime);
		ext.put("recoveryid", r == null ? "" : r.recoveryid);
		ext.put("audit", r == null ? -1 : r.audit);
		return ok("extInfo", ext);
	}

	/** Takes a task: refused when it is taken down, full, already taken, or done and not repeatable. */
	Object apply(BackendServer s, BackendServer.Req req) {
		User u = s.user(req);
		expire(s);
		Task task = tasks.get((int) req.num("taskid"));
		if (task == null) return fail("任务不存在");
		if (task.status == 3) return fail("任务已下架");
		Record last = latest(u, task.miaotaskid);
		if (last != null && (last.audit == 0 || last.audit == 1)) return fail("您已领取该任务");
		if (last != null && last.audit == 2 && task.isrepeat == 0) return fail("该任务不能重复执行");
		if (task.quota - task.acceptcount + task.invalidcount < 1) return fail("任务配额已满");
		task.acceptcount++;
		Record r = new Record();
		r.userId = u.userId;
		r.lgn = u.lgn;
		r.taskid = task.miaotaskid;
		r.recoveryid = "R" + nextRecovery++;
		r.accepttime = s.nowText();
		records.add(r);
		return ok("msg", "领取成功", "extInfo", Map.of("accepttime", r.accepttime, "recoveryid", r.recoveryid));
	}

	/** The user's takes, newest first. */
	Object recolist(BackendServer s, BackendServer.Req req) {
		User u = s.user(req);
		expire(s);
		List<Object> list = new ArrayList<>();
		for (Record r : records) {
			if (r.userId != u.userId) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("miaotask", view(tasks.get(r.taskid), r));
			m.put("recoveryid", r.recoveryid);
			m.put("audit", r.audit);
			m.put("accepttime", r.accepttime);
			list.add(m);
		}
		Collections.reverse(list);
		return ok("extInfo", Map.of("list", list));
	}

	/** The evidence photos, a zip in the multipart part "imgzip", with the parts uid, ocode and taskid. */
	Object imgfile(BackendServer s, BackendServer.Req req) throws IOException {
		Map<String, byte[]> parts = multipart(req);
		for (String name : new String[] {"uid", "ocode", "taskid"}) {
			if (parts.containsKey(name)) req.form.put(name, new String(parts.get(name), StandardCharsets.UTF_8));
		}
		User u = s.user(req);
		expire(s);
		Task task = tasks.get((int) req.num("taskid"));
		Record r = task == null ? null : latest(u, task.miaotaskid);
		if (r == null || r.audit != 0) return fail(r != null && r.audit == 4 ? "任务已超时，请重新申请" : "您没有待回传的该任务");
		byte[] zip = parts.get("imgzip");
		if (zip == null) return fail("没有收到图片");
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				if (!e.isDirectory() && in.readAllBytes().length > 0) names.add(e.getName());
			}
		}
		if (names.size() < task.uploadlimit) return fail("图片数量不符，需要" + task.uploadlimit + "张");
		String filename = "task" + task.miaotaskid + "_" + r.recoveryid + "_" + (uploads.size() + 1) + ".zip";
		uploads.put(filename, names);
		uploadOwner.put(filename, r.recoveryid);
		return ok("msg", "上传成功", "extInfo", Map.of("filename", filename));
	}

	/** Hands in the evidence of a take: the uploaded zip (image tasks) and/or the text (text tasks). */
	Object submit(BackendServer s, BackendServer.Req req) {
		User u = s.user(req);
		expire(s);
		Record r = null;
		for (Record each : records) {
			if (each.userId == u.userId && each.recoveryid.equals(req.p("recoveryid"))) r = each;
		}
		if (r == null || r.taskid != req.num("taskid")) return fail("没有找到该任务的领取记录");
		if (r.audit == 4) return fail("任务已超时，请重新申请");
		if (r.audit != 0) return fail("该任务已提交");
		Task task = tasks.get(r.taskid);
		String text = req.p("recoverytext") == null ? "" : req.p("recoverytext").trim();
		String filename = req.p("filename");
		if (task.recoverytype != 2 && !r.recoveryid.equals(uploadOwner.get(filename))) return fail("请先上传图片");
		if (task.recoverytype != 1 && text.isEmpty()) return fail("请填写回传内容");
		r.audit = 1;
		r.recoverytext = text;
		r.filename = task.recoverytype == 2 ? "" : filename;
		r.adlink = req.p("adlink");
		return ok("msg", "提交成功，请等待审核");
	}

	/** A take whose time limit passed without evidence times out; its place in the quota comes back. */
	private void expire(BackendServer s) {
		long now = s.now().getTime();
		for (Record r : records) {
			Task task = tasks.get(r.taskid);
			if (r.audit == 0 && now > time(r.accepttime) + task.exectimelimit * 60000L) {
				r.audit = 4;
				task.invalidcount++;
			}
		}
	}

	private Record latest(User u, int taskid) {
		Record last = null;
		for (Record r : records) {
			if (r.userId == u.userId && r.taskid == taskid) last = r;
		}
		return last;
	}

	/** A task as CatTask reads it, with the user's state of it (audit -1: not taken). */
	private JsonObject view(Task task, Record r) {
		JsonObject o = GSON.toJsonTree(task).getAsJsonObject();
		o.remove("img");
		o.addProperty("audit", r == null ? -1 : r.audit);
		o.addProperty("accepttime", r == null ? "" : r.accepttime);
		o.addProperty("recoveryid", r == null ? "" : r.recoveryid);
		return o;
	}

	private static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(BackendServer.Req req) {
		String type = req.headers.getOrDefault("content-type", "");
		int at = type.indexOf("boundary=");
		Map<String, byte[]> parts = new HashMap<>();
		if (!type.startsWith("multipart/form-data") || at < 0) return parts;
		String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
		byte[] body = req.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the boundary
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headersEnd);
			if (headersEnd < 0 || next < 0) break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				byte[] content = new byte[next - 2 - (headersEnd + 4)]; // CRLF before the boundary
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
