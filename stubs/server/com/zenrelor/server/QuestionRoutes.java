// Stand-in backend (see BackendServer): questionnaires - the list of a category (qlts) with what the user has
// answered, the description (qinfo), the answer page zip (/ftpq/<qid>.html.zip, built from the questionnaire's
// page), the form's answer (/answer: records it, credits the award, answers with the result page), the PC tip
// page, the user's questionnaires page, and the research reports pages. Seeds: home.json, questions.json.
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class QuestionRoutes {
	/** A questionnaire a user answered: the form's fields, and whether its award was credited. */
	public static class Answer {
		public long userId, qid;
		public String createTime;
		public Map<String, String> fields;
		public boolean awarded;
	}

	/** A research report, as the report pages show it. */
	public static class Report {
		public int id;
		public String title, createTime, body;
	}

	/** Seed answers name their user by account name. */
	static class SeedAnswer {
		String lgn, createTime;
		long qid;
	}

	static class Seed {
		List<SeedAnswer> answers;
		List<Report> reports;
	}

	/** This part's state on one server. */
	public static class State {
		public final List<Answer> answers = new ArrayList<>();
		public final List<Report> reports = new ArrayList<>();
		/** Answer page zips served, by questionnaire id. */
		public final Map<Long, Integer> downloads = new LinkedHashMap<>();

		public Answer answer(long userId, long qid) {
			for (Answer a : answers) if (a.userId == userId && a.qid == qid) return a;
			return null;
		}
	}

	private static final Map<BackendServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	public static State of(BackendServer s) { return STATES.get(s); }

	static void register(BackendServer s) {
		Data d = s.data;
		State st = new State();
		STATES.put(s, st);
		Seed seed = BackendServer.seed("questions.json", Seed.class);
		for (SeedAnswer sa : seed.answers) {
			Answer a = new Answer();
			a.userId = d.find(sa.lgn).userId;
			a.qid = sa.qid;
			a.createTime = sa.createTime;
			a.fields = new LinkedHashMap<>();
			st.answers.add(a);
		}
		st.reports.addAll(seed.reports);

		s.route("/PTSERVICEV2/qlts", req -> {
			User u = s.user(req);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Questionnaire q : d.questionnaires) {
				if (q.categoryId == req.num("cate")) list.add(listed(q, st.answer(u.userId, q.questionnaireId)));
			}
			return ok("questionlts", list);
		});

		s.route("/PTSERVICEV2/qinfo", req -> {
			s.user(req);
			Questionnaire q = find(d, req.num("qid"));
			return q == null ? fail("问卷不存在") : ok("description", q.description);
		});

		for (Questionnaire q : d.questionnaires) {
			s.route("/ftpq/" + q.questionnaireId + ".html.zip", req -> {
				st.downloads.merge(q.questionnaireId, 1, Integer::sum);
				return HomeRoutes.zip(q.questionnaireId + ".html", page(q));
			});
		}

		s.route("/PTSERVICEV2/answer", req -> {
			User u;
			try {
				u = s.user(req);
			} catch (BackendServer.AuthException e) {
				return html("登录已失效", "<p>登录已失效，请重新登录后作答。</p>");
			}
			Questionnaire q = find(d, req.num("qid"));
			if (q == null) return html("问卷不存在", "<p>问卷不存在。</p>");
			for (int i = 1; i <= q.questionCount; i++) {
				String value = req.p("q" + i);
				if (value == null || value.trim().isEmpty()) {
					return html(q.title, "<p>第" + i + "题未作答，请返回作答。</p>");
				}
			}
			String result = "http://" + req.host + "/PTSERVICEV2/result?qid=" + q.questionnaireId;
			if (st.answer(u.userId, q.questionnaireId) == null && (q.maxCount == 0 || q.restAnswerNum > 0)) {
				Answer a = new Answer();
				a.userId = u.userId;
				a.qid = q.questionnaireId;
				a.createTime = s.nowText();
				a.fields = new LinkedHashMap<>();
				for (int i = 1; i <= q.questionCount; i++) a.fields.put("q" + i, req.p("q" + i));
				a.awarded = q.unitNum > 0;
				st.answers.add(a);
				if (q.maxCount > 0) q.restAnswerNum--;
				if (a.awarded) {
					credit(d, u, q, a.createTime);
					result += "&result=" + URLEncoder.encode(award(q), StandardCharsets.UTF_8);
				}
			}
			return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + result + "\"></head><body><a href=\""
					+ result + "\">" + q.title + "</a></body></html>";
		});

		s.route("/PTSERVICEV2/result", req -> {
			Questionnaire q = find(d, req.num("qid"));
			String award = req.p("result");
			return html("完成答卷", "<p>" + (q == null ? "" : q.title) + "：感谢您的参与！</p><p>"
					+ (award == null ? "本次答卷没有奖励。" : "获得奖励：" + award) + "</p>");
		});

		s.route("/survey/pctip.html", req -> html("请在电脑上作答",
				"<p>本问卷仅适用于电脑，请在电脑浏览器中打开 http://www.survey.example/ 登录后作答。</p>"
						+ "<p>邀请码：" + req.p("ocode") + "</p>"));

		s.route("/MemberQuestionnaire/index", req -> {
			User u;
			try {
				u = s.user(req);
			} catch (BackendServer.AuthException e) {
				return html("我的问卷", "<p>登录已失效，请重新登录。</p>");
			}
			StringBuilder rows = new StringBuilder();
			for (Answer a : st.answers) {
				Questionnaire q = find(d, a.qid);
				if (a.userId == u.userId && q != null) {
					rows.append("<li>").append(q.title).append("（").append(a.createTime).append("）</li>");
				}
			}
			return html("我的问卷", "<ul id=\"answered\">" + rows + "</ul>"
					+ "<textarea id=\"draft\"></textarea>"
					+ "<button onclick=\"ddz_native.save_file('draft',document.getElementById('draft').value,'saved','failed')\">保存草稿</button>"
					+ "<button onclick=\"ddz_native.get_file('draft','loaded','failed')\">读取草稿</button>"
					+ "<button onclick=\"ddz_native.del_file('draft','deleted','failed')\">删除草稿</button>"
					+ "<script>var platform='';function setPlatform(p){platform=p;}"
					+ "function saved(f,r){}function deleted(f,r){}function failed(r){}"
					+ "function loaded(f,c){document.getElementById('draft').value=decodeURIComponent(decodeURIComponent(c).replace(/\\+/g,' '));}"
					+ "</script>");
		});

		s.route("/html5/WeReport/ReportList.aspx", req -> {
			User u = d.users.get(req.num("userId"));
			if (u == null || u.tick == 0 || !String.valueOf(u.tick).equals(req.p("tick"))) {
				return html("调研报告", "<p>登录已失效，请重新登录。</p>");
			}
			StringBuilder rows = new StringBuilder();
			for (Report r : st.reports) {
				rows.append("<li><a href=\"Report.aspx?id=").append(r.id).append("&title=")
						.append(URLEncoder.encode(r.title, StandardCharsets.UTF_8)).append("\">").append(r.title)
						.append("</a> ").append(r.createTime).append("</li>");
			}
			return html("调研报告", "<ul>" + rows + "</ul>");
		});

		s.route("/html5/WeReport/Report.aspx", req -> {
			for (Report r : st.reports) {
				if (r.id == req.num("id")) return html(r.title, "<h3>" + r.title + "</h3>" + r.body);
			}
			return html("调研报告", "<p>报告不存在。</p>");
		});
	}

	static Questionnaire find(Data d, long qid) {
		for (Questionnaire q : d.questionnaires) if (q.questionnaireId == qid) return q;
		return null;
	}

	/** The questionnaire as qlts lists it: answered ones with the id negated and a memo. */
	static Map<String, Object> listed(Questionnaire q, Answer a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("questionnaireId", a == null ? q.questionnaireId : -q.questionnaireId);
		m.put("title", q.title);
		m.put("difficulty", q.difficulty);
		m.put("checkDateTime", q.checkDateTime);
		m.put("dueDate", q.dueDate);
		m.put("unitNum", q.unitNum);
		m.put("awardType", q.awardType);
		m.put("unitTypeName", q.unitTypeName);
		m.put("awardName", q.awardName);
		m.put("maxCount", q.maxCount);
		m.put("restAnswerNum", q.restAnswerNum);
		m.put("memo", a == null ? q.memo : "已完成 " + a.createTime.substring(0, 16) + (a.awarded ? "，奖励已发放" : ""));
		m.put("isPC", q.isPC);
		m.put("isThirdParty", q.isThirdParty);
		m.put("questionCount", q.questionCount);
		return m;
	}

	static String award(Questionnaire q) {
		if (q.awardType == 3) return q.awardName;
		return (q.awardType == 1 ? String.format("%.2f", q.unitNum) : String.valueOf((long) q.unitNum)) + q.unitTypeName;
	}

	/** Credits an answer's award to the user's balances and lists it (as awlts does), credited at once. */
	static void credit(Data d, User u, Questionnaire q, String time) {
		if (q.awardType == 1) {
			u.allAmount += q.unitNum;
			u.chargeAmount += q.unitNum;
		} else if (q.awardType == 2) {
			u.totalScore += (long) q.unitNum;
			u.currentScore += (long) q.unitNum;
		}
		Data.AwardRecord r = new Data.AwardRecord();
		r.userId = u.userId;
		r.questionTitle = q.title;
		r.createTime = time;
		r.unitTypeName = q.awardType == 3 ? q.awardName : q.unitTypeName;
		r.awardType = q.awardType;
		r.auditStatus = 1;
		r.unitNum = (float) q.unitNum;
		d.awards.add(r);
	}

	/** The answer page: the questionnaire's questions in a form that the survey engine (js/engine.js) sends. */
	static String page(Questionnaire q) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + q.title + "</title>\n"
				+ "<script src=\"js/UserInfo.js\"></script>\n<script src=\"js/engine.js\"></script></head>\n"
				+ "<body onload=\"udzSurvey(document.getElementById('survey'), " + q.questionnaireId + ")\">\n"
				+ "<h3>" + q.title + "</h3>\n<form id=\"survey\">" + q.page
				+ "<input type=\"submit\" value=\"提交\"></form>\n</body></html>\n";
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>\n";
	}
}
