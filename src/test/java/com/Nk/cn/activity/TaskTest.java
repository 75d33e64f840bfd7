/*
 * Tests the task screens against the test server's task data, which the tests reach through
 * TaskRoutes.of(server). The screens covered are the task market, a task's detail and countdown,
 * evidence-photo submission, the user's task list by audit state, and the daily sign-in. Helpers
 * open a task's detail by id, read list rows as "title|state" strings and tap MyCatTasksActivity
 * tabs. Because the app keeps the countdown timer and the chosen photos in statics,
 * resetTaskStatics clears them before each test. The Gallery provider answers the app's media
 * queries from pictures a test writes into DCIM/Camera.
 */
package com.Nk.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Nk.cn.AppTest;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.CountDownUtil;
import com.Nk.cn.widget.DDZCatTaskDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrelor.server.BackendServer;
import com.zenrelor.server.TaskRoutes;
import com.zenrelor.surveyapp.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class TaskTest extends AppTest {

	@Before
	public void resetTaskStatics() {
		// the app keeps a task's countdown and chosen photos in statics; a new test is a new process
		if (CountDownUtil.timer != null) CountDownUtil.timer.cancel();
		CountDownUtil.timer = null;
		CatTaskReturnActivity.mDataList.clear();
	}

	private TaskRoutes tasks() {
		return TaskRoutes.of(server);
	}

	/**
	 * audit -1 is passed as the extra the detail screen is opened with here; the wait ends once
	 * the server's detail has filled in the title.
	 */
	private CatTaskExplainActivity explain(int taskid) {
		Intent intent = new Intent(context, CatTaskExplainActivity.class).putExtra("taskid", taskid).putExtra("audit", -1);
		CatTaskExplainActivity ex = Robolectric.buildActivity(CatTaskExplainActivity.class, intent).setup().get();
		until("the task's detail", () -> text(ex, R.id.task_title).length() > 0);
		return ex;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of a task list as the user reads them: "title|state". */
	private static List<String> rows(ListView list, int nameId, int stateId) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Header and footer views are skipped: with 1 header, 5 tasks and 1 footer the adapter
		// counts 7, and i runs from 1 to 5.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(nameId)).getText() + "|" + ((TextView) row.findViewById(stateId)).getText());
		}
		return rows;
	}

	private static CatTaskListFragment tabList(MyCatTasksActivity my, int index) {
		// The fragment manager's list may hold null slots, so they are skipped; each tab's
		// fragment is told apart by its "sectionNumber" argument.
		for (Fragment f : my.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getArguments().getInt("sectionNumber") == index) return (CatTaskListFragment) f;
		}
		throw new AssertionError("no tab " + index);
	}

	/** Taps a tab of MyCatTasksActivity and reads its list once it has loaded. */
	private List<String> tab(MyCatTasksActivity my, int index) {
		// The tab strip is the first child of the tabs view, and its children are the tabs in
		// order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) my.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CatTaskListFragment f = tabList(my, index);
		// A tab's list has loaded once the fragment's loading dialog has closed.
		until("tab " + index + " to load", () -> !f.loading.isShowing());
		return rows((ListView) f.getView().findViewById(R.id.lv_my_tasks), R.id.name, R.id.count);
	}

	@Test
	public void myTasksListTheUsersTasksByAuditStateAndARowOpensTheTask() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		MyCatTasksActivity my = Robolectric.buildActivity(MyCatTasksActivity.class).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) my.findViewById(R.id.tabs)).getChildAt(0);
		// Tab order is all tasks, index 1, in review (index 2), then passed review (index 3).
		assertEquals(4, strip.getChildCount());
		assertEquals("审核中", ((TextView) strip.getChildAt(2)).getText().toString());

		assertEquals(List.of("注册生活服务网站会员|审核中", "关注官方服务号|审核通过"), tab(my, 0));
		// Tab 1 lists nothing for the demo user.
		assertEquals(List.of(), tab(my, 1));
		assertEquals(List.of("注册生活服务网站会员|审核中"), tab(my, 2));
		assertEquals(List.of("关注官方服务号|审核通过"), tab(my, 3));

		((ListView) tabList(my, 3).getView().findViewById(R.id.lv_my_tasks)).performItemClick(null, 1, 1);
		CatTaskExplainActivity ex = next(my, CatTaskExplainActivity.class);
		until("the task's detail", () -> text(ex, R.id.task_title).equals("关注官方服务号"));
		// This task's reward is shown as a count unit, not as money.
		assertEquals("1.0个", text(ex, R.id.award));
		// a repeatable task that passed review may be taken again; the new take is listed first, as the server sends it
		assertTrue(ex.findViewById(R.id.apply).isClickable());
		ex.findViewById(R.id.apply).performClick();
		// The retuTask button becomes visible once the server has accepted the take.
		until("the task to be taken", () -> ex.findViewById(R.id.retuTask).getVisibility() == View.VISIBLE);
		MyCatTasksActivity again = Robolectric.buildActivity(MyCatTasksActivity.class).setup().get();
		assertEquals(List.of("注册生活服务网站会员|审核中", "关注官方服务号|进行中", "关注官方服务号|审核通过"), tab(again, 0));
	}

	@Test
	public void taskListsLeftBeforeTheirAnswerCrashNothing() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// With the login lapsed, every list request comes back refused, and those refusals are
		// what reach the destroyed screens.
		server.data.find(DEMO_USER).tick = 0; // the login lapses: the server refuses the lists
		// Holding the server's monitor keeps its answers back until both the task list and the
		// market fragment, hosted in a bare FragmentActivity, are destroyed.
		synchronized (server) { // the user leaves before the answers come
			Robolectric.buildActivity(MyCatTasksActivity.class).setup().pause().stop().destroy();
			ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
			host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CatTaskActivity()).commit();
			host.get().getSupportFragmentManager().executePendingTransactions();
			host.pause().stop().destroy();
		}
		long left = System.currentTimeMillis();
		// The two seconds give the late answers time to reach the destroyed screens; the test
		// passes if nothing throws meanwhile.
		until("the answers", () -> System.currentTimeMillis() - left > 2000);
	}

	@Test
	public void aTaskShowsItsImagesIsTakenCountsDownAndOpensItsLink() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		CatTaskExplainActivity ex = explain(1);
		assertEquals("体验新款记账应用", text(ex, R.id.task_title));
		assertEquals("2.50元", text(ex, R.id.award));
		assertEquals("剩余：40", text(ex, R.id.count));
		assertEquals("下架日期：2027-06-30", text(ex, R.id.endtime));

		AdapterView<?> grid = (AdapterView<?>) ex.findViewById(R.id.grid);
		// Task 1 has two example images; the second cell is ready once both cells exist and its
		// progress spinner is gone.
		assertEquals(2, grid.getAdapter().getCount());
		until("the example images", () -> grid.getChildCount() == 2
				&& grid.getChildAt(1).findViewById(R.id.progress).getVisibility() == View.GONE);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ImagePagerActivity images = next(ex, ImagePagerActivity.class);
		ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// The image pager opens at the tapped image, index 1 of 2.
		assertEquals(1, pager.getCurrentItem());

		ex.findViewById(R.id.apply).performClick();
		until("the task to be taken", () -> ex.findViewById(R.id.retuTask).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ex.findViewById(R.id.apply).getVisibility());
		// The task gives one hour; the second form of the pattern allows for a tick between taking
		// the task and reading the text.
		assertTrue(text(ex, R.id.countdown).matches("剩余时间 (01:00:00|00:59:\\d\\d)"));
		// Taking the task raises the server's accept count for task 1 to 13, and it adds a record
		// with audit 0, taken but not yet submitted.
		assertEquals(13, tasks().tasks.get(1).acceptcount);
		assertEquals(0, tasks().records.get(tasks().records.size() - 1).audit);

		// The link row shows only for a task that has one, and tapping it loads the task's
		// download address in the web view.
		assertEquals(View.VISIBLE, ex.findViewById(R.id.tasklink).getVisibility());
		ex.findViewById(R.id.task_link).performClick();
		CatTaskLinkActivity link = next(ex, CatTaskLinkActivity.class);
		assertEquals("http://www.download.example/bookkeeping.apk",
				shadowOf((WebView) link.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aFullOrTakenDownTaskIsRefused() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		CatTaskExplainActivity full = explain(3);
		// A full task and a taken-down task label the apply button with the reason and make it
		// unclickable.
		assertEquals("配额已满", text(full, R.id.apply));
		assertFalse(full.findViewById(R.id.apply).isClickable());
		CatTaskExplainActivity down = explain(4);
		assertEquals("已下架", text(down, R.id.apply));
		assertFalse(down.findViewById(R.id.apply).isClickable());

		// the last places go while the user reads the task: the server refuses it
		CatTaskExplainActivity game = explain(6);
		// The accept count is raised on the server after the detail was read, so the screen still
		// offers the task and only the server refuses it.
		tasks().tasks.get(6).acceptcount = 80;
		game.findViewById(R.id.apply).performClick();
		until("the refusal", () -> "任务配额已满".equals(lastToast()));
		assertFalse(game.loading.isShowing());
		assertEquals(View.GONE, game.findViewById(R.id.retuTask).getVisibility());
		// The refused take adds no record: the count stays at the 2 records the server holds for
		// these tasks.
		assertEquals(2, tasks().records.size());

		// the task's detail doesn't come: 申请 takes nothing until it has
		server.route("/PTSERVICEV2/task/tinfo", req -> BackendServer.fail("系统繁忙"));
		// This intent has a taskid but no audit extra, and its detail request fails.
		CatTaskExplainActivity blind = Robolectric.buildActivity(CatTaskExplainActivity.class,
				new Intent(context, CatTaskExplainActivity.class).putExtra("taskid", 1)).setup().get();
		until("the refusal", () -> "系统繁忙".equals(lastToast()));
		blind.findViewById(R.id.apply).performClick();
		long tapped = System.currentTimeMillis();
		// One second gives a tapped request time to reach the server; no record is added because
		// the screen never got the detail.
		until("a while", () -> System.currentTimeMillis() - tapped > 1000);
		assertEquals(2, tasks().records.size());
	}

	@Test
	public void aTakenTaskCountsDownByTheServersClockAndThenTimesOut() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		CatTaskExplainActivity ex = explain(6);
		ex.findViewById(R.id.apply).performClick();
		until("the task to be taken", () -> ex.findViewById(R.id.retuTask).getVisibility() == View.VISIBLE);
		// The server's clock runs 45 minutes ahead, so the countdown for task 6, read from a newly
		// opened detail, is its 90-minute window minus 45, or 45 minutes left.
		server.clockOffsetMs = 45 * 60000L;
		assertTrue(text(explain(6), R.id.countdown).matches("剩余时间 (00:45:00|00:44:\\d\\d)"));
		// At 91 minutes the window is over: the task shows as timed out, may be taken again, and
		// its place is back in the remaining count.
		server.clockOffsetMs = 91 * 60000L;
		CatTaskExplainActivity late = explain(6);
		assertEquals("任务已超时稍后请重新申请", text(late, R.id.apply));
		assertTrue(late.findViewById(R.id.apply).isClickable());
		assertEquals("剩余：60", text(late, R.id.count));
	}

	@Test
	public void evidencePhotosAreChosenUploadedAndSubmittedThenTheTaskIsUnderReview() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		for (int i = 1; i <= 3; i++) {
			// Three 960×960 JPEGs are written for the gallery to list.
			ImageIO.write(new BufferedImage(960, 960, BufferedImage.TYPE_INT_RGB), "jpg", new File(camera, i + ".jpg"));
		}
		// Registered under the "media" authority, Gallery answers the app's MediaStore image
		// queries.
		Robolectric.setupContentProvider(Gallery.class, "media");
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		CatTaskExplainActivity ex = explain(1);
		ex.findViewById(R.id.apply).performClick();
		until("the task to be taken", () -> ex.findViewById(R.id.retuTask).getVisibility() == View.VISIBLE);
		ex.findViewById(R.id.retuTask).performClick();
		CatTaskReturnActivity back = next(ex, CatTaskReturnActivity.class);
		// "0/2": task 1 takes at most two evidence photos.
		assertEquals("0/2", text(back, R.id.phnum));

		AdapterView<?> grid = (AdapterView<?>) back.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		// Tapping the empty first cell opens a popup whose photo item leads to the album list.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		CatTaskChoosePhotoActivity albums = next(back, CatTaskChoosePhotoActivity.class);
		ListView albumList = (ListView) albums.findViewById(R.id.bucket_list);
		assertEquals(List.of("Camera|3张"), rows(albumList, R.id.bucket_name, R.id.bucket_count));
		albumList.performItemClick(null, 0, 0);
		CatTaskImageChooseActivity choose = next(albums, CatTaskImageChooseActivity.class);
		assertEquals("Camera", text(choose, R.id.title));
		AdapterView<?> photos = (AdapterView<?>) choose.findViewById(R.id.task_choose_grid);
		// Tapping three photos selects two; the third is refused with a toast about the two-photo
		// limit.
		for (int i = 0; i < 3; i++) photos.performItemClick(null, i, i);
		assertEquals("最多选择2张图片", lastToast());
		assertEquals("完成(2/2)", text(choose, R.id.finish_btn));
		choose.findViewById(R.id.finish_btn).performClick();
		CatTaskReturnActivity chosen = next(choose, CatTaskReturnActivity.class);
		assertEquals("2/2", text(chosen, R.id.phnum));

		((AdapterView<?>) chosen.findViewById(R.id.grid)).performItemClick(null, 1, 1);
		CatTaskZoomImageActivity zoom = next(chosen, CatTaskZoomImageActivity.class);
		// The zoom title gives the photo's place among the chosen: the second of two.
		assertEquals("2/2", text(zoom, R.id.title));

		// the square photos go smaller; an upload answered with a page, not JSON, ends and may be sent again
		BackendServer.Route upload = server.routeFor("/PTSERVICEV2/task/imgfile");
		server.route("/PTSERVICEV2/task/imgfile", req -> "<html>502 Bad Gateway</html>");
		File thumbs = new File(Constants.SD, "udz/files/thumbImage");
		// While the server's monitor is held, the upload waits, so the thumbnails and the zip can
		// be checked before they are cleaned up; 960-pixel photos are scaled to 480, half their
		// width.
		synchronized (server) { // the upload waits for the server
			chosen.findViewById(R.id.right_txt).performClick();
			until("the photos' zip", () -> new File(thumbs, "cat_task.zip").exists());
			for (File t : thumbs.listFiles((dir, name) -> name.endsWith(".jpg"))) assertEquals(480, ImageIO.read(t).getWidth());
		}
		// Once the HTML answer is read, the attempt ends: the thumbnail directory is removed and
		// the progress dialog closes, so the user can send again.
		until("the failed upload to end", () -> !thumbs.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		server.route("/PTSERVICEV2/task/imgfile", upload);
		// a photo that an earlier submission left behind is not sent with these
		thumbs.mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(thumbs, "1.jpg"));
		chosen.findViewById(R.id.right_txt).performClick();
		until("the submission's answer", () -> ShadowDialog.getLatestDialog() instanceof DDZCatTaskDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		DDZCatTaskDialog done = (DDZCatTaskDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) done.findViewById(R.id.notice)).getText().toString().startsWith("恭喜您提交成功！"));
		TaskRoutes.Record r = tasks().records.get(tasks().records.size() - 1);
		// A submitted take has audit 1, in review, and the server has exactly the two chosen
		// photos under the record's file name.
		assertEquals(1, r.audit);
		assertEquals(2, tasks().uploads.get(r.filename).size());

		// Confirming the success dialog finishes the task's detail and opens the user's task list,
		// where the task is now in review.
		done.findViewById(R.id.gou).performClick();
		assertTrue(ex.isFinishing());
		MyCatTasksActivity my = next(chosen, MyCatTasksActivity.class);
		assertTrue(tab(my, 2).contains("体验新款记账应用|审核中"));
		// a notice given no listener closes on its button
		DDZCatTaskDialog notice = new DDZCatTaskDialog(my);
		notice.show();
		notice.findViewById(R.id.gou).performClick();
		assertFalse(notice.isShowing());
	}

	@Test
	public void theMarketShowsBannersAndPagesOfTasks() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		// Giving task 5 the begin time of task 2 ties them, so the list must keep the server's
		// order for the tie.
		tasks().tasks.get(5).begintime = tasks().tasks.get(2).begintime; // tasks that begin at once keep the server's order
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CatTaskActivity market = new CatTaskActivity();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View view = market.getView();
		PullToRefreshListView list = (PullToRefreshListView) view.findViewById(R.id.task_listView);
		// The first page holds five tasks, and a taken-down task shows as such instead of a
		// remaining count.
		until("the first page", () -> rows(list.getRefreshableView(), R.id.name, R.id.count).size() == 5);
		assertEquals(List.of("拍摄街边早餐店|剩余0", "体验新款记账应用|剩余40", "注册生活服务网站会员|剩余60",
				"关注官方服务号|剩余710", "填写旧版活动反馈|已下架"), rows(list.getRefreshableView(), R.id.name, R.id.count));
		// a pull-up within 3 s of the answer asks nothing and skips no page
		pullUp(list);
		// Idling 600 ms lets a request that a pull-up would start run; since nothing was asked,
		// the next page later comes as a whole.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// the row of the taken-down task, reused for a task on offer, loses its grey
		ListView rowList = list.getRefreshableView();
		int first = rowList.getHeaderViewsCount();
		// A greyed taken-down row, passed back as the convert view for a task on offer, must show
		// the same count colour as a freshly made row.
		View greyRow = rowList.getAdapter().getView(first + 4, null, rowList);
		TextView reused = (TextView) rowList.getAdapter().getView(first + 1, greyRow, rowList).findViewById(R.id.count);
		assertEquals(((TextView) rowList.getAdapter().getView(first + 1, null, rowList).findViewById(R.id.count)).getCurrentTextColor(),
				reused.getCurrentTextColor());
		until("the banners", () -> ((ViewGroup) view.findViewById(R.id.tak_viewFlipper)).getChildCount() == 2);
		// Two banners come with two indicator dots.
		assertEquals(2, ((ViewGroup) view.findViewById(R.id.index)).getChildCount());
		View banners = view.findViewById(R.id.tak_viewFlipper);
		// A down and an up at the same point 10 ms apart count as a tap on the banner; it opens
		// HotDetailActivity with the banner's Hp model.
		banners.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banners.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent hot = shadowOf(host).getNextStartedActivity();
		assertEquals(HotDetailActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals("http://www.app.example/task/guide.html", ((com.bririnix.model.Hp) hot.getSerializableExtra("hp")).getTargetUrl());

		// the app asks again only 3 s after its last answer
		long answered = System.currentTimeMillis();
		// 3100 ms clears the app's 3-second pause after its last answer, so the next pull-up asks
		// for the next page.
		until("the app's refresh pause", () -> System.currentTimeMillis() - answered > 3100);
		pullUp(list);
		until("the next page", () -> rows(list.getRefreshableView(), R.id.name, R.id.count).size() == 6);
		// The sixth task is sorted into third place by begin time, not added at the end.
		assertEquals("试玩休闲小游戏|剩余60", rows(list.getRefreshableView(), R.id.name, R.id.count).get(2));

		// Position 2 on the refreshable view opens the task with id 1.
		list.getRefreshableView().performItemClick(null, 2, 2);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(CatTaskExplainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("taskid", 0));
		// The title bar's right button opens the user's own task list.
		view.findViewById(R.id.right_txt).performClick();
		assertEquals(MyCatTasksActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// the user leaves the tab and comes back: the banners come again, not twice
		View dot = ((ViewGroup) view.findViewById(R.id.index)).getChildAt(0);
		// Detaching and attaching the fragment runs its view lifecycle again; a new first dot
		// shows the banners came back, and a count of 2 shows they were not added twice.
		host.getSupportFragmentManager().beginTransaction().detach(market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().attach(market).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		until("the banners again", () -> ((ViewGroup) view.findViewById(R.id.index)).getChildAt(0) != dot);
		assertEquals(2, ((ViewGroup) view.findViewById(R.id.tak_viewFlipper)).getChildCount());
	}

	/** A user swipes to the end of the list and pulls it up. */
	private void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Five scrolls of half the list's height each bring the last row into view in a list of
		// the lengths used here.
		for (int i = 0; i < 5; i++) rows.scrollListBy(rows.getHeight() / 2);
		// The drag starts 10 px above the bottom and moves up in 20 px steps while y stays above
		// 10, then ends at 10; a 500 px list gives moves at 490, 470 and so on down to 30.
		int x = list.getWidth() / 2, bottom = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int y = bottom; y > 10; y -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void theDailySignInByDraggingTheTinCreditsOnceADay() {
		startLoggedIn(DEMO_USER, DEMO_PASSWORD);
		MyTaskActivity sign = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		assertEquals("每日签到", text(sign, R.id.ts));
		View tin = sign.findViewById(R.id.tin);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		tin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Dragging the tin to the screen's full width counts as a completed sign-in swipe.
		tin.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width, 10, 0));
		tin.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width, 10, 0));
		until("the score", () -> "+5".equals(text(sign, R.id.signScore)));
		assertEquals("今日已签到", text(sign, R.id.ts));
		// Signing in adds 5 points, taking the demo user's score to 125.
		assertEquals(125, server.data.find(DEMO_USER).currentScore);

		MyTaskActivity again = Robolectric.buildActivity(MyTaskActivity.class).setup().get();
		assertEquals("今日已签到", text(again, R.id.ts));
		// On a later opening the same day, the screen says the user has signed in and hides the
		// tin, so no second credit is possible.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.tin).getVisibility());
	}

	/** The device's photo gallery: the pictures in DCIM/Camera. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() { return true; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The columns are the ones the app asks for; each row must fill three of them, in the
			// order id, path, bucket name.
			MatrixCursor c = new MatrixCursor(projection);
			File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
			// listFiles gives null when DCIM/Camera does not exist, and then the cursor comes back
			// empty; ids start at 1.
			for (int i = 0; files != null && i < files.length; i++) {
				c.addRow(new Object[] {String.valueOf(i + 1), files[i].getPath(), "Camera"});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) { return "image/jpeg"; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
