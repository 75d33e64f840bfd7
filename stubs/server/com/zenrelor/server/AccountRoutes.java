// Stand-in backend (see BackendServer): accounts - login, SMS codes, registration and its user agreement page,
// passwords, logout - and the score that actions earn (/PTSERVICEV2/charge with awardType 2).
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

/**
 * Routes share the server's Data. Login stores a random tick of at least 1 on the user, s.user
 * then demands it with the uid, and logout sets it to 0 so that check fails. SMS codes are kept
 * under phone + "/" + t, and registration consumes the 1002 one.
 */
public class AccountRoutes {
	static final SecureRandom RANDOM = new SecureRandom();

	/** Seed of account.json: the user agreement that registration links to. */
	static class Seed {
		Agreement agreement;
	}

	static class Agreement {
		String title;
		List<String> clauses;
	}

	static void register(BackendServer s) {
		Data d = s.data;
		BackendServer.Route login = req -> {
			String lgn = req.p("lgn");
			User u = lgn == null ? null : d.find(lgn);
			if (u == null && req.p("lgn2") != null) u = d.find(req.p("lgn2"));
			if (u == null || !u.pd.equals(req.p("pd"))) {
				return fail(u == null && lgn != null && lgn.matches("(qq_|wx_|si).*") ? "该账号尚未绑定手机" : "用户名或密码错误");
			}
			u.tick = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
			return ok("msg", "登录成功", "userId", u.userId, "tick", u.tick, "ocode", u.ocode, "userName", u.lgn);
		};
		s.route("/service/login", login);
		s.route("/PTSERVICEV2/login", login);

		s.route("/PTSERVICEV2/t/phcode", req -> {
			String phone = req.p("mobiles");
			String t = req.p("t");
			if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码不正确");
			if ("1002".equals(t) && d.find(phone) != null) return fail("该手机号已注册");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			d.smsCodes.put(phone + "/" + t, code);
			s.send(phone, "验证码：" + code);
			return ok("msg", "验证码已发送，请注意查收");
		});

		s.route("/PTSERVICEV2/reg", req -> {
			String phone = req.p("mobi");
			String code = d.smsCodes.get(phone + "/1002");
			if (code == null || !code.equals(req.p("phcode"))) return fail("验证码错误");
			if (d.find(phone) != null) return fail("该手机号已注册");
			if (d.find(req.p("lgn")) != null) return fail("该用户名已存在");
			d.smsCodes.remove(phone + "/1002");
			User u = new User();
			u.lgn = req.p("lgn");
			u.pd = req.p("pd");
			u.mobile = phone;
			u.ocode = req.p("ocode");
			d.add(u);
			User inviter = d.users.get(req.num("ivtid"));
			if (inviter != null) inviter.inviteNum++;
			return ok("msg", "注册成功");
		});

		Agreement agreement = BackendServer.seed("account.json", Seed.class).agreement;
		s.route("/html5/other/agreement.aspx", req -> {
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(agreement.title).append("</title></head><body><h3>").append(agreement.title).append("</h3>");
			for (int i = 0; i < agreement.clauses.size(); i++) {
				html.append("<p>").append(i + 1).append(". ").append(agreement.clauses.get(i)).append("</p>");
			}
			return html.append("</body></html>").toString();
		});

		s.route("/PTSERVICEV2/fdpd", req -> {
			String to = req.p("lgn");
			User u = null;
			for (User each : d.users.values()) {
				if (to != null && to.equals("1".equals(req.p("tp")) ? each.email : each.mobile)) u = each;
			}
			if (u == null) return fail("该手机号或邮箱未注册");
			String password = String.format("%06d", RANDOM.nextInt(1000000));
			u.pd = BackendServer.md5(password);
			s.send(to, "您的新密码：" + password);
			return ok("msg", "新密码已发送");
		});

		s.route("/PTSERVICEV2/chgpd", req -> {
			User u = s.user(req);
			if (!u.pd.equals(req.p("opd"))) return fail("原密码错误");
			u.pd = req.p("npd");
			return ok("msg", "密码修改成功");
		});

		s.route("/PTSERVICEV2/logout", req -> {
			s.user(req).tick = 0;
			return ok("msg", "您已退出登录");
		});

		s.route("/PTSERVICEV2/charge", req -> {
			if ("1".equals(req.p("awardType"))) return s.routeFor("/PTSERVICEV2/charge#withdraw").handle(req);
			User u = s.user(req);
			Data.ScoreType type = d.scoreTypes.get((int) req.num("scoreTypeNo"));
			Map<String, Object> answer = credit(s, u, type);
			return answer;
		});
	}

	/** Credits the score of one action, as its rule allows; the answer always carries "score". */
	static Map<String, Object> credit(BackendServer s, User u, Data.ScoreType type) {
		if (type == null) return with(fail("无效的积分类型"), "score", "0");
		String today = s.nowText().substring(0, 10);
		String last = u.credited.get(type.scoreTypeNo);
		// gainType 1 pays once per user and 2 once per day, compared by nowText's date part; any
		// other gainType pays every time.
		if (last != null && (type.gainType == 1 || type.gainType == 2 && last.equals(today))) {
			return with(fail(type.gainType == 1 ? "该奖励已领取过" : "今天已经领取过了，明天再来吧"), "score", "0");
		}
		u.credited.put(type.scoreTypeNo, today);
		u.totalScore += type.scoreNum;
		u.currentScore += type.scoreNum;
		Data.ScoreRecord r = new Data.ScoreRecord();
		r.userId = u.userId;
		r.title = type.title;
		r.scoreNum = type.scoreNum;
		r.createTime = s.nowText();
		s.data.scoreRecords.add(r);
		return ok("msg", type.title + "，获得" + type.scoreNum + "积分", "score", String.valueOf(type.scoreNum));
	}

	static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
		m.put(key, value);
		return m;
	}
}
