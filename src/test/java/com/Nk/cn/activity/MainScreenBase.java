package com.Nk.cn.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.util.Constants;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** The main screen as the seed user sees it after a start: its home tab, its drawer, the screens they open. */
abstract class MainScreenBase extends AppTest {
	protected MainActivity main;

	/** The storage card of a fresh phone: nothing downloaded yet (the card's folder outlives a test). */
	@Before
	public void emptyCard() {
		delete(new File(Constants.SD + "/udz"));
	}

	protected MainActivity start() {
		return main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
	}

	protected User demo() {
		return server.data.find(DEMO_USER);
	}

	/** The server's clock at noon today: a test's "same day" can't cross midnight. */
	protected void serverAtNoon() {
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		server.clockOffsetMs = noon.getTimeInMillis() - System.currentTimeMillis();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V find(Activity screen, int id) {
		return (V) screen.findViewById(id);
	}

	protected <V extends View> V home(int id) {
		return find(main, R.id.pager).findViewById(id);
	}

	protected <V extends View> V drawer(int id) {
		return find(main, R.id.id_right_menu).findViewById(id);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String title(Activity screen) {
		return text(find(screen, R.id.title));
	}

	protected static String url(Activity screen) {
		return shadowOf((WebView) find(screen, R.id.webView)).getLastLoadedUrl();
	}

	protected static int drawableId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** A tap as a user makes it: only an enabled view takes it. */
	protected static void tap(View view) {
		assertTrue(view.isEnabled());
		view.performClick();
		idle();
	}

	/** A finger on the view from x to toX (a tap when they are the same). */
	protected static void touch(View view, float x, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; x != toX && i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the home tab's avatar; nothing draws here, so the drawer's slide is run frame by frame. */
	protected void openDrawer() {
		tap(home(R.id.portraitPhoto));
		DrawerLayout layout = find(main, R.id.id_drawerLayout);
		for (int frame = 0; frame < 100 && !layout.isDrawerOpen(Gravity.LEFT); frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			layout.computeScroll();
		}
		assertTrue(layout.isDrawerOpen(Gravity.LEFT));
	}

	/** Back on the main screen from a screen it started (for a result, if one is named): it was paused, resumes. */
	protected void backToMain(Class<?>... forResult) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		for (Class<?> from : forResult) shadowOf(main).receiveResult(new Intent(main, from), Activity.RESULT_CANCELED, null);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
	}

	/** A file under the card's udz folder, where the app keeps its downloads. */
	protected static File udz(String name) {
		return new File(Constants.SD + "/udz", name);
	}

	protected static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	/** Waits for the start's survey engine download to end with UserInfo.js, and gives that file. */
	protected String engineInstalled() {
		until("UserInfo.js", () -> read(udz("js/UserInfo.js")).matches("(?s).*var begintime='\\d+';\n"));
		return read(udz("js/UserInfo.js"));
	}

	static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File each : files) delete(each);
		}
		file.delete();
	}
}
