package com.Nk.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;


import com.Nk.cn.activity.LoginActivity;
import com.Nk.cn.activity.LogoAcitivity;
import com.Nk.cn.activity.MainActivity;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.Version;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.zenrelor.server.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in its host (Robolectric) against the backend stand-in, started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seed user of stubs/server/com/zenrelor/server/core.json. */
	protected static final String DEMO_USER = "13800000001", DEMO_PASSWORD = "123456";

	protected BackendServer server;
	protected Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = new BackendServer().start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app keeps its login in statics; a new test is a new process
		LoginActivity.userLoginResultInfo = null;
		LoginActivity.userDetailResultInfo = null;
		MainActivity.sysInfoResultInfo = null;
		java.lang.reflect.Field gvm = com.Nk.cn.util.GlobalVarManager.class.getDeclaredField("instance");
		gvm.setAccessible(true);
		gvm.set(null, null); // its context is the previous test's application
		java.lang.reflect.Field queue = com.Nk.cn.util.SendData.class.getDeclaredField("mQueue");
		queue.setAccessible(true);
		// the requests that the previous test left unanswered hold back their URLs in its queue
		if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).stop();
		queue.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
		// the app puts its crash handler before the one it finds (UDZApplication); the next test is a new process
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Runs the main looper (server answers, posts) until the condition holds, for at most 15 s. */
	protected void until(String what, BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen that `from` starts next, checks its class and starts it. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		until(type.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** The app's start: the manifest's launcher activity, past its 500 ms splash. */
	protected LogoAcitivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull(launcher);
		assertEquals(LogoAcitivity.class.getName(), launcher.getComponent().getClassName());
		return launch(launcher);
	}

	/** The splash started by `intent`, past its 500 ms wait (which its worker posts a moment after it is seen). */
	protected LogoAcitivity launch(Intent intent) {
		LogoAcitivity logo = Robolectric.buildActivity(LogoAcitivity.class, intent).setup().get();
		until("the splash's worker", () -> Version.readVersion(logo).equals("1"));
		// the worker posts its 500 ms wait on its own looper, maybe after a first step of the clock: time goes on
		// until the splash moves on (it finishes, or tells why not)
		int toasts = ShadowToast.shownToastCount();
		until("the splash to move on", () -> {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return logo.isFinishing() || ShadowToast.shownToastCount() > toasts;
		});
		return logo;
	}

	/** A later start of the app with a stored login, as a past session left it: auto-login into MainActivity. */
	protected MainActivity startLoggedIn(String lgn, String password) {
		Version.writeVersion(context, "1");
		UseInfo.writeFirstUse(context, false);
		storeLogin(lgn, password);
		return next(launch(), MainActivity.class);
	}

	/** A login that a past session stored. */
	protected void storeLogin(String lgn, String password) {
		UseInfo.writeHasLogin(context, true);
		UseInfo.writeIsOnline(context, true);
		UserLoginResultInfo info = new UserLoginResultInfo();
		info.setUserName(lgn);
		info.setUserPwd(password);
		info.setLoginType(1);
		info.setOcode("LNHYZX");
		LoginInfo.writeUserInfo(context, info);
	}

	/** Fetches a page as a WebView would. */
	protected static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
