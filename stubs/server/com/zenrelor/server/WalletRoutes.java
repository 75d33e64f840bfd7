// Stand-in backend (see BackendServer): my account - balances' records (awards, withdrawals, daily scores,
// task rewards, orders, published questionnaires), cash withdrawal, the profile (muinfo), feedback and the
// invite count. Seed records of other services (tasks, shop orders, published questionnaires, earlier
// feedback with its reply) come from wallet.json, by the user's account name.
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletRoutes {
	/** A cash withdrawal application, as applylts lists it (the app's AwardApply); applyStatus 0 new, 1 in review, 2 paid, -1 refused. */
	public static class Apply {
		public long applyId, userId;
		public String applyNo, realName, payAccount, mobileNo, createTime, updateTime, reason, unitTypeName;
		public int applyStatus, sumUnitNum, unitType;
	}

	/** One seed record of wallet.json: the user it belongs to (lgn) and the fields the app reads. */
	static class Rec {
		String lgn, title, createTime, content, resultMemo, applyNo, reason;
		int awardType, type, applyStatus, sumUnitNum;
		double amount;
	}

	static class Seed {
		List<Rec> orders, memberQuestionnaires, feedback, applys;
	}

	/** The wallet part of one server's state. */
	static class Wallet {
		final List<Apply> applys = new ArrayList<>();
		/** Feedback, seeded and sent. */
		final List<Rec> feedback = new ArrayList<>();
		Seed seed;
	}

	static void register(BackendServer s) {
		Data d = s.data;
		Wallet w = new Wallet();
		w.seed = BackendServer.seed("wallet.json", Seed.class);
		w.feedback.addAll(w.seed.feedback);
		for (Rec r : w.seed.applys) {
			Apply a = apply(w, d.find(r.lgn), r.sumUnitNum, r.createTime);
			a.applyNo = r.applyNo;
			a.applyStatus = r.applyStatus;
			a.reason = r.reason;
		}

		s.route("/PTSERVICEV2/charge#withdraw", req -> {
			User u = s.user(req);
			String mobi = req.p("mobi");
			String code = d.smsCodes.get(mobi + "/1004");
			if (!u.mobile.equals(mobi) || code == null || !code.equals(req.p("phcode"))) return fail("验证码错误");
			long n = req.num("unitNum");
			if (n < d.verInfo.exchangeMin) return fail("最小兑换金额为" + d.verInfo.exchangeMin + "元");
			if (n > u.chargeAmount) return fail("可兑换金额不足");
			if (u.payAccount.isEmpty() || u.realName.isEmpty()) return fail("请先完善支付宝账号和真实姓名");
			d.smsCodes.remove(mobi + "/1004");
			u.chargeAmount -= n;
			u.auditAmount += n;
			Apply a = apply(w, u, (int) n, s.nowText());
			a.applyNo = "TX" + a.createTime.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", a.applyId);
			return ok("msg", "兑换申请已提交，请等待审核");
		});

		s.route("/PTSERVICEV2/applylts", req -> {
			User u = s.user(req);
			List<Apply> list = new ArrayList<>();
			for (Apply a : w.applys) {
				if (a.userId == u.userId && (req.p("awardType") == null || a.unitType == req.num("awardType"))) list.add(a);
			}
			return ok("applys", list);
		});

		s.route("/PTSERVICEV2/awlts", req -> {
			User u = s.user(req);
			List<Data.AwardRecord> list = new ArrayList<>();
			for (Data.AwardRecord a : d.awards) {
				if (a.userId == u.userId && (req.p("awardType") == null || a.awardType == req.num("awardType"))) list.add(a);
			}
			return ok("awardList", list);
		});

		s.route("/PTSERVICEV2/jscore", req -> {
			User u = s.user(req);
			List<Object> list = new ArrayList<>();
			for (Data.ScoreRecord r : d.scoreRecords) {
				if (r.userId == u.userId) list.add(row("title", r.title, "scoreNum", r.scoreNum, "createTime", r.createTime));
			}
			return ok("extInfo", row("list", list));
		});

		BackendServer.Route miaoTasks = req -> {
			User u = s.user(req);
			TaskRoutes t = TaskRoutes.of(s);
			List<Object> list = new ArrayList<>();
			for (TaskRoutes.Record r : t.records) {
				TaskRoutes.Task task = t.tasks.get(r.taskid);
				// a task pays cash (unittype 1) or points (2 coins, 3 pieces, 4 score)
				int awardType = task.unittype == 1 ? 1 : 2;
				if (r.userId == u.userId && awardType == req.num("awardType")) {
					list.add(row("title", task.title, "audit", r.audit, "accepttime", r.accepttime, "unitnum", task.unitnum,
							"unittype", task.unittype));
				}
			}
			return ok("extInfo", row("miaoTaskList", list));
		};
		s.route("/ADMINPT/getMiaoTaskList", miaoTasks);
		s.route("/DDZXTGLPT/getMiaoTaskList", miaoTasks);

		s.route("/APPMarket/getOrderList", req -> {
			User u = s.user(req);
			List<Object> list = new ArrayList<>();
			for (Rec r : w.seed.orders) {
				if (r.lgn.equals(u.lgn) && r.awardType == req.num("awardType")) {
					list.add(row("title", r.title, "amount", r.amount, "createTime", r.createTime));
				}
			}
			return ok("extInfo", row("orderList", list));
		});

		s.route("/MemberQuestionnaire/getMQList", req -> {
			User u = s.user(req);
			List<Object> list = new ArrayList<>();
			for (Rec r : w.seed.memberQuestionnaires) {
				if (r.lgn.equals(u.lgn)) list.add(row("title", r.title, "amount", r.amount, "createTime", r.createTime));
			}
			return ok("extInfo", row("MQList", list));
		});

		s.route("/PTSERVICEV2/muinfo", req -> {
			User u = s.user(req);
			String mobi = req.p("mobi");
			String code = d.smsCodes.get(mobi + "/1003");
			if (code == null || !code.equals(req.p("phcode"))) return fail("验证码错误");
			User other = d.find(mobi);
			if (other != null && other != u) return fail("该手机号已被使用");
			d.smsCodes.remove(mobi + "/1003");
			String now = s.nowText();
			if (!u.payAccount.equals(req.p("payAccount"))) u.payAccountUpdateTime = now;
			u.mobile = mobi;
			u.portraitPhoto = req.p("portraitPhoto");
			u.displayName = req.p("displayName");
			u.realName = req.p("realName");
			u.payAccount = req.p("payAccount");
			u.birthday = req.p("birthday");
			u.email = req.p("email");
			u.sex = req.p("sex");
			u.modiFiedTime = now;
			return ok("msg", "资料修改成功");
		});

		s.route("/PTSERVICEV2/fedb", req -> {
			User u = s.user(req);
			String content = req.p("content");
			int type = (int) req.num("type");
			if (content == null || content.trim().isEmpty()) return fail("反馈内容不能为空");
			if (type < 1 || type > 3) return fail("请选择反馈类型");
			Rec r = new Rec();
			r.lgn = u.lgn;
			r.type = type;
			r.content = content;
			r.createTime = s.nowText();
			r.resultMemo = "";
			w.feedback.add(r);
			return ok("msg", "发送成功");
		});

		s.route("/PTSERVICEV2/fedblts", req -> {
			User u = s.user(req);
			List<Object> list = new ArrayList<>();
			for (Rec r : w.feedback) {
				if (r.lgn.equals(u.lgn)) list.add(row("createTime", r.createTime, "content", r.content, "resultMemo", r.resultMemo));
			}
			return ok("fedlts", list);
		});

		s.route("/PTSERVICEV2/invinfo", req -> ok("inviteNum", s.user(req).inviteNum));
	}

	/** Records an application of n yuan to the user's Alipay account. */
	static Apply apply(Wallet w, User u, int n, String time) {
		Apply a = new Apply();
		a.applyId = w.applys.size() + 1;
		a.userId = u.userId;
		a.realName = u.realName;
		a.payAccount = u.payAccount;
		a.mobileNo = u.mobile;
		a.createTime = a.updateTime = time;
		a.sumUnitNum = n;
		a.unitType = 1;
		a.unitTypeName = "元";
		w.applys.add(a);
		return a;
	}

	static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}
}
