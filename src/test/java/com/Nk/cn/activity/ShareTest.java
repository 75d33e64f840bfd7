/*
 * Robolectric tests that share for points from each screen offering a share window: the
 * recommend-to-friends drawer entry, the invite code screen, the report tab, a finished
 * questionnaire and a withdrawal. Each tap in the window goes out through the Weibo or WeChat
 * activities or the QQ listener. It then must produce both a toast and a share record on the
 * server before the next tap. shareFourWays taps all four targets in a fixed order and checks the
 * score types credited and the 40-point rise, and each test then checks the recorded shares in
 * that same order.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.bririnix.model.QuestionNaire;
import com.vellarex.SinaShareActivity;
import com.zenrelor.server.BackendServer;
import com.zenrelor.server.ShareRoutes;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing for points from each screen that offers it: the share SDKs' stand-ins answer "sent". */
public class ShareTest extends AppTest {

	private User demo() {
		// Looked up on each call so the test reads the server's current values.
		return server.data.find(DEMO_USER);
	}

	/** "shareType/shareDestination[/reportId]" of each share the server recorded. */
	private List<String> shares() {
		// Each share becomes a string such as "3/4/7": type 3, destination 4, report 7; the report
		// part is left off when reportId is null.
		List<String> all = new ArrayList<>();
		for (ShareRoutes.Share s : ShareRoutes.shares(server)) {
			all.add(s.shareType + "/" + s.shareDestination + (s.reportId == null ? "" : "/" + s.reportId));
		}
		return all;
	}

	/** The link that the last Weibo share carried. */
	private String sinaUrl;

	private PopupWindow shareWindow() {
		// The share window is the application's latest popup, whichever screen opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Taps one target in the share window that `screen` shows; WeChat and Weibo answer through the app's own
	 * WXEntryActivity / SinaShareActivity, QQ through its listener. Waits for the screen's toast and the report.
	 */
	private void shareTo(Activity screen, int target, String toast) {
		PopupWindow window = shareWindow();
		assertTrue(window.isShowing());
		// The share count before the tap, so the wait below needs a new record and not an old one.
		int reported = ShareRoutes.shares(server).size();
		// Clearing toasts keeps a toast from an earlier share from satisfying the wait.
		ShadowToast.reset();
		window.getContentView().findViewById(target).performClick();
		if (target == R.id.sinaShare) {
			// The Weibo activity has already finished by the time the test sees it; its url extra
			// is kept for the ocode checks.
			SinaShareActivity sina = next(screen, SinaShareActivity.class);
			assertTrue(sina.isFinishing());
			sinaUrl = sina.getIntent().getStringExtra("url");
		}
		if (target == R.id.wxShare || target == R.id.wexFriendsShare) {
			// Both WeChat targets go through WXEntryActivity, which must also have finished.
			assertTrue(next(screen, WXEntryActivity.class).isFinishing());
		}
		// Both conditions are needed: the toast shows the app's reaction, the count shows the
		// server recorded the share.
		until("toast '" + toast + "' and the share report",
				() -> toast.equals(lastToast()) && ShareRoutes.shares(server).size() > reported);
	}

	/** Weibo, QQ, WeChat chat and WeChat Moments in turn: each credits its score (10) and is reported. */
	private void shareFourWays(Activity screen, Set<Integer> scoreTypes) {
		// Total before the round; four shares at 10 each must add 40.
		long before = demo().totalScore;
		for (int target : new int[] {R.id.sinaShare, R.id.qqShare, R.id.wxShare, R.id.wexFriendsShare}) {
			shareTo(screen, target, "积分+10");
		}
		// No activity is left unconsumed, so no share target started an extra screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Each screen credits its own set of score types, given by the caller.
		assertTrue(demo().credited.keySet().containsAll(scoreTypes));
		assertEquals(before + 40, demo().totalScore);
	}

	@Test
	public void drawerRecommendToFriends() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		main.findViewById(R.id.recommendedFriends).performClick();
		shareFourWays(main, Set.of(18, 2, 8, 13));
		// Shares are recorded in tap order, and every one carries the same destination for this
		// screen.
		assertEquals(List.of("3/1", "1/1", "2/1", "4/1"), shares());
		assertEquals("LNHYZX", Uri.parse(sinaUrl).getQueryParameter("ocode"));
		// the same share again that day: the server refuses the score and the drawer shows its msg
		long total = demo().totalScore;
		// A repeat share the same day is still recorded, since shareTo waits for a new record, but
		// the server's message is toasted instead of points.
		shareTo(main, R.id.wxShare, "今天已经领取过了，明天再来吧");
		assertEquals(total, demo().totalScore);
	}

	@Test
	public void inviteCodeFromTheDrawer() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		main.findViewById(R.id.myShareCode).performClick();
		MyShareCodeActivity code = next(main, MyShareCodeActivity.class);
		TextView invited = (TextView) code.findViewById(R.id.shareNum);
		// Either the invited count fills in or a toast explains why not; the test goes on in both
		// cases.
		until("the invited count", () -> invited.getText().length() > 0 || lastToast() != null);
		code.findViewById(R.id.share).performClick();
		shareFourWays(code, Set.of(22, 6, 12, 17));
		assertEquals(List.of("3/3", "1/3", "2/3", "4/3"), shares());
		assertEquals("LNHYZX", Uri.parse(sinaUrl).getQueryParameter("ocode"));
		// The invite share's content carries the user's id as the invite code.
		assertTrue(ShareRoutes.shares(server).get(0).content.contains("邀请码" + demo().userId));
	}

	@Test
	public void researchReportTab() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		main.findViewById(R.id.dybg).performClick();
		View tab = null;
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ResearchReportActivity) tab = f.getView();
		}
		WebView web = (WebView) tab.findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("ReportList.aspx?ocode=LNHYZX&userId=" + demo().userId));
		// the list page's part: the user taps a report, which then loads
		String report = "http://www.survey.example/html5/WeReport/Report.aspx?id=7&title=%E6%89%8B%E6%9C%BA%E6%8A%A5%E5%91%8A";
		// The report's id 7 comes from this URL and later shows as the last part of each recorded
		// share.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, report);
		shadowOf(web).getWebViewClient().onPageFinished(web, report);
		View shareButton = tab.findViewById(R.id.right_txt);
		assertEquals(View.VISIBLE, shareButton.getVisibility());
		shareButton.performClick();
		shareFourWays(main, Set.of(21, 5, 11, 16));
		assertEquals(List.of("3/4/7", "1/4/7", "2/4/7", "4/4/7"), shares());
	}

	@Test
	public void finishedQuestionnaire() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// a seed questionnaire as the server lists it, and as QuestionDetailActivity starts the answering
		QuestionNaire q = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(server.data.questionnaires.get(0)),
				QuestionNaire.class);
		QuestionsActivity answering = Robolectric.buildActivity(QuestionsActivity.class,
				new Intent(context, QuestionsActivity.class).putExtra("question", q)).setup().get();
		WebView web = (WebView) answering.findViewById(R.id.webView);
		// the page's part: the answers are sent and the result page loads
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://answer.example:8080/PTSERVICEV2/result.html?result=1");
		View shareButton = answering.findViewById(R.id.share);
		assertEquals(View.VISIBLE, shareButton.getVisibility());
		shareButton.performClick();
		shareFourWays(answering, Set.of(20, 4, 10, 15));
		assertEquals(List.of("3/5", "1/5", "2/5", "4/5"), shares());
		assertEquals("LNHYZX", Uri.parse(sinaUrl).getQueryParameter("ocode"));
	}

	@Test
	public void afterAWithdrawal() {
		// Filled in on the server's user before the app logs in.
		demo().realName = "张调研";
		demo().payAccount = "demo@pay.example";
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		main.findViewById(R.id.wdzh).performClick();
		until("the balances", () -> ((TextView) main.findViewById(R.id.chargeAmount)).getText().toString().startsWith("可兑换"));
		main.findViewById(R.id.charge).performClick();
		ChargeActivity charge = next(main, ChargeActivity.class);
		charge.findViewById(R.id.getCode).performClick();
		// The server keeps SMS codes keyed by the user and a type number; the test waits for this
		// key to appear.
		until("the SMS code", () -> server.data.smsCodes.containsKey(DEMO_USER + "/1004"));
		((TextView) charge.findViewById(R.id.unitNum)).setText("10");
		((TextView) charge.findViewById(R.id.phCode)).setText(server.data.smsCodes.get(DEMO_USER + "/1004"));
		charge.findViewById(R.id.right_txt).performClick();
		// The share window opens only after the withdrawal request has been answered, so the test
		// waits for it.
		until("the withdrawal and the share window", () -> shareWindow() != null && shareWindow().isShowing());
		shareFourWays(charge, Set.of(19, 3, 9, 14));
		assertEquals(List.of("3/2", "1/2", "2/2", "4/2"), shares());
		assertEquals("LNHYZX", Uri.parse(sinaUrl).getQueryParameter("ocode"));
	}
}
