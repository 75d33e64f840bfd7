/*
 * Shows a paged, pull-to-refresh list of tasks under a swipeable image carousel, and opens a
 * task's detail screen when a row is tapped. On every resume and pull-down, the list reloads page
 * 0 and replaces its contents; a pull-up fetches the next page and appends it. Each response marks
 * the tasks this user has opened before, using the local task database that onItemClick writes to,
 * then sorts the list. The carousel and its row of indicator dots are rebuilt from a separate
 * request. Requests are refused for three seconds after the last successful list response.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Nk.cn.db.DatabaseManagerTask;
import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.SendData2;
import com.Nk.cn.widget.CatTaskListViewAdapter;
import com.Nk.cn.widget.ImageLoaderFromNet;
import com.Nk.cn.widget.NotifiableViewFlipper;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.CatTasksResultInfo;
import com.bririnix.common.Param.HotResultInfo;
import com.bririnix.model.CatTask;
import com.bririnix.model.Hp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "HandlerLeak" })
public class CatTaskActivity extends BaseFragmet implements View.OnClickListener, AdapterView.OnItemClickListener{

	public static final String LOCAL_BROADCAST_FILTER = "CatTaskActivityOnActivityResult";

	private PullToRefreshListView myListView;
	// First visible row from the previous scroll callback, compared with the current one to tell
	// scroll direction.
	private int lastVisibleItem;
	private CatTasksResultInfo catTasksResultInfo;
	private CatTaskListViewAdapter ctAdatper;
	/** 获取列表数据的数据源 */
	private List<CatTask> catTasksList = new ArrayList<CatTask>();;
	public static List<CatTask> taskListClicked;
	private DatabaseManagerTask databaseManagerTask;
	private GlobalVarManager gvm;
	//持久化类
	public static String TASK_AUDIT = "task_audit";
	private SharedPreferences shPreferences;

	private int page;
	private Handler handler;
	private SendData2 sendData2;

	private List<Hp> hplts;
	/**
	 * 图片轮播
	 */
	private NotifiableViewFlipper viewFlipper;
	private LinearLayout ll;
	private Animation right_in;
	private Animation right_out;
	private Animation left_in;
	private Animation left_out;

	private HotGestureListener hotGestureListener = null;
	private GestureDetector gestureDetector = null;
	// Time of the last successful list response in milliseconds; starting at 0 lets the first
	// request through.
	private long lastRefreshTime = 0;
	private View view;

	// The inflated view is cached across calls, so it is inflated only once; init still runs on
	// every call and rebuilds the adapter, listeners and animations.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (view != null) {
			// A View can have only one parent, so a cached view is detached from its old container
			// before it is returned again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) {
				p.removeView(view);
			}
		} else {
			shPreferences = getActivity().getSharedPreferences(TASK_AUDIT, Context.MODE_PRIVATE);

			gvm = GlobalVarManager.getInstance(getActivity());


			view = inflater.inflate(R.layout.cat_task, container, false);
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
		return view;
	}

	@Override
	public void onResume() {
		// Every return to the screen starts over from the first page in replace mode.
		page = 0;
		getData(0);
		super.onResume();
	}

	public void init() {
		Activity activity = getActivity();
		databaseManagerTask = new DatabaseManagerTask(activity);
		sendData2 = new SendData2(activity);

		loading = ProgressD.createLoadingDialog(getActivity());

		setTitle(view,"瞄");

		setRightBtnTxt(view,"我的任务");
		right_txt.setOnClickListener(this);

		viewFlipper = (NotifiableViewFlipper) view
				.findViewById(R.id.tak_viewFlipper);
		ll = (LinearLayout) view.findViewById(R.id.index);


		myListView = (PullToRefreshListView) view
				.findViewById(R.id.task_listView);

		ctAdatper = new CatTaskListViewAdapter(activity, catTasksList);
		myListView.setAdapter(ctAdatper);
		myListView.setOnItemClickListener(this);
		myListView.setMode(PullToRefreshBase.Mode.BOTH);

		hotGestureListener = new HotGestureListener();
		gestureDetector = new GestureDetector(activity, hotGestureListener);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		right_in = AnimationUtils.loadAnimation(activity, R.anim.right_in);
		right_out = AnimationUtils
				.loadAnimation(activity, R.anim.right_out);
		left_in = AnimationUtils.loadAnimation(activity, R.anim.left_in);
		left_out = AnimationUtils
				.loadAnimation(activity, R.anim.left_out);

		viewFlipper.setInAnimation(left_in);
		viewFlipper.setOutAnimation(left_out);

		requestHots();


		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// The loading label follows the scroll direction: moving down the list shows the
				// load-more text, moving up shows the refresh text.
				if (firstVisibleItem > lastVisibleItem) {
					// 向上滚动
					myListView.getLoadingLayoutProxy().setPullLabel("上拉加载");

				} else if (firstVisibleItem < lastVisibleItem) {
					myListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");

				}
				lastVisibleItem = firstVisibleItem;
			}
		});

		myListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 0 with mode 0 (replace); pull-up advances the page and
				// uses mode 1 (append).
				page = 0;
				getData(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getData(1);
			}
		});




	}


	/**
	 * 获取轮播数据
	 */
	private void requestHots() {
		final Activity activity = getActivity();
		long uid = gvm.getUserLoginResultInfo().getUserId();
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("orgCode", String.valueOf(gvm.getUserLoginResultInfo().getOcode()));
		HashMap<String, String> mapHeaders = new HashMap<>();
		mapHeaders.put("tick", String.valueOf(gvm.getUserLoginResultInfo().getTick()));

		Handler hHots = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String result = msg.getData().getString("result");
					HotResultInfo hotResultInfo = GsonUtil.create().fromJson(
							result, HotResultInfo.class);
					// Each non-null Hp adds one carousel image and one indicator dot, so the dot
					// row and the flipper's children stay the same length and index-aligned.
					if (hotResultInfo.isSuccess()) {

						hplts = hotResultInfo.getHplts();
						ll.removeAllViews();
						viewFlipper.removeAllViews();

						for (Hp hp : hplts) {
							if (hp == null) {
								continue;
							}
							// 填充ImageView来作为ViewFlipper的子View
							ImageView imgView = new ImageView(activity);
							imgView.setScaleType(ImageView.ScaleType.FIT_XY);
							String imgUrl = hp.getImgName();
							if (imgUrl != null) {
								if (!imgUrl.contains("http")
										&& !imgUrl.contains("www.")) {
									imgUrl = "http://answer.survey.example:8080/XTGLPT/notice/"
											+ imgUrl;
								}
								ImageLoaderFromNet.ImageLoader(activity,
										imgUrl, imgView, 0, 258, 0, 0);
							}
							viewFlipper.addView(imgView);
							ImageView imageView = new ImageView(activity);
							imageView.setPadding(4, 4, 4, 4);
							imageView
									.setImageResource(R.drawable.page_normal);
							ll.addView(imageView);
						}
						// Auto-flipping and the flip listener are only set up when there is more
						// than one carousel item.
						if (hplts.size() > 1) {
							startFlipping();
						}
						if (ll.getChildCount() > 0) {
							((ImageView) ll.getChildAt(0))
									.setImageResource(R.drawable.page_currpage);
						}
						NotifiableViewFlipper.OnFlipListener listener = new NotifiableViewFlipper.OnFlipListener() {
							@Override
							public void onShowPrevious(
									NotifiableViewFlipper flippers) {
								for (int i = 0; i < ll.getChildCount(); i++) {
									ImageView imageView = (ImageView) ll
											.getChildAt(i);
									int id;
									// Highlights only the dot whose index equals the displayed
									// child modulo the dot count, e.g. with 3 dots and child 4
									// shown, dot 1 is marked current.
									if (i == viewFlipper.getDisplayedChild()
											% ll.getChildCount()) {
										id = R.drawable.page_currpage;
									} else {
										id = R.drawable.page_normal;
									}
									imageView.setImageResource(id);
								}
								startFlipping();
							}

							@Override
							public void onShowNext(
									NotifiableViewFlipper flippers) {
								for (int i = 0; i < ll.getChildCount(); i++) {
									ImageView imageView = (ImageView) ll
											.getChildAt(i);
									int id;
									if (i == viewFlipper.getDisplayedChild()
											% ll.getChildCount()) {
										id = R.drawable.page_currpage;
									} else {
										id = R.drawable.page_normal;
									}
									imageView.setImageResource(id);
								}
								startFlipping();
							}
						};
						if (hplts.size() > 1) {
							viewFlipper.setOnFlipListener(listener);
						}
					} else {
						ToastUtil.showToast(activity, hotResultInfo.getMsg());
					}
					break;
				case 1:
					ToastUtil.showToast(activity, "请检查网络");
					break;
				}

			}

		};
		SendData.VolleySendPostAddHeader(activity, "http://ptservicev2.survey.example:8080/PTSERVICEV2/fphotlist?type=4", mapParams, mapHeaders, hHots);
	}

	/**
	 * 获取列表任务数据
	 */
	private void getData(final int refreshMode) {

		boolean request = checkIfRequestCanBeSent();
		if(!request) {
			// The request is throttled, but the pull-to-refresh spinner must still be stopped, or
			// it keeps spinning; a pull-up that sends nothing takes back its page.
			if (refreshMode == 1) page--;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					myListView.onRefreshComplete();
				}
			}, 500);
			return;
		}
		if(!getActivity().isFinishing() && loading!=null) loading.show();
		mapParams = new HashMap<>();
		mapParams.put("uid",  String.valueOf(gvm.getUserLoginResultInfo().getUserId()));
		mapParams.put("orgcode", String.valueOf(gvm.getUserLoginResultInfo().getOcode()));
		mapParams.put("p", String.valueOf(page));
		mapHeaders = new HashMap<>();
		mapHeaders.put("tick", String.valueOf(gvm.getUserLoginResultInfo().getTick()));

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cancels the refresh spinner half a second after any reply, whether it succeeded,
				// failed or lacked network.
				if (getActivity() == null) return; // the user has left the screen
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						myListView.onRefreshComplete();
					}
				}, 500);

				// Refresh time is persisted for every reply, but the throttle in
				// checkIfRequestCanBeSent only moves on a successful one through setRequestTime.
				LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());
				if (loading!=null && loading.isShowing())
					loading.dismiss();
				switch (msg.what) {
				case 0:
					setRequestTime();
					result = msg.getData().getString("result");
					catTasksResultInfo = GsonUtil.create().fromJson(result, CatTasksResultInfo.class);
					if (catTasksResultInfo.isSuccess()) {
						List<CatTask> tempList = catTasksResultInfo.getExtInfo().getTlist();
						// An empty page leaves the current list and adapter untouched, even on a
						// pull-down.
						if(tempList.size() > 0) {
							//标记本地点击过的数据
							List<CatTask> clickedTasks = databaseManagerTask.queryDataByUserId(gvm.getUserLoginResultInfo().getUserId());
							// Each downloaded task is compared against every locally stored click
							// for this user, and a match by task id sets its clicked flag.
							for(int i  = 0; i < tempList.size(); i++) {
								int id = tempList.get(i).getMiaotaskid();
								if(clickedTasks != null && clickedTasks.size() != 0) {
									//遍历本地是否存在这个对象再赋予它该有的属性
									for (CatTask cliTask : clickedTasks) {
										int cliTaskId = cliTask.getMiaotaskid();
										if(cliTaskId == id) {
											tempList.get(i).setClicked(true);
										}
									}
								}
							}
							//刷新模式
							if(refreshMode == 0){
								catTasksList.clear();
							}
							catTasksList.addAll(tempList);
							// Lower status sorts first (a positive difference returns 2, a
							// negative one -1); equal statuses put the later begin time first,
							// e.g. two tasks of status 1 starting on the 5th and 9th list the 9th
							// first.
							Collections.sort(catTasksList, new Comparator<CatTask>() {
								@Override
								public int compare(CatTask lhs, CatTask rhs) {
									int a = lhs.getStatus() - rhs.getStatus();
									Date date1 = DateUtils.strToDate(lhs.getBegintime());
									Date date2 = DateUtils.strToDate(rhs.getBegintime());
									int cr = 0;
									if(a != 0){
										if(a > 0){
											cr = 2;
										}else{
											cr = -1;
										}
									}else{
										cr = date2.compareTo(date1);
									}
									return cr;
								}
							});
							if(getActivity()!=null)
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ctAdatper.notifyDataSetChanged();
								}
							});
						}
					} else {
						ToastUtil.showToast(getActivity(), catTasksResultInfo.getMsg());
					}
					break;
				case 1:
					ToastUtil.showToast(getActivity(), "请检查网络");
					break;
				default:
					break;
				}
			}
		};

		sendData2.VolleySendPostAddHeader("http://cattask.survey.example:8080/PTSERVICEV2/task/tlist", mapParams, mapHeaders, handler);

	}
	// Allows a request only if more than 3000 ms have passed since the last successful response,
	// e.g. after a response at 10000, a pull at 12000 is refused and one at 13001 is sent.
	private boolean checkIfRequestCanBeSent() {
		Date date = new Date();
		long nowTime = date.getTime();
		if (nowTime - lastRefreshTime > 3000) {// 三秒
			return true;
		} else {
			return false;
		}
	}

	private void setRequestTime() {
		lastRefreshTime = new Date().getTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			Intent intent = new Intent(getActivity(),MyCatTasksActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/** 轮播图手势 **/
	public class HotGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent event) {
			return true;
		}

		/**
		 * 抛的手势 e1：第1个ACTION_DOWN MotionEvent e2：最后一个ACTION_MOVE MotionEvent
		 * velocityX：X轴上的移动速度，像素/秒 velocityY：Y轴上的移动速度，像素/秒
		 * */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
			// A horizontal movement of more than 20 pixels picks the direction: rightward shows
			// the previous image with the right animations, leftward the next with the left ones.
			if (e2.getX() - e1.getX() > 20) {
				viewFlipper.setInAnimation(right_in);
				viewFlipper.setOutAnimation(right_out);
				viewFlipper.showPrevious();
			} else if (e1.getX() - e2.getX() > 20) {
				viewFlipper.setInAnimation(left_in);
				viewFlipper.setOutAnimation(left_out);
				viewFlipper.showNext();
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (hplts != null) {
				int index = viewFlipper.getDisplayedChild();
				int count = hplts.size();

				// Taps while the displayed index lies outside the Hp list are consumed without
				// opening anything.
				if (index < 0 || index >= count) {
					return true;
				}

				Hp hp = hplts.get(index);
				Intent intent = new Intent();
				intent.setClass(getActivity(), HotDetailActivity.class);
				intent.putExtra("hp", hp);
				startActivity(intent);
			}
			return true;
		}

	}

	// Resets to the left-moving animations, because a fling to the right leaves the right ones
	// installed; flipping is started only if it is not already running.
	private void startFlipping() {
		viewFlipper.setInAnimation(left_in);
		viewFlipper.setOutAnimation(left_out);
		if (!viewFlipper.isFlipping()) {
			viewFlipper.startFlipping();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one so the header row the pull-to-refresh list puts before the tasks is
		// skipped, making position 1 the first task.
		CatTask catTask = catTasksList.get(position - 1);

		Intent intent=new Intent(getActivity(),CatTaskExplainActivity.class);
		intent.putExtra("taskid",catTask.getMiaotaskid());
		intent.putExtra("audit",catTask.getAudit());
		startActivity(intent);

		// Storing the task under the user id is what makes the next list load mark it as clicked.
		databaseManagerTask.insertData(gvm.getUserLoginResultInfo().getUserId(), catTask);
	}
}
