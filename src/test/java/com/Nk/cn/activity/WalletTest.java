/*
 * Tests the wallet screens against the test server's user data: the account tab's balances, award
 * and withdrawal lists, a withdrawal with its SMS code, and profile editing shown in the drawer.
 * The tests also cover feedback, invite codes and the point and cash record screens. Each test
 * seeds server records through award, score and took, or local answers through answeredHere,
 * before signing in, then reads what the screens show. Helpers deliver a finished screen's result
 * back to its caller and read the newest SMS code from the server's outbox. They also find the
 * account tab by its pager tag and read texts, group headers and drawables out of views.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.util.TimeUtils;
import com.bririnix.model.AnswersInfo;
import com.zenrelor.server.Data;
import com.zenrelor.server.TaskRoutes;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import kankan.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

public class WalletTest extends AppTest {

	@Test
	public void myAccountTabShowsBalancesAwardsAndWithdrawals() {
		User demo = server.data.find(DEMO_USER);
		// auditStatus 1 means credited and -1 means in review; award type 1 is paid in 元 and type
		// 2 in points.
		award(demo, "手机使用习惯调查", 1, 2.5f, "元", 1, "2026-12-10 10:00:00");
		award(demo, "饮料市场调查", 1, 3f, "元", -1, "2026-12-12 10:00:00");
		award(demo, "早餐习惯调查", 2, 20f, "积分", 1, "2026-12-14 10:00:00");
		// answered on this phone: one the server lists already, one it doesn't list yet
		answeredHere(demo, "手机使用习惯调查", "1", "2.5", "元", "2026-12-10 09:58:00");
		answeredHere(demo, "周末生活调查", "2", "10", "积分", "2026-12-16 20:00:00");
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		main.findViewById(R.id.wdzh).performClick();
		View tab = account(main).getView();
		ExpandableListView awards = (ExpandableListView) tab.findViewById(R.id.awardsView);
		ExpandableListView applys = (ExpandableListView) tab.findViewById(R.id.applysView);
		until("the account's lists and sums", () -> awards.getExpandableListAdapter() != null
				&& applys.getExpandableListAdapter() != null && !text(tab, R.id.totalAmount).equals("¥0"));
		// The total is the sum of the three balances: 30.00 chargeable, 5.50 withdrawn and 0.00 in
		// review make ¥35.50.
		assertEquals("¥35.50", text(tab, R.id.totalAmount));
		assertEquals("可兑换\n¥30.00", text(tab, R.id.chargeAmount));
		assertEquals("已提现\n¥5.50", text(tab, R.id.chargedAmount));
		assertEquals("审核中\n¥0.00", text(tab, R.id.auditAmount));

		assertEquals(View.VISIBLE, awards.getVisibility());
		ExpandableListAdapter a = awards.getExpandableListAdapter();
		assertEquals("已入账 [ 2 ] ", group(awards, 0));
		assertEquals("审核中 [ 2 ] ", group(awards, 1));
		assertEquals("不通过 [ 0 ] ", group(awards, 2));
		// Within a group the newest award comes first, so the points award outranks the older cash
		// one.
		View newest = a.getChildView(0, 0, false, null, awards);
		assertEquals("早餐习惯调查", text(newest, R.id.applyTitle));
		assertEquals("20积分", text(newest, R.id.applyMoney));
		assertEquals("2026-12-14", text(newest, R.id.applyDate));
		assertEquals("2.50元", text(a.getChildView(0, 1, false, null, awards), R.id.applyMoney));
		View local = a.getChildView(1, 0, false, null, awards);
		assertEquals("周末生活调查/10积分", text(local, R.id.applyTitle) + "/" + text(local, R.id.applyMoney));
		assertEquals("饮料市场调查", text(a.getChildView(1, 1, false, null, awards), R.id.applyTitle));

		// The withdrawals switch shows that list and hides the awards list.
		tab.findViewById(R.id.applyR).performClick();
		assertEquals(View.VISIBLE, applys.getVisibility());
		assertEquals(View.GONE, awards.getVisibility());
		assertEquals("已入账 [ 0 ] ", group(applys, 0));
		assertEquals("审核中 [ 0 ] ", group(applys, 1));
		assertEquals("未通过 [ 1 ] ", group(applys, 2));
		View refused = applys.getExpandableListAdapter().getChildView(2, 0, false, null, applys);
		// The demo user's one refused withdrawal shows with its reason and its application number.
		assertEquals("您于2026-11-20申请兑换10元未通过,金额已返还\"我的账户\"中.\n失败原因：支付宝账号与姓名不符", text(refused, R.id.applyTitle));
		assertEquals("申请编号：TX202611200001", text(refused, R.id.applyNo));
	}

	@Test
	public void withdrawalNeedsAlipayDetailsAnSmsCodeAndTheBalance() {
		User demo = server.data.find(DEMO_USER);
		// The portrait set here must survive the profile save made from the withdrawal screen.
		demo.portraitPhoto = "7";
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// The withdrawal flow reads the signed-in user's profile and system info from statics, so
		// the test waits for both.
		until("profile and system info", () -> LoginActivity.userDetailResultInfo != null && MainActivity.sysInfoResultInfo != null);
		main.findViewById(R.id.wdzh).performClick();
		View tab = account(main).getView();
		until("the balances", () -> text(tab, R.id.chargeAmount).equals("可兑换\n¥30.00"));
		tab.findViewById(R.id.charge).performClick();
		ChargeActivity charge = next(main, ChargeActivity.class);
		// The balance here is written with a full-width yen sign; after a withdrawal the screen
		// writes it with ¥.
		assertEquals("￥30", text(charge, R.id.chargeMoney));
		assertEquals(DEMO_USER, text(charge, R.id.mobil));

		// no Alipay account yet: the amount field sends the user to the profile
		charge.findViewById(R.id.unitNum).performClick();
		EditInfoActivity edit = next(charge, EditInfoActivity.class);
		((EditText) edit.findViewById(R.id.realName)).setText("张三");
		((EditText) edit.findViewById(R.id.payAccount)).setText("zhangsan@pay.example");
		sendCode(edit.findViewById(R.id.getCode));
		((EditText) edit.findViewById(R.id.phCode)).setText(smsCode());
		edit.findViewById(R.id.right_txt).performClick();
		until("the profile saved", edit::isFinishing);
		assertEquals("张三/zhangsan@pay.example/7", demo.realName + "/" + demo.payAccount + "/" + demo.portraitPhoto);
		// The editor's result goes back to the withdrawal screen, which then shows the saved
		// Alipay name and account.
		returnTo(charge, edit);
		assertEquals("zhangsan@pay.example", text(charge, R.id.zfbAccount));
		assertEquals("张三", text(charge, R.id.zfbName));

		sendCode(charge.findViewById(R.id.getCode));
		EditText amount = (EditText) charge.findViewById(R.id.unitNum);
		((EditText) charge.findViewById(R.id.phCode)).setText(smsCode());
		// An eleven-digit amount is refused with the prompt to enter an amount, before the minimum
		// is checked.
		amount.setText("99999999999");
		charge.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入兑换金额！", lastToast());
		amount.setText("5");
		charge.findViewById(R.id.right_txt).performClick();
		// 5 is under the minimum of 10 and is refused on the phone.
		assertEquals("最小金额为10", lastToast());
		amount.setText("40");
		charge.findViewById(R.id.right_txt).performClick();
		// 40 passes the phone's checks but is more than the 30 balance; the server refuses it, so
		// the toast comes later.
		until("the refusal", () -> "可兑换金额不足".equals(lastToast()));
		amount.setText("20");
		charge.findViewById(R.id.right_txt).performClick();
		// 20 is accepted: the chargeable balance drops from 30 to 10 and 20 moves into review.
		until("the new balance", () -> text(charge, R.id.chargeMoney).equals("¥10"));
		assertEquals("兑换申请已提交，请等待审核", lastToast());
		assertTrue(latestPopup().isShowing());
		assertEquals(10, demo.chargeAmount, 0);
		assertEquals(20, demo.auditAmount, 0);

		charge.finish();
		returnTo(main, charge);
		// Back on the account tab the new application is listed in review, and the in-review
		// balance shows the same 20.
		until("the application listed and the balances", () -> group(tab, R.id.applysView, 1).equals("审核中 [ 1 ] ")
				&& text(tab, R.id.auditAmount).equals("审核中\n¥20.00"));
		ExpandableListView applys = (ExpandableListView) tab.findViewById(R.id.applysView);
		View row = applys.getExpandableListAdapter().getChildView(1, 0, false, null, applys);
		// The row's text is passed as the failure message so a mismatch shows what the row said.
		assertTrue(text(row, R.id.applyTitle), text(row, R.id.applyTitle).matches("您于\\d{4}-\\d\\d-\\d\\d申请兑换20元审核中"));
		assertTrue(text(row, R.id.applyNo).startsWith("申请编号：TX"));
	}

	@Test
	public void profileEditIsSavedAndShownInTheDrawer() {
		User demo = server.data.find(DEMO_USER);
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		until("the drawer's profile", () -> text(drawer(main), R.id.displayName).equals("您好，调研达人"));
		drawer(main).findViewById(R.id.edit).performClick();
		EditInfoActivity edit = next(main, EditInfoActivity.class);
		assertEquals("调研达人", text(edit, R.id.displayName));
		assertEquals("demo@mail.example", text(edit, R.id.email));
		assertEquals("男", text(edit, R.id.sex));

		edit.findViewById(R.id.portraitPhoto).performClick();
		PopupWindow heads = latestPopup();
		assertTrue(heads.isShowing());
		((GridView) heads.getContentView().findViewById(R.id.heads)).performItemClick(null, 4, 4);
		heads.getContentView().findViewById(R.id.cancle).performClick();
		assertEquals(R.drawable.head5, drawable(edit, R.id.portraitPhoto));
		edit.findViewById(R.id.sex).performClick();
		((WheelView) latestPopup().getContentView().findViewById(R.id.sex)).setCurrentItem(1);
		latestPopup().getContentView().findViewById(R.id.submit).performClick();
		assertEquals("女", text(edit, R.id.sex));
		edit.findViewById(R.id.birth).performClick();
		View birthday = latestPopup().getContentView();
		((WheelView) birthday.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		((WheelView) birthday.findViewById(R.id.month)).setCurrentItem(4);
		((WheelView) birthday.findViewById(R.id.day)).setCurrentItem(19);
		birthday.findViewById(R.id.submit).performClick();
		assertEquals("1990-05-20", text(edit, R.id.birth));
		((EditText) edit.findViewById(R.id.displayName)).setText("小调查员");
		((EditText) edit.findViewById(R.id.realName)).setText("李四");
		((EditText) edit.findViewById(R.id.payAccount)).setText("13900000002");
		((EditText) edit.findViewById(R.id.email)).setText("lisi.mail.example");
		sendCode(edit.findViewById(R.id.getCode));
		((EditText) edit.findViewById(R.id.phCode)).setText(smsCode());
		edit.findViewById(R.id.right_txt).performClick();
		assertEquals("请输入正确的邮箱!", lastToast());
		((EditText) edit.findViewById(R.id.email)).setText("lisi@mail.example");
		edit.findViewById(R.id.right_txt).performClick();
		until("the profile saved", edit::isFinishing);
		assertEquals("小调查员", demo.displayName);
		assertEquals("李四/13900000002/lisi@mail.example/2/1990-05-20/5", demo.realName + "/" + demo.payAccount + "/"
				+ demo.email + "/" + demo.sex + "/" + demo.birthday + "/" + demo.portraitPhoto);

		returnTo(main, edit);
		// Back in the main screen, the drawer greets the new display name and shows the chosen
		// head.
		assertEquals("您好，小调查员", text(drawer(main), R.id.displayName));
		assertEquals(R.drawable.head5, drawable(drawer(main), R.id.portraitPhoto));
	}

	@Test
	public void feedbackIsSentWithItsTypeAndListedWithReplies() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		drawer(main).findViewById(R.id.feedBack).performClick();
		FeedBackActivity feedback = next(main, FeedBackActivity.class);
		ListView list = (ListView) feedback.findViewById(R.id.fedblts);
		until("earlier feedback", () -> list.getAdapter() != null);
		View earlier = list.getAdapter().getView(0, null, list);
		assertEquals("提交日期： 2026-12-03", text(earlier, R.id.date));
		assertEquals("问卷页面加载很慢", text(earlier, R.id.fedTitle));
		assertEquals("感谢反馈，服务器已扩容，请再试一次。", text(earlier, R.id.memo));

		EditText content = (EditText) feedback.findViewById(R.id.sendContent);
		// The text field stays disabled, and sending is refused as empty, until a feedback type
		// button is chosen.
		assertFalse(content.isEnabled());
		feedback.findViewById(R.id.right_txt).performClick();
		assertEquals("发送的信息不能为空!", lastToast());
		feedback.findViewById(R.id.Button2).performClick();
		assertTrue(content.isEnabled());
		content.setText("希望增加夜间模式");
		// The counter shows characters typed out of 200; the sample text has 8.
		assertEquals("8 / 200", text(feedback, R.id.gray_rightTxt));
		feedback.findViewById(R.id.right_txt).performClick();
		until("the new feedback listed", () -> list.getAdapter().getCount() == 2);
		assertEquals("发送成功", text(latestPopup().getContentView(), R.id.title));
		// After sending, the field is cleared and the new entry is listed second, with no reply
		// yet.
		assertEquals("", content.getText().toString());
		View sent = list.getAdapter().getView(1, null, list);
		assertEquals("希望增加夜间模式", text(sent, R.id.fedTitle));
		assertEquals("", text(sent, R.id.memo));
	}

	@Test
	public void inviteCodeCountsTheRegistrationsMadeWithIt() throws Exception {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		drawer(main).findViewById(R.id.myShareCode).performClick();
		MyShareCodeActivity share = next(main, MyShareCodeActivity.class);
		until("the invite count", () -> text(share, R.id.shareNum).startsWith("已邀请人数"));
		String code = text(share, R.id.shareCode);
		// The invite code is the inviter's user id.
		assertEquals(String.valueOf(server.data.find(DEMO_USER).userId), code);
		assertEquals("已邀请人数\n0", text(share, R.id.shareNum));
		// With no invitations the hint opens with a regret; after one registration it changes.
		assertTrue(text(share, R.id.tishi).startsWith("真可惜"));

		// a friend registers with the code in the app on their phone
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.phoneNum)).setText("13900000009");
		sendCode(regist.findViewById(R.id.getVerificationCode));
		((EditText) regist.findViewById(R.id.veryCode)).setText(smsCode());
		((EditText) regist.findViewById(R.id.pwd)).setText("abc123");
		((EditText) regist.findViewById(R.id.confirmPwd)).setText("abc123");
		((EditText) regist.findViewById(R.id.shareCode)).setText(code);
		((CheckBox) regist.findViewById(R.id.check)).setChecked(true);
		regist.findViewById(R.id.right_txt).performClick();
		until("the friend's account", () -> server.data.find("13900000009") != null);

		share.finish();
		drawer(main).findViewById(R.id.myShareCode).performClick();
		MyShareCodeActivity again = next(main, MyShareCodeActivity.class);
		until("the invite count", () -> text(again, R.id.shareNum).equals("已邀请人数\n1"));
		assertTrue(text(again, R.id.tishi).startsWith("Wow"));
		again.findViewById(R.id.moreAwards).performClick();
		MoreAwardsActivity awards = next(again, MoreAwardsActivity.class);
		// The award page the web view loads mentions the reward for inviting five friends.
		assertTrue(get(shadowOf((WebView) awards.findViewById(R.id.webView)).getLastLoadedUrl()).contains("邀请满5位好友"));
	}

	@Test
	public void pointRecordsListEachKind() {
		User demo = server.data.find(DEMO_USER);
		award(demo, "早餐习惯调查", 2, 20f, "积分", 1, "2026-12-14 10:00:00");
		award(demo, "午餐习惯调查", 2, 20f, "积分", 1, "2026-12-14 10:00:00");
		award(demo, "手机使用习惯调查", 1, 2.5f, "元", 1, "2026-12-10 10:00:00");
		score(demo, "每日签到", 5, "2026-12-15 08:00:00");
		score(demo, "微信分享", 10, "2026-12-16 09:00:00");
		took(demo, 4, 1, "2026-12-09 10:00:00");
		// answered on this phone, not yet listed by the server: shown in review unless older than a month
		String yesterday = TimeUtils.dateToStr(new Date(System.currentTimeMillis() - 86400000L));
		answeredHere(demo, "周末生活调查", "2", "10", "积分", yesterday);
		answeredHere(demo, "旧的生活调查", "2", "10", "积分", "2020-01-01 10:00:00");
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// records alike in state and time keep the server's order
		assertEquals("[周末生活调查|10积分|" + yesterday.substring(0, 10) + "|审核中, 早餐习惯调查|20积分|2026-12-14|已入账, "
				+ "午餐习惯调查|20积分|2026-12-14|已入账]",
				rows(MyAccount_scoreActivity.class, 1, "答卷记录"));
		// Daily point records are listed newest first, as signed gains.
		assertEquals("[微信分享|+10积分|2026-12-16, 每日签到|+5积分|2026-12-15]", rows(MyAccount_scoreActivity.class, 2, "日常积分记录"));
		assertEquals("[注册生活服务网站会员|50积分|2026-12-09|审核中, 填写旧版活动反馈|20积分|2026-12-09|审核中, 关注官方服务号|1.00个|2026-12-05|审核通过]",
				rows(MyAccount_scoreActivity.class, 3, "瞄任务记录"));
		assertEquals("[兑换保温杯|-600积分|2026-12-12, 兑换手机充值卡10元|-1000积分|2026-12-04]",
				rows(MyAccount_scoreActivity.class, 4, "消费记录"));
	}

	@Test
	public void cashRecordsListEachKind() {
		User demo = server.data.find(DEMO_USER);
		award(demo, "手机使用习惯调查", 1, 2.5f, "元", 1, "2026-12-10 10:00:00");
		award(demo, "饮料市场调查", 1, 3f, "元", -1, "2026-12-12 10:00:00");
		award(demo, "饮料包装调查", 1, 3f, "元", -1, "2026-12-12 10:00:00");
		award(demo, "早餐习惯调查", 2, 20f, "积分", 1, "2026-12-14 10:00:00");
		took(demo, 1, 2, "2026-12-02 14:00:00");
		took(demo, 6, 1, "2026-12-09 16:30:00");
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		assertEquals("[饮料市场调查|3.00元|2026-12-12|审核中, 饮料包装调查|3.00元|2026-12-12|审核中, 手机使用习惯调查|2.50元|2026-12-10|已入账]",
				rows(MyAccount_BonusActivity.class, 1, "答卷记录"));
		assertEquals("[试玩休闲小游戏|1.50元|2026-12-09|审核中, 体验新款记账应用|2.50元|2026-12-02|审核通过]",
				rows(MyAccount_BonusActivity.class, 2, "瞄任务记录"));
		assertEquals("[社团活动时间投票|-5.00元|2026-12-08, 小区停车意见征集|-20.00元|2026-11-28]",
				rows(MyAccount_BonusActivity.class, 3, "发问卷记录"));
		assertEquals("[申请兑换10元未通过,金额已返还\"我的账户\"中.\n失败原因：支付宝账号与姓名不符|10元|2026-11-20|申请编号：TX202611200001]",
				rows(MyAccount_BonusActivity.class, 4, "提现记录"));
		assertEquals("[购买问卷样本服务|-12.50元|2026-12-06]", rows(MyAccount_BonusActivity.class, 5, "消费记录"));
	}

	/** Starts a record screen (nothing in the app starts it) with its type and gives its rows as they show. */
	private String rows(Class<? extends Activity> screen, int type, String title) {
		Activity records = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("type", type)).setup().get();
		assertEquals(title, text(records, R.id.title));
		ListView list = (ListView) records.findViewById(screen == MyAccount_scoreActivity.class ? R.id.myaccount_toatl_list : R.id.myaccount_bonus_list);
		until(title, () -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View no = row.findViewById(R.id.applyNo);
			// The application number is appended only when the row shows it, which in these tests
			// is only in the withdrawal records.
			rows.add(text(row, R.id.applyTitle) + "|" + text(row, R.id.applyMoney) + "|" + text(row, R.id.applyDate)
					+ (no.getVisibility() == View.VISIBLE ? "|" + text(row, R.id.applyNo) : ""));
		}
		return rows.toString();
	}

	private void score(User u, String title, int scoreNum, String time) {
		Data.ScoreRecord r = new Data.ScoreRecord();
		r.userId = u.userId;
		r.title = title;
		r.scoreNum = scoreNum;
		r.createTime = time;
		server.data.scoreRecords.add(r);
	}

	/**
	 * The answer is stored in the phone's own database, not on the server.
	 */
	private void answeredHere(User u, String title, String awardType, String unitNum, String unit, String time) {
		AnswersInfo answer = new AnswersInfo();
		answer.setUid(String.valueOf(u.userId));
		answer.setTitle(title);
		answer.setAwardType(awardType);
		answer.setUnitNum(unitNum);
		answer.setUnitTypeName(unit);
		answer.setCreateTime(time);
		new DatabaseManagerQuestion(context).insertData(answer);
	}

	/** Asks for an SMS code and waits for the app to show the server's answer. */
	private void sendCode(View button) {
		// Counting toasts first makes the wait need a new toast, not one left over from an earlier
		// code request.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		until("the SMS code", () -> ShadowToast.shownToastCount() > shown && "验证码已发送，请注意查收".equals(lastToast()));
	}

	/** A task the user took, as the task screens record it. */
	private void took(User u, int taskid, int audit, String time) {
		TaskRoutes.Record r = new TaskRoutes.Record();
		r.userId = u.userId;
		r.lgn = u.lgn;
		r.taskid = taskid;
		r.audit = audit;
		r.accepttime = time;
		// Records go into the server's task routes, where the task screens keep their takes.
		TaskRoutes.of(server).records.add(r);
	}

	private void award(User u, String title, int awardType, float unitNum, String unit, int auditStatus, String time) {
		Data.AwardRecord r = new Data.AwardRecord();
		r.userId = u.userId;
		r.questionTitle = title;
		r.awardType = awardType;
		r.unitNum = unitNum;
		r.unitTypeName = unit;
		r.auditStatus = auditStatus;
		r.createTime = time;
		server.data.awards.add(r);
	}

	private static MyAccountActivity account(MainActivity main) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// fragments; position 2 is the account tab.
		return (MyAccountActivity) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
	}

	private void returnTo(Activity caller, Activity finished) {
		// The finished screen's result code and data are delivered to the caller as an activity
		// result, with the finished screen's intent as the request.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		until("the caller's refresh", () -> true);
	}

	private static View drawer(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static int drawable(Activity activity, int id) {
		return drawable(activity.getWindow().getDecorView(), id);
	}

	private static int drawable(View parent, int id) {
		// The Robolectric shadow gives the resource id the image's drawable was created from.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The code of the newest SMS in the server's outbox. */
	private String smsCode() {
		String sms = server.outbox.get(server.outbox.size() - 1);
		// The code is taken to be the last 6 characters of the newest SMS in the outbox.
		return sms.substring(sms.length() - 6);
	}

	private static String group(View parent, int listId, int position) {
		return group((ExpandableListView) parent.findViewById(listId), position);
	}

	private static String group(ExpandableListView list, int position) {
		// A group header's text is read from a newly made group view, not from a view on screen.
		return text(list.getExpandableListAdapter().getGroupView(position, false, null, list), R.id.applyTxt);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
