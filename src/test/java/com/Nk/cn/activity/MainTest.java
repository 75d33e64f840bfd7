/*
 * Tests the main screen's shell for the seed user, built on the shared base that logs in, finds
 * views in the pager or drawer, taps and idles the looper. It covers the four bottom tabs, the
 * drawer's profile, what a start reports and installs on the storage card, the update offer and
 * its download service, cache clearing in settings, starts whose system info fails, the drawer's
 * web pages and the points mall's web view. Most checks compare app state with the test server's
 * data: its user record, device map, version info and routes.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.OptionSharePreference;
import com.Nk.cn.util.UpdateService;
import com.androidframework.AppUtil;
import com.zenrelor.server.BackendServer;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's shell: tabs, drawer, system info with the update and the survey engine, settings, web pages. */
public class MainTest extends MainScreenBase {

	@Test
	public void theFourTabsSwitchByTapAndBySwipe() {
		start();
		ViewPager pager = find(main, R.id.pager);
		assertTab(pager, 0);
		// Tab indexes are not in button order: jfsc selects page 3 and wdzh selects page 2.
		tap(find(main, R.id.jfsc));
		assertTab(pager, 3);
		tap(find(main, R.id.wdzh));
		assertTab(pager, 2);
		tap(find(main, R.id.index));
		assertTab(pager, 0);
		// Dragging from x 300 to 50 swipes to page 1; the reverse drag returns to page 0.
		touch(pager, 300, 50);
		assertTab(pager, 1);
		touch(pager, 50, 300);
		assertTab(pager, 0);
	}

	private void assertTab(ViewPager pager, int tab) {
		assertEquals(tab, pager.getCurrentItem());
		// Label ids in tab order; only the current tab's label takes the top colour, and the
		// others are black.
		int[] texts = {R.id.indexTxt, R.id.dybgTxt, R.id.wdzhTxt, R.id.jfscTxt};
		for (int i = 0; i < 4; i++) {
			int color = i == tab ? main.getResources().getColor(R.color.top_color) : Color.BLACK;
			assertEquals(color, ((TextView) find(main, texts[i])).getCurrentTextColor());
		}
	}

	@Test
	public void theAvatarOpensTheDrawerWithTheUsersNameAvatarScoreAndAmount() {
		// An avatar value of 3 selects head3, both in the drawer and as the background of the home
		// tab's avatar.
		demo().portraitPhoto = "3";
		start();
		openDrawer();
		// Profile and balances load separately, so the wait covers both texts being non-empty.
		until("the profile and balances", () -> text(drawer(R.id.displayName)).length() > 0 && text(drawer(R.id.totalAmount)).length() > 0);
		assertEquals("您好，调研达人", text(drawer(R.id.displayName)));
		assertEquals(DEMO_USER, text(drawer(R.id.lgn)));
		assertEquals("120", text(drawer(R.id.totalScore)));
		assertEquals("¥35.5", text(drawer(R.id.totalAmount)));
		assertEquals(R.drawable.head3, drawableId(((ImageView) drawer(R.id.portraitPhoto)).getDrawable()));
		assertEquals(R.drawable.head3, drawableId(home(R.id.portraitPhoto).getBackground()));
	}

	@Test
	public void theStartReportsTheDeviceAndInstallsTheSurveyEngineWithTheServersTime() {
		// A three-day clock offset shows that begintime comes from the server's clock, not the
		// phone's.
		server.clockOffsetMs = TimeUnit.DAYS.toMillis(3);
		start();
		String userInfo = engineInstalled();
		User demo = demo();
		// The device details reported at start are kept by the server under the user id.
		Map<String, String> device = server.data.devices.get(demo.userId);
		assertEquals("baidu-zenrelor", device.get("appMarket"));
		assertEquals(Build.MODEL, device.get("phoneType"));
		assertEquals(AppUtil.getAppuuid(context), device.get("sn"));
		assertEquals("1.0", device.get("appVersion"));
		assertEquals("1", device.get("loginType"));
		assertNull("no newer version, no update offered", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(BackendServer.seedText("engine.js"), read(udz("js/engine.js")));
		// The installed engine's version, 1, is kept in the sp_udz preferences.
		assertEquals(1, OptionSharePreference.getInt(context, "sp_udz", "verSurveyEngine"));
		assertTrue(userInfo.contains("var userId='" + demo.userId + "';\nvar tick='" + demo.tick + "';\n"));
		// begintime is pulled out with a regex and must be within a minute of the server's now.
		long begintime = Long.parseLong(userInfo.replaceAll("(?s).*var begintime='(\\d+)'.*", "$1"));
		assertEquals(server.now().getTime(), begintime, 60000);

		// a later start keeps the engine it has and only rewrites UserInfo.js; a newer engine is fetched again
		udz("js/engine.js").delete();
		// With the version still 1 the engine is not fetched again, so engine.js stays missing
		// while UserInfo.js gets the new tick.
		start();
		until("UserInfo.js of the new login", () -> read(udz("js/UserInfo.js")).contains("var tick='" + demo.tick + "';"));
		assertFalse(udz("js/engine.js").exists());
		// Raising the server's engine version to 2 makes the next start fetch it again and store
		// 2.
		server.data.verInfo.surveyEngineVer = 2;
		start();
		until("the newer engine", () -> OptionSharePreference.getInt(context, "sp_udz", "verSurveyEngine") == 2);
		assertTrue(udz("js/engine.js").exists());
	}

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsTheAppToTheCard() throws Exception {
		// A version number of 2, above the app's 1.0, makes the start offer an update.
		server.data.verInfo.verNum = "2";
		start();
		until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.findViewById(R.id.sure));
		assertFalse(dialog.isShowing());
		// Confirming starts UpdateService with the server's file path as its url extra.
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(server.data.verInfo.filePath, update.getStringExtra("url"));
		// The service is built and its start command run by hand, since Robolectric does not run a
		// started service by itself.
		UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
		service.onStartCommand(update, 0, 1);
		Intent[] install = new Intent[1];
		// The assignment inside the lambda keeps the installer intent once it appears.
		until("the installer", () -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
		File apk = udz("app.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		// The bytes on the card must equal exactly what the download route serves.
		byte[] served = (byte[]) server.routeFor("/download/app.apk").handle(new BackendServer.Req());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void settingsClearsTheCacheAndFetchesTheSurveyEngineAgain() throws Exception {
		start();
		engineInstalled();
		// A one-byte file named like a questionnaire archive is put in udz to show whether
		// clearing removes it.
		File questionnaire = udz("101.html.zip");
		Files.write(questionnaire.toPath(), new byte[] {1});
		openDrawer();
		tap(drawer(R.id.settings));
		SettingsActivity settings = next(main, SettingsActivity.class);
		assertEquals("设置", title(settings));
		View clear = find(settings, R.id.btnRemoveAllCaches);
		tap(clear);
		// The button stays disabled while the confirmation is open; cancel enables it again and
		// deletes nothing.
		assertFalse(clear.isEnabled());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定清空缓存？", text(confirm.findViewById(R.id.tvAlertDialogMessage)));
		tap(confirm.findViewById(R.id.cancel));
		assertTrue(clear.isEnabled());
		assertTrue(questionnaire.exists());

		// Confirming deletes the cached files, fetches the engine again and rewrites UserInfo.js
		// with the current tick.
		tap(clear);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
		until("the cache cleared", () -> "缓存清理完毕！".equals(lastToast()));
		assertFalse(questionnaire.exists());
		assertEquals(BackendServer.seedText("engine.js"), read(udz("js/engine.js")));
		assertTrue(read(udz("js/UserInfo.js")).contains("var tick='" + demo().tick + "';"));
		assertTrue(clear.isEnabled());

		// with nothing on the card, clearing fetches the engine all the same
		delete(udz(""));
		tap(clear);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
		until("the engine again", () -> udz("js/engine.js").exists() && clear.isEnabled());
		// the server refusing the system info ends the clearing with its message
		demo().tick++;
		// The raised tick no longer matches the one the app holds, so the server refuses the
		// system info that clearing needs.
		tap(clear);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
		until("the failure", () -> "下载必要数据失败！".equals(lastToast()) && clear.isEnabled());
	}

	@Test
	public void aStartWithoutSystemInfoClosesItsLoadingDialog() {
		// the server refuses the stored login's tick
		storeLogin(DEMO_USER, DEMO_PASSWORD);
		// setup runs create through resume; the loading dialog is taken right after and must close
		// once the refusal arrives.
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog refused = ShadowDialog.getLatestDialog();
		until("the refusal", () -> !refused.isShowing());
		// no answer at all, and no notices: the drawer's notices still open and return
		server.stop();
		// With the server stopped every request fails; main is reassigned so that drawer()
		// searches this new activity.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog unanswered = ShadowDialog.getLatestDialog();
		until("the failure", () -> !unanswered.isShowing());
		// The notices screen opens with no notices loaded and comes back on a cancelled result.
		tap(drawer(R.id.systemInfo));
		next(main, SystemInfoActivity.class);
		backToMain(SystemInfoActivity.class);
	}

	@Test
	public void aboutAndFaqOpenFromTheDrawerWithTheirPages() {
		start();
		openDrawer();
		tap(drawer(R.id.aboutUs));
		AboutUsActivity about = next(main, AboutUsActivity.class);
		assertEquals("关于我们", title(about));
		// The about page's link carries the fixed org code.
		assertEquals("http://www.app-host.example/html5/other/about.aspx?ocode=LNHYZX", url(about));
		tap(find(about, R.id.back));
		assertTrue(about.isFinishing());

		tap(drawer(R.id.commonProblems));
		ComonProblemsActivity faq = next(main, ComonProblemsActivity.class);
		assertEquals("常见问题", title(faq));
		assertEquals("http://www.app-host.example/html5/other/problems.aspx?ocode=LNHYZX", url(faq));
	}

	@Test
	public void thePointsMallTabOpensTheShopOfTheUser() throws Exception {
		start();
		tap(find(main, R.id.jfsc));
		// Item 3 of the pager adapter is the mall fragment, whose view holds the title and the web
		// view.
		View mall = ((FragmentPagerAdapter) ((ViewPager) find(main, R.id.pager)).getAdapter()).getItem(3).getView();
		assertEquals("积分商城", text(mall.findViewById(R.id.title)));
		WebView page = (WebView) mall.findViewById(R.id.webView);
		User demo = demo();
		String shop = "http://shop.example/APPMarket/index?uid=" + demo.userId + "&tick=" + demo.tick + "&ocode=LNHYZX";
		assertEquals(shop, shadowOf(page).getLastLoadedUrl());
		// the shop's page names the user's points; a stale tick is refused
		assertTrue(get(shop).contains("我的积分：" + demo.currentScore + "<"));
		// A tick one below the current one is refused by the shop's page.
		assertTrue(get(shop.replace("tick=" + demo.tick, "tick=" + (demo.tick - 1))).contains("登录已失效"));
		// Robolectric's WebView loads nothing, so history entries are pushed and client callbacks
		// run by hand.
		shadowOf(page).pushEntryToHistory(shop);
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		View back = mall.findViewById(R.id.back);
		// With only the shop's first page in history, the back button stays hidden.
		assertEquals(View.INVISIBLE, back.getVisibility());
		// a link inside the shop: the back button then leads back through the shop's pages
		shadowOf(page).pushEntryToHistory("http://shop.example/APPMarket/detail?id=1");
		// A second history entry plus its page-finished callback makes back visible, and tapping
		// it calls goBack once.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://shop.example/APPMarket/detail?id=1");
		assertEquals(View.VISIBLE, back.getVisibility());
		tap(back);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
	}
}
