// Stand-in backend (see BackendServer): shares. After a share that the share SDK reports as sent, the app
// reports it here (/PTSERVICEV2/share: shareType 1 QQ, 2 WeChat chat, 3 Weibo, 4 WeChat Moments; shareDestination
// 1 drawer, 2 withdrawal, 3 invite code, 4 research report, 5 finished questionnaire); the score for it comes
// through /PTSERVICEV2/charge (AccountRoutes.credit).
package com.zenrelor.server;

import static com.zenrelor.server.BackendServer.fail;
import static com.zenrelor.server.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ShareRoutes {
	/** One reported share. */
	public static class Share {
		public long userId;
		public int shareType, shareDestination;
		public String content, reportId, createTime;
	}

	private static final Map<BackendServer, List<Share>> SHARES = new WeakHashMap<>();

	/** The shares reported to this server, oldest first. */
	public static synchronized List<Share> shares(BackendServer s) {
		return SHARES.computeIfAbsent(s, k -> new ArrayList<>());
	}

	static void register(BackendServer s) {
		s.route("/PTSERVICEV2/share", req -> {
			User u = s.user(req);
			int type = (int) req.num("shareType"), destination = (int) req.num("shareDestination");
			if (type < 1 || type > 4 || destination < 1 || destination > 5) return fail("无效的分享");
			Share share = new Share();
			share.userId = u.userId;
			share.shareType = type;
			share.shareDestination = destination;
			share.content = req.p("content");
			share.reportId = req.p("reportId");
			share.createTime = s.nowText();
			List<Share> all = shares(s);
			all.add(share);
			long count = all.stream().filter(each -> each.userId == u.userId).count();
			return ok("msg", "分享成功", "shareCount", count);
		});
	}
}
