/*
 * Drives the app through third-party sign-in, push notifications and crash logging, with each of
 * the three tests starting from its own fresh state. The sign-in test clicks the three third-party
 * buttons, replays a return to the login screen, and checks that nothing is stored or started. The
 * push test sends the opened-notification broadcast twice: first with no task running, then with a
 * task whose top activity is MainActivity. The crash test makes worker threads throw. It checks
 * the zipped logs that the default handler leaves on storage while the server is down and uploads
 * once it is back.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.AppTest;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.Version;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.UDZApplication;
import com.vellarex.QQAccessTokenKeeper;
import com.vellarex.SinaAccessTokenKeeper;
import com.vellarex.WXAccessTokenKeeper;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Third-party sign-in (answered as cancelled by the user), push notifications, crash logs. */
public class SignInPushCrashTest extends AppTest {

	@Test
	public void cancelledThirdPartySignInStaysOnLogin() {
		// A stored version and a finished first use make launch() skip the intro and land on
		// LoginActivity; StartTest shows that a first run shows the intro instead.
		Version.writeVersion(context, "1");
		UseInfo.writeFirstUse(context, false);
		LoginActivity login = next(launch(), LoginActivity.class);
		// QQ and Weibo are tapped first, and idling the main looper lets their cancelled answers
		// run before WeChat is tried.
		login.findViewById(R.id.qq).performClick();
		login.findViewById(R.id.wb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.wx).performClick();
		// WeChat answers in WXEntryActivity; then the user is back on the login screen
		assertTrue(next(login, WXEntryActivity.class).isFinishing());
		// The pause and resume replay the user coming back from the WeChat screen, and idling lets
		// any work they post run before the checks below.
		new Instrumentation().callActivityOnPause(login);
		new Instrumentation().callActivityOnResume(login);
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled sign-in leaves no callback flag, opens no screen, shows no toast and stores
		// no open ID or uid for any of the three services.
		assertFalse(WXEntryActivity.WX_CALL_BACK);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(lastToast());
		assertEquals("", QQAccessTokenKeeper.readOpenID(login));
		assertEquals("", WXAccessTokenKeeper.readOpenID(login));
		assertEquals("", SinaAccessTokenKeeper.readAccessToken(login).getUid());
	}

	@Test
	public void openedPushNotificationStartsTheAppUnlessItIsRunning() {
		// The broadcast carries the app's package as its category and an alert text that must
		// reach the started screen unchanged.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
				.putExtra(JPushInterface.EXTRA_ALERT, "新问卷上线啦");
		context.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		// Started from a receiver and not from an activity, the intent needs
		// FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP is expected with it, and no other flag.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogoAcitivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
		assertEquals("新问卷上线啦", started.getStringExtra(JPushInterface.EXTRA_ALERT));
		// Launching the forwarded intent on a fresh install goes on to the intro screen, as a tap
		// on the app icon does.
		next(launch(started), GuaidActivity.class);

		// the app's task is running: the tap on the notification opens nothing more
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, MainActivity.class);
		// The shadow ActivityManager now reports one running task with MainActivity on top, which
		// is what the receiver checks before starting anything.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		context.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndZipped() throws Exception {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// Signing in must leave the application's handler installed as the JVM-wide default, so an
		// exception thrown on any thread reaches it.
		assertSame(UDZApplication.udzExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());
		long userId = server.data.find(DEMO_USER).userId;
		File dir = new File(Constants.SD, "udz/logs");
		// while the crash-log server is down, the zip stays on SD; the next crash's upload takes it along
		server.stop();
		crash("first crash");
		File[] waiting = dir.listFiles();
		assertEquals(1, waiting.length);
		// The name is udz_crash_, the user id, an underscore and at least 18 digits; for example a
		// user id of 7 gives udz_crash_7_ followed by 18 or more digits and .zip.
		assertTrue(waiting[0].getName().matches("udz_crash_" + userId + "_\\d{18,}\\.zip"));
		server.start();
		// The second crash's upload sends its own zip together with the one left waiting, so the
		// directory is empty afterwards and the server holds exactly 2 files.
		crash("second crash");
		assertEquals(0, dir.listFiles().length);
		Map<String, byte[]> uploaded = server.ftpFiles();
		assertEquals(2, uploaded.size());
		for (Map.Entry<String, byte[]> file : uploaded.entrySet()) {
			assertTrue(file.getKey().matches("udz_crash_" + userId + "_\\d{18,}\\.zip"));
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.getValue()))) {
				// Each zip holds one entry named like the zip but ending in .log.
				assertEquals(file.getKey().replace(".zip", ".log"), zip.getNextEntry().getName());
				String log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				// The log opens with six header lines separated by CRLF: user id, login count,
				// market, version, device model and system release.
				assertTrue(log.startsWith("User: " + userId + "\r\nLogin: 1\r\nMarket: baidu-zenrelor\r\nVersion: 1.0\r\nDevice: "
						+ Build.MODEL + "\r\nSystem: " + Build.VERSION.RELEASE + "\r\n"));
				// The zip left on storage after the first crash is the first crash's log; the
				// other upload belongs to the second crash.
				String what = file.getKey().equals(waiting[0].getName()) ? "first crash" : "second crash";
				// The trace's first frame is in this class, because the lambda in crash() throws
				// the exception.
				assertTrue(log.contains("java.lang.IllegalStateException: " + what + "\r\n\t" + getClass().getName()));
			}
		}
	}

	/** Crashes a worker thread: the crash handler has uploaded what it could once the thread has ended. */
	private static void crash(String what) throws InterruptedException {
		// Nothing catches the exception in run(), so it goes to the default uncaught-exception
		// handler installed at sign-in.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(what);
		});
		worker.start();
		// The JVM runs that handler on the dying thread before it terminates, so join() returns
		// only after the handler's zip and upload work is done.
		worker.join();
	}
}
