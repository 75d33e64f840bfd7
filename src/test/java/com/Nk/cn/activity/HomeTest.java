/*
 * Covers the home tab of the main screen for the seed user. Each test starts a fresh login through
 * the shared base, then drives views by tap, touch and looper idling. Results are checked on the
 * test server's user record, such as the total score after a banner tap or sign-in, and on the
 * local databases that keep sign-in days and category counts. The rate-us test rewrites the stored
 * first-start time in shared preferences, so days pass without waiting.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerLastSignTime;
import com.Nk.cn.db.DatabaseManagerQuestionCatet;
import com.Nk.cn.widget.NotifiableViewFlipper;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** The home tab: banners, daily sign-in, categories, notices (with the drawer's list) and the rate-us question. */
public class HomeTest extends MainScreenBase {

	@Test
	public void aBannerTapEarnsItsScoreOnceADayAndOpensItsPage() throws Exception {
		start();
		NotifiableViewFlipper banners = home(R.id.viewFlipper);
		LinearLayout dots = home(R.id.ll);
		// Banners load asynchronously and the dot strip is filled with them, so two dots means
		// both banners are in the flipper.
		until("the banners", () -> dots.getChildCount() == 2);
		assertEquals(2, banners.getChildCount());
		assertDot(dots, 0);
		// Equal start and end x makes a tap; the first banner credits two points, so the total
		// goes from 120 to 122.
		touch(banners, 160, 160);
		until("the banner's score", () -> "积分+2".equals(lastToast()));
		assertEquals(122, demo().totalScore);
		// The banner's page is started only after a delay, so the looper is advanced two seconds
		// before the started activity is taken.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		HotDetailActivity page = next(main, HotDetailActivity.class);
		User demo = demo();
		// The page URL is the banner's link with the user's id, current tick and a fixed org code
		// appended.
		String user = "&uid=" + demo.userId + "&tick=" + demo.tick + "&ocode=LNHYZX";
		assertEquals("http://notice.example:8080/XTGLPT/notice/hot.aspx?hid=1" + user, url(page));
		assertEquals("热门推荐", title(page));

		// swiped to the next banner: today's banner score is had, so the tap opens it at once
		touch(banners, 250, 50);
		// A finger dragged from x 250 to 50 swipes to child 1 and moves the highlight to its dot.
		assertEquals(1, banners.getDisplayedChild());
		assertDot(dots, 1);
		touch(banners, 160, 160);
		page = next(main, HotDetailActivity.class);
		assertEquals("http://www.app.example/dl.aspx?source=android" + user, url(page));
		// The download page, fetched over HTTP, links the APK file.
		assertTrue(get(url(page)).contains("http://files.example:8080/download/app.apk"));
		// No second credit on the same day, so the total stays at 122.
		assertEquals(122, demo().totalScore);
	}

	/**
	 * Exactly one dot, the one at index lit, must use the highlighted drawable.
	 */
	private static void assertDot(LinearLayout dots, int lit) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			int dot = drawableId(((ImageView) dots.getChildAt(i)).getDrawable());
			assertEquals(i == lit ? R.drawable.hot_dot_highlight : R.drawable.hot_dot, dot);
		}
	}

	@Test
	public void signingInCreditsTheDailyScoreAndTheButtonStaysSignedThatDay() {
		// With the server pinned to noon, the later one-hour shift stays within the same day.
		serverAtNoon();
		start();
		tap(home(R.id.signIn));
		TextView score = home(R.id.signScore);
		// Five points are credited, so 120 becomes 125.
		until("the sign-in score", () -> "+5".equals(text(score))); // shown for a second
		assertSigned();
		assertEquals(125, demo().totalScore);
		DatabaseManagerLastSignTime signDays = new DatabaseManagerLastSignTime(context);
		// The sign-in day is written to the local database under the user id; polling waits for
		// that write.
		until("the sign-in day kept", () -> signDays.queryData(String.valueOf(demo().userId)).size() == 1);

		// One hour later by the server's clock, a new start finds today signed and keeps the
		// button disabled.
		server.clockOffsetMs += TimeUnit.HOURS.toMillis(1);
		start();
		until("the signed button", () -> !home(R.id.signIn).isEnabled());
		assertSigned();
		openDrawer();
		until("the new total", () -> "125".equals(text(drawer(R.id.totalScore))));
	}

	@Test
	public void aSecondSignInTheSameDayIsRefusedByTheServer() {
		serverAtNoon();
		// Storing today's date, the first ten characters of the server's time text, as already
		// credited makes the server refuse the tap.
		demo().credited.put(1, server.nowText().substring(0, 10)); // signed in today on another phone
		start();
		tap(home(R.id.signIn));
		until("the refusal", () -> "今天已经领取过了，明天再来吧".equals(lastToast()));
		assertSigned();
		// A refused sign-in shows no score text and leaves the total at 120.
		assertEquals(View.GONE, home(R.id.signScore).getVisibility());
		assertEquals(120, demo().totalScore);
	}

	private void assertSigned() {
		assertFalse(home(R.id.signIn).isEnabled());
		assertEquals(R.drawable.replyes, drawableId(((ImageView) home(R.id.signInFlag)).getDrawable()));
	}

	@Test
	public void theSixCategoriesMarkNewQuestionnairesUntilOpened() {
		start();
		GridView grid = home(R.id.grid);
		until("the categories", () -> grid.getAdapter() != null);
		// The first three categories start with questionnaires not yet seen.
		assertTiles(grid, true, true, true, false, false, false);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The category screen is started for a result and receives the tile's index as categoryId.
		IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TswjActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(0, list.intent.getIntExtra("categoryId", -1));
		DatabaseManagerQuestionCatet seen = new DatabaseManagerQuestionCatet(context);
		// Opening the first category stores its count of 4 in the local database; that stored
		// count keeps its new mark off, even after a fresh start.
		until("the category's count kept", () -> seen.queryData("cate1", demo().userId) == 4);
		backToMain(TswjActivity.class);
		assertTiles(grid, false, true, true, false, false, false);

		start();
		GridView later = home(R.id.grid);
		until("the categories", () -> later.getAdapter() != null);
		assertTiles(later, false, true, true, false, false, false);
	}

	private void assertTiles(GridView grid, boolean... isNew) {
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			// Tile labels follow the order of the server's category array.
			assertEquals(server.data.categories[i], text(tile.findViewById(R.id.txt)));
			assertEquals("new dot of " + i, isNew[i], tile.findViewById(R.id.isNew).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void noticesOpenFromTheDrawerAndSeenOnesLeaveTheBadges() {
		start();
		View badge = home(R.id.badge);
		View newTag = drawer(R.id.newTag);
		// Both the home badge and the drawer's new tag start visible while there are unseen
		// notices.
		until("the badges", () -> badge.getVisibility() == View.VISIBLE && newTag.getVisibility() == View.VISIBLE);
		openDrawer();
		tap(drawer(R.id.systemInfo));
		SystemInfoActivity notices = next(main, SystemInfoActivity.class);
		assertEquals("系统通知", title(notices));
		ListView rows = find(notices, R.id.noticeList);
		assertEquals(2, rows.getAdapter().getCount()); // the withdrawn one is not listed
		assertRow(rows, 0, "兑换规则调整", true);
		assertRow(rows, 1, "新版本上线", true);
		assertEquals("发布日期：2026-12-10", text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.date)));
		assertEquals("http://answer.example:8080/XTGLPT/notice/notice2.html?ocode=LNHYZX", url(open(notices, 0)));
		// Opening row 0 removes its new tag; row 1 is still unseen, so the drawer tag stays
		// visible after returning.
		assertRow(rows, 0, "兑换规则调整", false);
		tap(find(notices, R.id.back));
		backToMain(SystemInfoActivity.class);
		assertEquals(View.VISIBLE, newTag.getVisibility());

		tap(drawer(R.id.systemInfo));
		notices = next(main, SystemInfoActivity.class);
		assertEquals("http://answer.example:8080/XTGLPT/notice/notice1.html?ocode=LNHYZX", url(open(notices, 1)));
		tap(find(notices, R.id.back));
		backToMain(SystemInfoActivity.class);
		// With both notices seen, the drawer tag turns invisible at once, while the home badge
		// follows later, hence the wait.
		assertEquals(View.INVISIBLE, newTag.getVisibility());
		until("the home badge gone", () -> badge.getVisibility() == View.INVISIBLE);
	}

	private NoticeDetailActivity open(SystemInfoActivity notices, int row) {
		ListView rows = find(notices, R.id.noticeList);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return next(notices, NoticeDetailActivity.class);
	}

	private static void assertRow(ListView rows, int position, String title, boolean isNew) {
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals(title, text(row.findViewById(R.id.noticeTitle)));
		assertEquals(isNew, row.findViewById(R.id.newTag).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rateUsAsksAfterAWeekWithItsThreeChoices() {
		start();
		assertNull("no question in the first week", shadowOf(main).getNextStartedActivity());
		SharedPreferences asked = context.getSharedPreferences("showDialogTime", 0);
		// The first start stores a seven-day interval, in seconds, under tm.
		assertEquals(TimeUnit.DAYS.toSeconds(7), asked.getLong("tm", 0));
		// Eight days since the first start is more than seven, so resuming the main screen starts
		// the question.
		firstStartDaysAgo(asked, 8);
		backToMain();
		CommActivity rate = next(main, CommActivity.class);
		tap(find(rate, R.id.xz));
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.zenrelor.surveyapp"), market.getData());
		// Opening the market page leaves the question screen open.
		assertFalse(rate.isFinishing());

		tap(find(rate, R.id.mm)); // later: in 15 days
		assertTrue(rate.isFinishing());
		// After the later choice, 8 days is below the new interval and asks nothing, while 16 days
		// asks again.
		firstStartDaysAgo(asked, 8);
		backToMain();
		assertNull(shadowOf(main).getNextStartedActivity());
		firstStartDaysAgo(asked, 16);
		backToMain();
		rate = next(main, CommActivity.class);
		tap(find(rate, R.id.hx)); // never
		assertTrue(rate.isFinishing());
		// After the never choice, even 3650 days later no question is started.
		firstStartDaysAgo(asked, 3650);
		backToMain();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Time passes: the question's clock started the given days ago. */
	private static void firstStartDaysAgo(SharedPreferences asked, int days) {
		// The stored time is in seconds like tm: now in seconds minus days times 86400; commit
		// writes synchronously before the resume reads it.
		asked.edit().putLong("time", System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(days)).commit();
	}
}
