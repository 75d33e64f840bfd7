/*
 * Exercises the five-page intro screen on a first run. The pager is stepped page by page while the
 * indicator dots follow, and the start button on the last page either logs in with a stored login
 * and opens the main screen, or falls back to the login screen. The @Before resets two pieces of
 * state that outlive a test, a static flag and the stored first-use marker.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.Nk.cn.AppTest;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** GuideActivity (the intro of another version; nothing starts it, so it is started directly). */
public class GuideTest extends AppTest {
	/**
	 * Dot view ids in page order; the dot at index i is the one expected to be highlighted on page
	 * i.
	 */
	private static final int[] DOTS = {R.id.guide_dot_0, R.id.guide_dot_1, R.id.guide_dot_2, R.id.guide_dot_3, R.id.guide_dot_4};

	@Before
	public void firstRun() {
		// The flag is static and survives across tests, so it is cleared here; a successful login
		// from the guide sets it to true.
		IndexActivity.showSurveyListByGuide = false;
		UseInfo.writeFirstUse(context, true);
	}

	/** Starts the guide and pages to its last page; returns the guide. */
	private GuideActivity guideAtLastPage(boolean checkDots) {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide);
		assertEquals(5, pager.getAdapter().getCount());
		// The loop starts at page 1 because page 0 is shown at launch, and it ends on the last
		// page, 4.
		for (int page = 1; page < 5; page++) {
			pager.setCurrentItem(page);
			// Idling the main looper runs the page-change callback that swaps the dot drawables
			// before they are checked.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; checkDots && i < 5; i++) {
				ImageView dot = (ImageView) guide.findViewById(DOTS[i]);
				int expected = i == page ? R.drawable.guide_dot_highlight : R.drawable.guide_dot;
				assertEquals("dot " + i + " on page " + page, expected, shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
		}
		return guide;
	}

	@Test
	public void pagesWithDotsThenStartLogsInWithTheStoredLogin() {
		storeLogin(DEMO_USER, DEMO_PASSWORD);
		GuideActivity guide = guideAtLastPage(true);
		guide.findViewById(R.id.btnStart).performClick();

		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		User user = server.data.find(DEMO_USER);
		UserLoginResultInfo stored = LoginInfo.readUserInfo(context);
		assertEquals(user.userId, stored.getUserId());
		assertEquals(user.tick, stored.getTick());
		// Pressing start clears the first-use marker on both paths.
		assertFalse(UseInfo.readFirstUse(context));
		assertTrue(IndexActivity.showSurveyListByGuide);
		assertEquals("onProfileSignIn " + user.userId, ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
	}

	@Test
	public void startOpensLoginWithoutAStoredLoginOrWhenTheLoginAnswerIsUnreadable() {
		GuideActivity guide = guideAtLastPage(false);
		guide.findViewById(R.id.btnStart).performClick();
		next(guide, LoginActivity.class);
		assertFalse(UseInfo.readFirstUse(context));

		// The static login answer left by the first pass is cleared, so the second start must log
		// in again.
		LoginActivity.userLoginResultInfo = null; // a later start of the app, with a stored login
		storeLogin(DEMO_USER, DEMO_PASSWORD);
		// The login route answers with plain text instead of JSON; parsing fails, the guide logs
		// the JsonSyntaxException and opens login instead of the main screen.
		server.route("/PTSERVICEV2/login", req -> "服务器维护中");
		guide = guideAtLastPage(false);
		guide.findViewById(R.id.btnStart).performClick();
		next(guide, LoginActivity.class);
		assertFalse(IndexActivity.showSurveyListByGuide);
		assertTrue(ShadowLog.getLogsForTag("GuideActivity").get(0).msg.contains("JsonSyntaxException"));
	}
}
