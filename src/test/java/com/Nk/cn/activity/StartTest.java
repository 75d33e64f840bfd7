/*
 * Checks what the first and later launches show: on a fresh install, launch() opens the three-page
 * intro, whose last page has a visible start button leading to the login screen. A second launch
 * in the same test then goes straight to LoginActivity because the intro has been seen.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Nk.cn.AppTest;
import com.zenrelor.surveyapp.R;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheIntroThenLoginLaterRunsGoStraightToLogin() {
		GuaidActivity intro = next(launch(), GuaidActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
		// The intro has exactly three pages, and the last page's indicator row holds one circle
		// per page.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After moving to index 2 and idling, the pager's last child view is taken to be the page
		// that was just shown.
		View lastPage = pager.getChildAt(pager.getChildCount() - 1);
		assertEquals(3, ((LinearLayout) lastPage.findViewById(R.id.circles)).getChildCount());
		View start = lastPage.findViewById(R.id.ty);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		LoginActivity login = next(intro, LoginActivity.class);
		// Tapping start finishes the intro, so Back from login does not return to it.
		assertTrue(intro.isFinishing());
		assertTrue(login.findViewById(R.id.userName) instanceof EditText);
		assertTrue(login.findViewById(R.id.pwd) instanceof EditText);

		// Later launches skip the intro and open the login screen directly.
		next(launch(), LoginActivity.class);
	}
}
