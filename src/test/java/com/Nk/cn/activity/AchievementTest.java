/*
 * Drives the rankings and achievements screen, and the achievements manager, for the logged-in
 * seed user against the in-process test server. The first test switches the two radio tabs and
 * waits for the achievement grid to fill. It then reads each tile's name and icon, and opens the
 * detail panel of an obtained tile and of a hidden one. The second test loads the catalog and then
 * the user's own achievements, in that order, because the first handler starts the second load. It
 * then sends reports and reads the server's stored state to see which ones it accepted.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.AchievementsManagerHandler;
import com.Nk.cn.util.StringUtils;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;
import com.zenrelor.server.AchievementRoutes;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** RAActivity (rankings and achievements, of another version; nothing starts it, so it is started directly). */
public class AchievementTest extends AppTest {

	/**
	 * Casts the found view to TextView, so an id naming another kind of view throws and fails the
	 * test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsSwitchAndTheAchievementsTabShowsTheCatalogWithTheUsersOwnAndTheirPanels() throws Exception {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// setup() runs create, start and resume, so the layout and its first tab state exist
		// before any assertion.
		RAActivity ra = Robolectric.buildActivity(RAActivity.class).setup().get();
		assertEquals("排行榜与成就", ((TextView) ra.findViewById(R.id.title)).getText().toString());
		RadioButton rankings = (RadioButton) ra.findViewById(R.id.btnRankings);
		RadioButton achievements = (RadioButton) ra.findViewById(R.id.btnAchievement);
		View rankingsLayout = ra.findViewById(R.id.rankingsLayout);
		ViewGroup achievementLayout = (ViewGroup) ra.findViewById(R.id.achievementLayout);
		// At start the rankings button is checked, its layout is shown and the achievement layout
		// is gone.
		assertTrue(rankings.isChecked());
		assertEquals(View.VISIBLE, rankingsLayout.getVisibility());
		assertEquals(View.GONE, achievementLayout.getVisibility());

		// One click unchecks rankings and also swaps which layout is visible; each of the next
		// three asserts checks one part of that switch.
		achievements.performClick();
		assertFalse(rankings.isChecked());
		assertEquals(View.GONE, rankingsLayout.getVisibility());
		assertEquals(View.VISIBLE, achievementLayout.getVisibility());
		// The grid is taken as the achievement layout's first child, so a change in that layout's
		// child order breaks this cast.
		GridView grid = (GridView) achievementLayout.getChildAt(0);
		// The catalog arrives asynchronously, so the test polls until the adapter holds all five
		// seeded achievements before it builds any tile.
		until("the achievements", () -> grid.getAdapter().getCount() == 5);
		List<String> names = new ArrayList<>();
		List<Integer> icons = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			// getView with a null convertView inflates a fresh tile each time, so each tile is
			// read as the adapter builds it.
			View item = grid.getAdapter().getView(i, null, grid);
			names.add(text(item, R.id.achievementName));
			// The shadow keeps the resource id the drawable was created from, so icons can be
			// compared with drawable constants.
			icons.add(shadowOf(((ImageView) item.findViewById(R.id.achievementIcon)).getDrawable()).getCreatedFromResId());
		}
		// by type (score, money), then by aid; hidden ones unnamed until obtained; the seed user has the first
		assertEquals(List.of("初出茅庐", "积少成多", "? ? ?", "第一桶金", "? ? ?"), names);
		// Hidden achievements that are not yet obtained share one secret icon, just as they share
		// the masked name.
		assertEquals(List.of(R.drawable.achievement_score_1_1_m, R.drawable.achievement_score_2_0_m,
				R.drawable.secret_achievement_m, R.drawable.achievement_money_1_0_m, R.drawable.secret_achievement_m), icons);

		// The panel that a tile click opens sits in this root layout and is taken as its last
		// child.
		ViewGroup root = (ViewGroup) ra.findViewById(R.id.achievementsRootLayout);
		// Position 0 is the achievement the seed user already holds, so its panel shows the name,
		// the description and the obtained time.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		View detail = root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("初出茅庐", text(detail, R.id.tvName));
		assertEquals("累计获得100积分", text(detail, R.id.tvDescr));
		assertEquals("获得时间：2016-03-01 10:20:30", text(detail, R.id.tvObtainedDate));
		// Closing hides the panel (GONE) and does not remove it.
		detail.findViewById(R.id.btnClose).performClick();
		assertEquals(View.GONE, detail.getVisibility());

		// Position 4 is a hidden achievement that is not yet obtained; its panel is again the
		// root's last child.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		View locked = root.getChildAt(root.getChildCount() - 1);
		assertEquals(View.VISIBLE, locked.getVisibility());
		assertEquals("? ? ?", text(locked, R.id.tvName));
		assertEquals("隐藏成就，等你来发现", text(locked, R.id.tvDescr));
		// A locked panel has no obtained-date view at all, so the lookup gives null and not an
		// empty text.
		assertNull(locked.findViewById(R.id.tvObtainedDate));

		rankings.performClick();
		assertFalse(achievements.isChecked());
		assertEquals(View.VISIBLE, rankingsLayout.getVisibility());
		assertEquals(View.GONE, achievementLayout.getVisibility());
	}

	/**
	 * Nothing in this version reports an achievement (obtainAchievement and checkAchievementAchieved have no caller);
	 * this runs the manager's own report against the server: the check code the app computes is accepted, a forged
	 * one is refused, and the user's list then holds the new achievement.
	 */
	@Test
	public void aReachedAchievementIsReportedWithTheAppsCheckCodeAndAForgedOneRefused() throws Exception {
		// The server's own User record supplies the score and charged amount that the manager
		// compares with achievement thresholds.
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		User user = server.data.find(DEMO_USER);
		AchievementsManager manager = new AchievementsManager(main);
		boolean[] loaded = new boolean[1];
		// The user's list is requested only from inside the catalog's handler, and only that inner
		// handler sets loaded; the one-element array lets the anonymous classes write a value the
		// polling lambda reads.
		manager.loadAchievements(new AchievementsManagerHandler() {
			@Override
			public void complete(boolean success) {
				manager.loadSelfAchievements(new AchievementsManagerHandler() {
					@Override
					public void complete(boolean success) {
						loaded[0] = success;
					}
				});
			}
		});
		until("the catalog and the user's achievements", () -> loaded[0]);
		// The seed score reaches no score achievement that is still missing, while the charged
		// amount reaches exactly one money achievement.
		assertTrue(manager.checkAchievementAchieved(AchievementsManager.TYPE_SCORE, user.totalScore).isEmpty());
		List<Achievement> reached = manager.checkAchievementAchieved(AchievementsManager.TYPE_MONEY, user.chargedAmount);
		assertEquals(1, reached.size());
		Achievement firstMoney = reached.get(0);
		assertEquals(201, firstMoney.getAid());

		// A Boolean rather than a boolean, so that null means the answer has not arrived yet; it
		// is reset to null before the second report.
		Boolean[] result = new Boolean[1];
		AchievementsManagerHandler done = new AchievementsManagerHandler() {
			@Override
			public void complete(boolean success) {
				result[0] = success;
			}
		};
		// The forged report pairs aid 201 with the code of the first entry in the first catalog
		// group, a code that belongs to another achievement.
		String otherCode = manager.getAchievements().get(0).get(0).getCode();
		manager.obtainAchievement(new Achievement(new JSONObject().put("aid", 201).put("code", otherCode)), done);
		until("the forged report's answer", () -> result[0] != null);
		assertFalse(result[0]);
		// obtained is the server's map for this user; the same reference is checked again after
		// the genuine report and then shows 201.
		Map<Long, String> obtained = AchievementRoutes.state(server).of(user.userId);
		assertFalse(obtained.containsKey(201L));

		result[0] = null;
		// The genuine report sends the Achievement as it was loaded, carrying the code the app
		// computed for it.
		manager.obtainAchievement(firstMoney, done);
		until("the report's answer", () -> result[0] != null);
		assertTrue(result[0]);
		assertTrue(obtained.containsKey(201L));
		// Once 201 is held, the same amount no longer returns it.
		assertTrue(manager.checkAchievementAchieved(AchievementsManager.TYPE_MONEY, user.chargedAmount).isEmpty());

		List<Long> listed = new ArrayList<>();
		manager.requestUserAchievements(user.userId, new AchievementsManagerHandler() {
			@Override
			public void complete(boolean success, ArrayList<UserAchievement> uas) {
				for (UserAchievement ua : uas) listed.add(ua.getAid());
			}
		});
		// Polling on a non-empty list waits for the handler to fill it.
		until("the user's achievements", () -> !listed.isEmpty());
		// Both held achievements are listed in this order: the seeded 101 and the newly reported
		// 201.
		assertEquals(List.of(101L, 201L), listed);
		// check codes are md5 as 32 hex digits, leading zeros kept
		assertEquals("02E74F10E0327AD868D138F2B4FDD6F0", StringUtils.md5("27"));
	}
}
