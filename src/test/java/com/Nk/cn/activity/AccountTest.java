/*
 * Drives the account screens end to end against the BackendServer that AppTest starts for each
 * test: registration with an SMS code and an inviter, password login, automatic login from a
 * stored session, forgotten and changed passwords, and logout. Each test taps real views, then
 * uses until() to let the main looper handle the server's answers. It checks the toast text, the
 * server's records (users, outbox, tick) and what LoginInfo and UseInfo keep on the device.
 * loginScreen and startLoggedIn reach a starting screen, and open taps a view and returns the
 * activity it starts.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.Version;
import com.android.volley.NetworkDispatcher;
import com.zenrelor.server.BackendServer;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 4: register, log in, auto-login, forgot password, change password, log out. */
public class AccountTest extends AppTest {
	private static final String PHONE = "13912345678";

	@Test
	public void registerGetsTheSmsCodeAndLogsInWithTheRegistrationScore() {
		// The inviter's count is read first; typing the inviter's userId as the share code must
		// raise it by exactly one.
		User inviter = server.data.find(DEMO_USER);
		int invites = inviter.inviteNum;
		LoginActivity login = loginScreen();
		RegistActivity reg = open(login, R.id.regist, RegistActivity.class);
		AggreetmentActivity agreement = open(reg, R.id.aggreement, AggreetmentActivity.class);
		assertEquals("http://www.app-host.example/html5/other/agreement.aspx",
				shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
		agreement.findViewById(R.id.back).performClick();
		assertTrue(agreement.isFinishing());

		type(reg, R.id.phoneNum, PHONE);
		// The code is read from the server's outbox, so the test never has to guess it.
		String code = smsCode(reg);
		type(reg, R.id.veryCode, code);
		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.confirmPwd, "abc123");
		type(reg, R.id.shareCode, String.valueOf(inviter.userId));
		// The agreement box starts checked, and registering needs it checked.
		assertTrue(((CheckBox) reg.findViewById(R.id.check)).isChecked());
		reg.findViewById(R.id.right_txt).performClick();
		until("registration", () -> "注册成功".equals(lastToast()));
		User u = server.data.find(PHONE);
		// The server's record holds BackendServer.md5 of the typed password.
		assertEquals(BackendServer.md5("abc123"), u.pd);
		assertEquals(invites + 1, inviter.inviteNum);

		// RegistActivity's result goes back to the login screen, which is expected to log in by
		// itself and open MainActivity.
		back(reg, login);
		next(login, MainActivity.class);
		// The first login after registering credits 100 points: the toast is the score string
		// followed by 100, and the server's totalScore is 100.
		assertEquals(login.getString(R.string.score) + "100", lastToast());
		assertEquals(100, u.totalScore);
		assertEquals(u.userId, LoginActivity.userLoginResultInfo.getUserId());
		// The device stores the tick the server issued, so later requests carry that session.
		assertEquals(u.tick, LoginInfo.readUserInfo(context).getTick());
	}

	@Test
	public void registrationRefusesATakenPhoneAWrongCodeAShortPasswordAndAnUncheckedAgreement() {
		// The user count is taken first, because no refused attempt may add a user.
		int users = server.data.users.size();
		RegistActivity reg = open(loginScreen(), R.id.regist, RegistActivity.class);
		type(reg, R.id.phoneNum, DEMO_USER);
		reg.findViewById(R.id.getVerificationCode).performClick();
		until("the refusal", () -> "该手机号已注册".equals(lastToast()));
		// A taken phone number gets no SMS at all.
		assertTrue(server.outbox.isEmpty());

		// Ninety seconds of looper time let any running countdown end, so the get-code button is
		// enabled again for the second phone.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertTrue(reg.findViewById(R.id.getVerificationCode).isEnabled());
		type(reg, R.id.phoneNum, PHONE);
		String code = smsCode(reg);
		type(reg, R.id.veryCode, code);
		type(reg, R.id.pwd, "abc12");
		type(reg, R.id.confirmPwd, "abc12");
		reg.findViewById(R.id.right_txt).performClick();
		// A five-character password is refused on the device before any request, so the toast is
		// checked at once, without until().
		assertEquals("密码长度不够", lastToast());
		type(reg, R.id.pwd, "abc123");
		type(reg, R.id.confirmPwd, "abc123");
		// This tap unchecks the agreement; the tap further down checks it again.
		reg.findViewById(R.id.check).performClick();
		reg.findViewById(R.id.right_txt).performClick();
		assertEquals("请同意协议", lastToast());

		reg.findViewById(R.id.check).performClick();
		// Picks a code that differs from the real one, whatever six digits the server sent.
		type(reg, R.id.veryCode, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.right_txt).performClick();
		until("the refusal", () -> "验证码错误".equals(lastToast()));
		assertEquals(users, server.data.users.size());
		// No result reaches the login screen, so nothing triggers a login.
		assertNull(shadowOf(reg).getResultIntent());
	}

	@Test
	public void logInWithAccountAndPassword() {
		LoginActivity login = loginScreen();
		type(login, R.id.userName, DEMO_USER);
		type(login, R.id.pwd, DEMO_PASSWORD);
		login.findViewById(R.id.login).performClick();
		MainActivity main = next(login, MainActivity.class);
		assertEquals("登录成功", lastToast());
		User u = server.data.find(DEMO_USER);
		assertEquals(u.tick, LoginInfo.readUserInfo(context).getTick());
		// the drawer's balances come from a request with the tick
		TextView score = (TextView) drawer(main).findViewById(R.id.totalScore);
		// Waiting for the text "120" (the demo user's score) waits for the balance request that
		// carries the tick.
		until("the balances", () -> "120".equals(score.getText().toString()));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入账号和密码!", lastToast());
		type(login, R.id.userName, DEMO_USER);
		type(login, R.id.pwd, "654321");
		login.findViewById(R.id.login).performClick();
		until("the refusal", () -> "用户名或密码错误".equals(lastToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login leaves the server's tick at 0, the same value logout sets.
		assertEquals(0, server.data.find(DEMO_USER).tick);
	}

	@Test
	public void aLaterStartWithAStoredLoginLogsInByItself() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		User u = server.data.find(DEMO_USER);
		// A nonzero tick shows that the automatic start made a real login request.
		assertTrue(u.tick != 0);
		assertEquals(u.tick, LoginActivity.userLoginResultInfo.getTick());
		assertEquals(u.userId, LoginInfo.readUserInfo(context).getUserId());
		View drawer = drawer(main);
		assertEquals(DEMO_USER, ((TextView) drawer.findViewById(R.id.lgn)).getText().toString());
		TextView name = (TextView) drawer.findViewById(R.id.displayName);
		until("the profile", () -> name.getText().toString().equals("您好，" + u.displayName));

		// with the server out of reach, the start says so and goes on to the login screen
		server.stop();
		LogoAcitivity logo = launch();
		assertEquals("请检查网络", lastToast());
		next(logo, LoginActivity.class);
	}

	@Test
	public void forgotPasswordSendsANewPasswordThatLogsIn() {
		LoginActivity login = loginScreen();
		FdpwdActivity fdpwd = open(login, R.id.fdpd, FdpwdActivity.class);
		type(fdpwd, R.id.TorE, DEMO_USER);
		fdpwd.findViewById(R.id.right_txt).performClick();
		until("the answer", () -> shadowOf((Application) context).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf((Application) context).getLatestPopupWindow();
		assertEquals("密码已经发送您的手机或邮箱，请注意查收！",
				((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
		String sms = server.outbox.get(server.outbox.size() - 1);
		assertTrue(sms, sms.startsWith(DEMO_USER + ": "));
		// The new password is the digits after the SMS's last non-digit; for example, "...: pwd
		// 482913" gives "482913".
		String password = sms.replaceAll(".*\\D", "");
		TextView send = (TextView) fdpwd.findViewById(R.id.right_txt);
		// The send button counts down, and after 90 s of looper time it shows its plain label
		// again.
		assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒后重新发送"));
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertEquals("发送", send.getText().toString());

		fdpwd.findViewById(R.id.back).performClick();
		assertTrue(fdpwd.isFinishing());
		// The old password now fails, which shows the reset changed it on the server.
		logIn(login, DEMO_USER, DEMO_PASSWORD);
		until("the refusal", () -> "用户名或密码错误".equals(lastToast()));
		logIn(login, DEMO_USER, password);
		next(login, MainActivity.class);
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// The drawer's change-password item is tapped in place, since the drawer view exists
		// without being opened.
		ChangePwdActivity change = open(main, drawer(main).findViewById(R.id.changePwd), ChangePwdActivity.class);
		type(change, R.id.opd, "111111");
		type(change, R.id.npd, "654321");
		type(change, R.id.cpd, "654321");
		change.findViewById(R.id.right_txt).performClick();
		// A wrong old password is refused before anything changes.
		until("the refusal", () -> "原密码错误".equals(lastToast()));
		type(change, R.id.opd, DEMO_PASSWORD);
		change.findViewById(R.id.right_txt).performClick();
		until("the change", () -> "密码修改成功".equals(lastToast()));
		assertEquals(BackendServer.md5("654321"), server.data.find(DEMO_USER).pd);

		change.findViewById(R.id.back).performClick();
		LoginActivity login = logOut(main);
		logIn(login, DEMO_USER, DEMO_PASSWORD);
		until("the refusal", () -> "用户名或密码错误".equals(lastToast()));
		logIn(login, DEMO_USER, "654321");
		next(login, MainActivity.class);
	}

	@Test
	public void logOutEndsTheSession() {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		User u = server.data.find(DEMO_USER);
		long tick = u.tick;
		// Counts Volley dispatcher threads before logout; the later check requires that the
		// requests made after it start no extra dispatchers.
		long dispatchers = dispatchers();
		logOut(main);
		assertEquals("您已退出登录", lastToast());
		assertEquals(0, u.tick);
		assertFalse(UseInfo.readHasLogin(context));

		// the main screen left behind still holds the old tick: the server no longer takes it
		ChangePwdActivity change = open(main, drawer(main).findViewById(R.id.changePwd), ChangePwdActivity.class);
		// The static login info still holds the tick the server has just dropped, so this request
		// goes out with an ended session.
		assertEquals(tick, LoginActivity.userLoginResultInfo.getTick());
		type(change, R.id.opd, DEMO_PASSWORD);
		type(change, R.id.npd, "654321");
		type(change, R.id.cpd, "654321");
		change.findViewById(R.id.right_txt).performClick();
		until("the refusal", () -> "登录已失效，请重新登录".equals(lastToast()));
		// The refused change leaves the stored password hash as it was.
		assertEquals(BackendServer.md5(DEMO_PASSWORD), u.pd);
		assertTrue("the requests share one queue", dispatchers() <= dispatchers);

		// the server's answer after the drawer has gone still ends the stored login
		MainActivity again = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		drawer(again).findViewById(R.id.logOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		android.support.v4.app.FragmentManager fragments = again.getSupportFragmentManager();
		// The drawer fragment is removed before the server answers, checking that the answer alone
		// still clears the stored login and the server tick.
		fragments.beginTransaction().remove(fragments.findFragmentById(R.id.id_right_menu)).commit();
		fragments.executePendingTransactions();
		until("the logout", () -> !UseInfo.readHasLogin(context) && u.tick == 0);
	}

	private static long dispatchers() {
		// Counts live threads of Volley's NetworkDispatcher class; a started RequestQueue runs its
		// own dispatcher threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** A later start of the app with nobody logged in: past the splash to the login screen. */
	private LoginActivity loginScreen() {
		// Version 1 and a past first use make the splash treat this as a later start, which leads
		// to the login screen.
		Version.writeVersion(context, "1");
		UseInfo.writeFirstUse(context, false);
		return next(launch(), LoginActivity.class);
	}

	private <T extends Activity> T open(Activity from, int id, Class<T> type) {
		return open(from, from.findViewById(id), type);
	}

	private <T extends Activity> T open(Activity from, View tap, Class<T> type) {
		tap.performClick();
		return next(from, type);
	}

	/**
	 * Sets the text straight on the field, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private void logIn(LoginActivity login, String user, String password) {
		type(login, R.id.userName, user);
		type(login, R.id.pwd, password);
		login.findViewById(R.id.login).performClick();
	}

	/** Taps "get code" and reads the code from the SMS that the server sent to the phone. */
	private String smsCode(RegistActivity reg) {
		// The outbox size before the tap is the index of the SMS this tap must add.
		int sent = server.outbox.size();
		reg.findViewById(R.id.getVerificationCode).performClick();
		until("the code", () -> "验证码已发送，请注意查收".equals(lastToast()));
		assertEquals(sent + 1, server.outbox.size());
		String sms = server.outbox.get(sent);
		assertTrue(sms, sms.startsWith(PHONE + ": "));
		// Keeps the digits after the last non-digit; for example, "13912345678: code 305812" gives
		// "305812".
		return sms.replaceAll(".*\\D", "");
	}

	/** The user's back button on `child`: it finishes, and Android hands its result to `parent`. */
	private void back(Activity child, Activity parent) {
		child.findViewById(R.id.back).performClick();
		assertTrue(child.isFinishing());
		// Robolectric does not deliver the result by itself, so the child's result code and intent
		// are handed to the parent here.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The side drawer's view (DrawerLayout never finishes opening here, so its views are tapped as they are). */
	private static View drawer(MainActivity main) {
		// The drawer is the fragment in id_right_menu; its view is null if the fragment never
		// built one.
		View drawer = main.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
		assertNotNull(drawer);
		return drawer;
	}

	/** Drawer -> log out -> confirm: the server's answer opens the login screen. */
	private LoginActivity logOut(MainActivity main) {
		drawer(main).findViewById(R.id.logOut).performClick();
		// Logout asks for confirmation in a dialog, and only the sure button sends the request.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure).performClick();
		return next(main, LoginActivity.class);
	}
}
