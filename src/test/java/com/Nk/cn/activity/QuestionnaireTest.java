/*
 * Robolectric tests that walk the survey flow against the backend server that AppTest provides:
 * the category grid opens the list screen, a row opens the detail screen, and "begin" opens the
 * answering screen. The tests do the web pages' part by hand. They post forms over HTTP to the
 * server and hand URLs to each WebView's clients, then check the screens, the local databases and
 * the server's data. Screens are chained with openCategory, tap, next and back. Results between
 * screens are delivered with receiveResult, so each step depends on the previous screen having
 * been reached. Some tests add to or read from server.data.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.DatabaseManagerQuestionDownLoad;
import com.Nk.cn.util.Constants;
import com.Nk.cn.widget.MyListView;
import com.androidframework.GsonUtil;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;
import com.vellarex.SinaShareActivity;
import com.zenrelor.server.Data;
import com.zenrelor.server.QuestionRoutes;
import com.zenrelor.server.Questionnaire;
import com.zenrelor.server.User;
import com.zenrelor.surveyapp.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The server, context, DEMO_USER login, until polling, next (the activity the previous one
 * started) and lastToast used throughout come from AppTest.
 */
public class QuestionnaireTest extends AppTest {

	@Test
	public void categoryListsOpenNewestFirstThenAnsweredDisabledAndRefreshes() {
		// Position 0 of the category grid is the category whose list title is checked next.
		TswjActivity list = openCategory(startLoggedIn(DEMO_USER, DEMO_PASSWORD), 0);
		assertEquals("特色问卷", ((TextView) list.findViewById(R.id.title)).getText().toString());
		MyListView lv = (MyListView) list.findViewById(R.id.listView);
		// List rows start at 1 because row 0 holds no questionnaire, so these four titles are rows
		// 1 to 4 in display order.
		assertEquals(List.of("电脑办公软件测评", "早餐习惯调查", "手机使用习惯调查", "社区图书角意见征集"), titles(lv));
		// The money award is shown with two decimals: a unitNum of 2.5 becomes "2.50元".
		assertEquals("奖励：2.50元", text(lv, 3, R.id.award));
		assertEquals("380/500份", text(lv, 3, R.id.rest));
		assertEquals("奖励：20积分", text(lv, 2, R.id.award));
		assertEquals("仅适用于PC", text(lv, 1, R.id.isPc));
		assertTrue(lv.getAdapter().isEnabled(3));
		// answered before (seed): the server lists it with a negative id and a memo
		assertFalse(lv.getAdapter().isEnabled(4));
		// An answered row shows its completion time in the "rest" field instead of the remaining
		// count.
		assertTrue(text(lv, 4, R.id.rest).startsWith("已完成 2026-11-25 20:15"));

		// Added straight to the server's data, so only a pull-to-refresh can bring it into the
		// already loaded list.
		Questionnaire added = new Questionnaire();
		added.questionnaireId = 105;
		added.categoryId = 1;
		added.title = "新到问卷";
		added.checkDateTime = "2026-12-12 08:00:00";
		added.unitNum = 1;
		added.awardType = 1;
		added.unitTypeName = "元";
		server.data.questionnaires.add(added);
		long t = SystemClock.uptimeMillis();
		// One shared downTime t for the whole drag: down at y=10, then move and up at y=3000, far
		// enough for MyListView to treat it as a pull-down refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 3000, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 3000, 0));
		// Five titles means the four seeds plus the added questionnaire.
		until("the refreshed list", () -> titles(lv).size() == 5);
		assertEquals("新到问卷", titles(lv).get(0));
		// its page can't be had (the server has no zip for it): the loading dialog goes and the failure is told
		QuestionDetailActivity detail = tap(list, lv, 1);
		detail.findViewById(R.id.beginAnswer).performClick();
		until("the failure told", () -> "下载失败，请检查网络".equals(lastToast()));
		// The loading dialog must be dismissed on the failure path as well as on success.
		assertFalse(detail.loading.isShowing());
	}

	@Test
	public void detailShowsDescriptionOrPcTipAndBeginDownloadsThePageOnce() throws Exception {
		TswjActivity list = openCategory(startLoggedIn(DEMO_USER, DEMO_PASSWORD), 0);
		MyListView lv = (MyListView) list.findViewById(R.id.listView);
		QuestionDetailActivity detail = tap(list, lv, 2);
		assertEquals("早餐习惯调查", ((TextView) detail.findViewById(R.id.titleQuestion)).getText().toString());
		WebView description = (WebView) detail.findViewById(R.id.description);
		// The description is loaded with loadDataWithBaseURL after the detail arrives, so the test
		// polls for it.
		until("qinfo", () -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>您的早餐吃什么？</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);

		detail.findViewById(R.id.beginAnswer).performClick();
		QuestionsActivity questions = next(detail, QuestionsActivity.class);
		// Downloaded pages are saved under Constants.SD in udz, named by questionnaire id, here
		// 102.
		File page = new File(Constants.SD + "/udz/102.html");
		assertEquals("file:///" + page.getPath(), shadowOf((WebView) questions.findViewById(R.id.webView)).getLastLoadedUrl());
		String html = Files.readString(page.toPath());
		assertTrue(html.contains("js/UserInfo.js") && html.contains("js/engine.js") && html.contains("udzSurvey("));
		// The server counts downloads per questionnaire id, so exactly one download happened.
		assertEquals(1, (int) QuestionRoutes.of(server).downloads.get(102L));
		// The download is also recorded locally, carrying the server's check time for that
		// questionnaire.
		List<AnswersInfo> downloaded = new DatabaseManagerQuestionDownLoad(context).queryData("102");
		assertEquals("2026-12-05 10:00:00", downloaded.get(0).getCheckDatetime());

		back(questions, detail);
		assertTrue(detail.isFinishing());
		// Opening the same questionnaire again must reuse the saved page: the count at 102 stays
		// at 1.
		QuestionDetailActivity again = tap(list, lv, 2);
		again.findViewById(R.id.beginAnswer).performClick();
		next(again, QuestionsActivity.class);
		assertEquals(1, (int) QuestionRoutes.of(server).downloads.get(102L));

		// Row 1 is the PC-only questionnaire, whose detail swaps the description block for the PC
		// tip page.
		QuestionDetailActivity pc = tap(list, lv, 1);
		WebView tip = (WebView) pc.findViewById(R.id.thirdWeb);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.GONE, pc.findViewById(R.id.ll).getVisibility());
		assertEquals("http://www.survey.example/survey/pctip.html?ocode=LNHYZX", shadowOf(tip).getLastLoadedUrl());
	}

	@Test
	public void answeringCreditsTheAwardAndTheListShowsItAnswered() throws Exception {
		TswjActivity list = openCategory(startLoggedIn(DEMO_USER, DEMO_PASSWORD), 0);
		MyListView lv = (MyListView) list.findViewById(R.id.listView);
		// Row 3 is questionnaire 101, the money-award one.
		QuestionDetailActivity detail = tap(list, lv, 3);
		detail.findViewById(R.id.beginAnswer).performClick();
		QuestionsActivity questions = next(detail, QuestionsActivity.class);
		WebView web = (WebView) questions.findViewById(R.id.webView);

		// the page's part: the engine sends the form, with the user of js/UserInfo.js, to its server
		User u = server.data.find(DEMO_USER);
		File userInfo = new File(Constants.SD + "/udz/js/UserInfo.js");
		// The engine file and UserInfo.js are written asynchronously, so the test waits until
		// UserInfo.js carries this login's tick and a begin time.
		until("the survey engine and this login's UserInfo.js", () -> new File(Constants.SD + "/udz/js/engine.js").exists()
				&& read(userInfo).contains("var tick='" + u.tick + "'") && read(userInfo).contains("var begintime="));
		Map<String, String> vars = new LinkedHashMap<>();
		// Each match captures one `var name='value';` line of UserInfo.js into vars, keyed by the
		// JS variable name.
		Matcher m = Pattern.compile("var (\\w+)='(.*)';").matcher(read(userInfo));
		while (m.find()) vars.put(m.group(1), m.group(2));
		Map<String, String> form = new LinkedHashMap<>();
		// Each entry is "jsVariable:formField"; for example "userId:uid" puts vars' userId value
		// into the form as uid.
		for (String k : new String[] {"userId:uid", "tick:tick", "source:source", "begintime:begintime"}) {
			form.put(k.split(":")[1], vars.get(k.split(":")[0]));
		}
		form.put("qid", "101");
		form.put("q1", "2");
		// Only q1 is answered, so the server refuses and names question 2 as unanswered.
		String refused = post(vars.get("server") + "/answer", form);
		assertTrue(refused.contains("第2题未作答"));
		form.put("q2", "看新闻");
		// With q2 filled in, the server replies with a meta-refresh page whose target carries
		// result=.
		String resultUrl = refreshTarget(post(vars.get("server") + "/answer", form));
		assertTrue(resultUrl, resultUrl.contains("result="));
		// Handing the result URL to the page's WebViewClient is what triggers the app's completion
		// handling checked below.
		shadowOf(web).getWebViewClient().onPageFinished(web, resultUrl);

		assertEquals(View.VISIBLE, questions.findViewById(R.id.share).getVisibility());
		assertEquals("完成答卷", ((TextView) questions.findViewById(R.id.title)).getText().toString());
		// The answer is stored locally under the questionnaire id, with the award fields as
		// strings.
		AnswersInfo stored = new DatabaseManagerQuestion(context).queryData("101").get(0);
		assertEquals("1", stored.getAwardType());
		assertEquals("2.5", stored.getUnitNum());
		assertEquals(0, stored.getServerStatus());
		assertEquals(38.0, u.allAmount, 0.001);
		assertEquals(32.5, u.chargeAmount, 0.001);
		// The first award record on the server belongs to this answer and names the
		// questionnaire's title.
		Data.AwardRecord award = server.data.awards.get(0);
		assertEquals("手机使用习惯调查", award.questionTitle);
		assertEquals(1, award.auditStatus);
		// answering it again earns nothing
		assertFalse(refreshTarget(post(vars.get("server") + "/answer", form)).contains("result="));
		assertEquals(38.0, u.allAmount, 0.001);

		back(questions, detail);
		// back delivered the answering screen's result to the detail screen; the detail screen's
		// cancelled result is then handed to the list by hand, and the list reloads on it.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
		// Once reloaded, row 3 ends with the award-issued status and can no longer be tapped.
		until("the list reloaded", () -> text(lv, 3, R.id.rest).endsWith("奖励已发放"));
		assertEquals("手机使用习惯调查", text(lv, 3, R.id.title));
		assertFalse(lv.getAdapter().isEnabled(3));
	}

	@Test
	public void myQuestionnairesPageAndItsBridgeSaveReadAndDeleteFiles() throws Exception {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// Built directly, without going through the drawer, after startLoggedIn has stored the
		// login.
		MyQuestionnairesActivity my = Robolectric.buildActivity(MyQuestionnairesActivity.class).setup().get();
		WebView web = (WebView) my.findViewById(R.id.webView);
		User u = server.data.find(DEMO_USER);
		// The page URL is built from the server user's id and tick.
		String url = "http://survey.example:82/MemberQuestionnaire/index?obj=myPPQ&uid=" + u.userId + "&tick=" + u.tick + "&ocode=LNHYZX";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(get(url).contains("社区图书角意见征集"));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// When the page finishes loading, the screen tells the page its platform through a
		// javascript: URL.
		assertEquals("javascript:setPlatform('Android')", loaded(web));

		// The activity itself is the JavaScript interface registered under ddz_native.
		MyQuestionnairesActivity bridge = (MyQuestionnairesActivity) shadowOf(web).getJavascriptInterface("ddz_native");
		// Saved names get a .txt suffix under exampleapp/questionnaires on external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "exampleapp/questionnaires/draft.txt");
		String content = "q1=2&q2=news today";
		bridge.save_file("draft", content, "saved", "failed");
		assertEquals("javascript:saved('draft','1')", loaded(web));
		assertEquals(content, Files.readString(file.toPath()));
		bridge.get_file("draft", "got", "failed");
		// get_file hands back the content URL-encoded twice, e.g. "q1=2&q2=news today" becomes
		// "q1%3D2%26q2%3Dnews+today" and then "q1%253D2%2526q2%253Dnews%2Btoday".
		assertEquals("javascript:got('draft','" + URLEncoder.encode(URLEncoder.encode(content, StandardCharsets.UTF_8), StandardCharsets.UTF_8) + "')", loaded(web));
		bridge.del_file("draft", "deleted", "failed");
		assertEquals("javascript:deleted('draft','1')", loaded(web));
		assertFalse(file.exists());
		bridge.get_file("draft", "got", "failed");
		// Reading a file that no longer exists calls the failure callback with '-1' and no file
		// name.
		assertEquals("javascript:failed('-1')", loaded(web));
		// A name that climbs out of the folder with ".." fails the same way, and nothing is
		// written.
		bridge.save_file("../outside", content, "saved", "failed");
		assertEquals("javascript:failed('-1')", loaded(web));
		// reloadWeb's reload runs later on the main thread, so the count is polled rather than
		// checked at once.
		int reloads = shadowOf(web).getReloadInvocations();
		bridge.reloadWeb();
		until("the reload", () -> shadowOf(web).getReloadInvocations() == reloads + 1);
	}

	@Test
	public void reportsTabListsReportsOpensOneAndSharesItsLink() throws Exception {
		MainActivity main = startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// The report tab is a fragment despite its class name, so it is looked up in the fragment
		// manager.
		main.findViewById(R.id.dybg).performClick();
		ResearchReportActivity tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ResearchReportActivity) tab = (ResearchReportActivity) f;
		}
		View view = tab.getView();
		WebView web = (WebView) view.findViewById(R.id.webView);
		User u = server.data.find(DEMO_USER);
		String url = "http://www.survey.example/html5/WeReport/ReportList.aspx?ocode=LNHYZX&userId=" + u.userId + "&tick=" + u.tick;
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The first href on the server's list page is taken as the report to open.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(get(url));
		assertTrue(link.find());
		// The href is resolved against the list URL, so a relative link works.
		String report = new URL(new URL(url), link.group(1)).toString();
		// false means the WebView loads the report itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, report));
		assertTrue(get(report).contains("<h3>2026年大学生消费习惯调研报告</h3>"));
		// Once a report page has loaded, the share button and the back button both appear.
		shadowOf(web).getWebViewClient().onPageFinished(web, report);
		View share = view.findViewById(R.id.right_txt);
		assertEquals(View.VISIBLE, share.getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.back).getVisibility());

		share.performClick();
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.sinaShare).performClick();
		Intent sina = shadowOf(main).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), sina.getComponent().getClassName());
		// The Weibo intent carries the report's title, its id, its link and a text made of the
		// quoted title followed by the diaoyan_share string.
		assertEquals("2026年大学生消费习惯调研报告", sina.getStringExtra("title"));
		assertEquals("1", sina.getStringExtra("reportId"));
		assertTrue(sina.getStringExtra("url").startsWith("http://www.survey.example/html5/WeReport/Report.aspx?id=1&"));
		assertEquals("\"2026年大学生消费习惯调研报告\"" + main.getString(R.string.diaoyan_share), sina.getStringExtra("text"));
		// a link that names no report opens too, with nothing to share
		String plain = "http://www.survey.example/survey/pctip.html?ocode=LNHYZX";
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, plain));
		shadowOf(web).getWebViewClient().onPageFinished(web, plain);
		// INVISIBLE rather than GONE, so the title bar keeps its layout.
		assertEquals(View.INVISIBLE, share.getVisibility());

		view.findViewById(R.id.back).performClick();
		// Back on the tab returns the WebView to the report list URL.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void fileChooserGetsTheCameraPhotoAndACancelledFallbackPickerLetsThePageAskAgain() throws Exception {
		// Only the login is stored; the answering screen is built directly with a minimal
		// questionnaire.
		storeLogin(DEMO_USER, DEMO_PASSWORD);
		QuestionNaire q = GsonUtil.create().fromJson("{\"questionnaireId\":101,\"title\":\"手机使用习惯调查\"}", QuestionNaire.class);
		QuestionsActivity questions = Robolectric.buildActivity(QuestionsActivity.class,
				new Intent(context, QuestionsActivity.class).putExtra("question", q)).setup().get();
		WebView web = (WebView) questions.findViewById(R.id.webView);
		List<Uri[]> chosen = new ArrayList<>();
		// the media store, which the system asks to scan the camera's file (the app's target is 22): it gives the file's Uri
		ContentProvider media = new ContentProvider() {
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo mediaInfo = new ProviderInfo();
		mediaInfo.authority = MediaStore.AUTHORITY;
		media.attachInfo(context, mediaInfo);
		// Registering under MediaStore.AUTHORITY makes the test's resolver send media store calls
		// to this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		// after a Sina share, a photo: the camera answers with no data, and its file goes to the page
		questions.findViewById(R.id.share).performClick();
		shadowOf(questions.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sinaShare).performClick();
		// Taking the share's started activity off the queue lets the next getNextStartedActivity
		// return the camera intent.
		assertEquals(SinaShareActivity.class.getName(), shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
		choosePhoto(web, chosen);
		Intent camera = shadowOf(questions).getNextStartedActivity();
		// The camera intent names its output file in EXTRA_OUTPUT; writing one byte makes that
		// file exist as a real photo would.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] {1});
		// RESULT_OK with null data: the app has to fall back to the output file it chose.
		shadowOf(questions).receiveResult(camera, Activity.RESULT_OK, null);
		assertArrayEquals(new Uri[] {Uri.fromFile(photo)}, chosen.get(0));

		// no camera app: the default picker opens instead; cancelling it answers the page, which may then ask again
		shadowOf(questions.getApplication()).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = picker.activityInfo.name = "android";
		// Only the chooser intent resolves, so the app's fallback picker is the one that starts.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), picker);
		choosePhoto(web, chosen);
		Intent fallback = shadowOf(questions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, fallback.getAction());
		shadowOf(questions).receiveResult(fallback, Activity.RESULT_CANCELED, null);
		// A cancelled picker still answers the page, with null, so chosen gets a second entry.
		assertEquals(2, chosen.size());
		assertNull(chosen.get(1));
		choosePhoto(web, chosen);
		// A new activity starts on the next request, so the app no longer holds on to the earlier
		// callback.
		assertNotNull(shadowOf(questions).getNextStartedActivity());
	}

	/** The page's file input with accept="image/*;capture=camera". */
	private static void choosePhoto(WebView web, List<Uri[]> chosen) {
		// chosen::add is the page's callback, so every answer, null included, appends one entry.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::add, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*;capture=camera"}; }
			public boolean isCaptureEnabled() { return true; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		});
	}

	/**
	 * Opens the category at position and waits until its list holds at least one questionnaire row
	 * beyond row 0.
	 */
	private TswjActivity openCategory(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		until("the categories", () -> grid.getAdapter() != null);
		// The grid adapter arrives asynchronously, which is why the test waited for it before
		// clicking.
		grid.performItemClick(null, position, position);
		TswjActivity list = next(main, TswjActivity.class);
		MyListView lv = (MyListView) list.findViewById(R.id.listView);
		until("the questionnaires", () -> lv.getAdapter().getCount() > 1);
		return list;
	}

	/**
	 * Asserting the row is enabled first means a tap on an answered row fails loudly instead of
	 * silently opening nothing.
	 */
	private QuestionDetailActivity tap(TswjActivity list, MyListView lv, int row) {
		assertTrue(lv.getAdapter().isEnabled(row));
		// A fresh row view is built for the click because the list isn't laid out in the test.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return next(list, QuestionDetailActivity.class);
	}

	/** The title bar's back: the screen closes and the one that started it gets its result. */
	private void back(Activity from, Activity to) {
		from.findViewById(R.id.back).performClick();
		assertTrue(from.isFinishing());
		// The result code the closing screen set is passed on, so the receiving screen sees what
		// the app set.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
	}

	private static List<String> titles(MyListView lv) {
		ListAdapter a = lv.getAdapter();
		List<String> titles = new ArrayList<>();
		// Starts at 1 to skip row 0, which holds no questionnaire title.
		for (int i = 1; i < a.getCount(); i++) titles.add(text(lv, i, R.id.title));
		return titles;
	}

	private static String text(MyListView lv, int row, int id) {
		// Each call builds a new row view from the adapter, so the text reflects the adapter's
		// current data.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private String loaded(WebView web) {
		// Bridge callbacks arrive as javascript: URLs posted to the main thread, so the looper is
		// drained before reading the last URL.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String read(File file) {
		try {
			// A missing or unreadable file reads as "", so polling in until keeps waiting instead
			// of throwing.
			return file.exists() ? Files.readString(file.toPath()) : "";
		} catch (IOException e) {
			return "";
		}
	}

	/** Posts a form as the page would; the answer body. */
	private static String post(String url, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			// Pairs are joined with "&"; only values are URL-encoded, keys are written as they
			// are.
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws here on an error status, so a server failure fails the test.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The page that an answer page moves on to (its meta refresh). */
	private static String refreshTarget(String html) {
		// Matches only a zero-delay refresh written exactly as content="0;url=...".
		Matcher m = Pattern.compile("http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"").matcher(html);
		// The page body is the failure message, so a missing refresh shows what the server sent.
		assertTrue(html, m.find());
		return m.group(1);
	}
}
