/*
 * Shows one task's details loaded from the server and lets the user apply for it, open its link
 * page, go to the evidence-return screen and view its attached images. onCreate reads the task id,
 * audit status and accept time from the launching intent, binds the views and sets up the image
 * grid, and onResume runs getData every time. getData posts the user id, task id and tick, fills
 * the views from the response, and works out the audit status by combining the server's value with
 * values kept in the "task_audit" preferences under the task id and the recovery id. applyTask
 * reuses the request maps that getData built, so it must run after at least one getData, and a
 * successful apply stores status 0 locally and starts the countdown. Whether CountDownUtil.timer
 * is non-null decides whether returning evidence is allowed.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.CountDownUtil;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.TaskResultInfo;
import com.bririnix.model.Adjunctjson;
import com.bririnix.model.CatTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatTaskExplainActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Sent as the "localtion" extra each time CatTaskReturnActivity is started from here.
	 */
	public static final String LOCALTION = "CatTaskExplainActivityOnActivityResult";
	private TextView title;
	private TextView award;
	private TextView count;
	private TextView endtime;
	private TextView isrepeat;
	private TextView auditday;
	private TextView description;
	public boolean isTimeout;
	/**
	 * Static, so it holds the last task opened; each onCreate overwrites it from the "taskid"
	 * extra (0 when absent), and it is also used as a preferences key.
	 */
	public static int taskid;
	private TextView apply;
	private TextView retuTask;
	/**
	 * -1 means no status; 0 shows the return-evidence prompt, 1 in review, 2 passed, 3 rejected
	 * and 4 timed out, as set in getData.
	 */
	private int audit = -1;
	private String systime;
	private String accepttime;
	private TextView countdown;
	/**
	 * Minutes; showCountdown multiplies it by 60 000 to get milliseconds.
	 */
	private long exectimelimit;
	/**
	 * Comes from the server or from a successful apply, and doubles as a key in the audit
	 * preferences.
	 */
	public static String recoveryid = "";
	/**
	 * Once true, the apply button opens the return screen instead of applying again.
	 */
	private boolean applyed;
	private String date;
	private Intent intent;
	public static String TASK_AUDIT = "task_audit";
	private Button task_link;
	public static int recoverytype;
	public static int auditda;
	/**
	 * Set to 1 after the link button is pressed and passed to the return screen as "isLink".
	 */
	private int isLink;
	private String adurl;
	private String apkurl;
	private CatTask task;
	private LinearLayout tasklink;
	private TaskResultInfo taskResultInfo;

	public static CatTaskExplainActivity activity;

	/**
	 * Starts empty so the grid shows nothing until the task's attachment JSON has been parsed.
	 */
	private String[] imageUrls = new String[] {};

	/**
	 * Replaced by the task's upload limit after each successful load.
	 */
	public static int MAX_IMAGE_SIZE = 6;

	private DisplayImageOptions options;
	private SharedPreferences shPreferences;
	/**
	 * Grid positions whose image failed to load; onItemClick refuses to open these.
	 */
	private List<Integer> failedImagePositions = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_explain);
		shPreferences = getSharedPreferences(TASK_AUDIT, MODE_PRIVATE);
		activity = this;
		// This local variable shadows the intent field, which is only set in onClick.
		Intent intent = getIntent();
		if (intent != null) {
			taskid = intent.getIntExtra("taskid", 0);
			audit = intent.getIntExtra("audit", -1);
			accepttime = intent.getStringExtra("accepttime");
		}
		// init must come first because initViews attaches listeners to views that init looks up.
		init();
		initViews();

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so the status is refreshed after returning from the apply, link
		// or return screens.
		getData();
		super.onResume();
	}

	private void init() {
		setTitle("任务说明");
		setBackBtn();
		loading = ProgressD.createLoadingDialog(this);
		loading = ProgressD.createLoadingDialog(this);
		title = (TextView) findViewById(R.id.task_title);
		award = (TextView) findViewById(R.id.award);
		count = (TextView) findViewById(R.id.count);
		endtime = (TextView) findViewById(R.id.endtime);
		isrepeat = (TextView) findViewById(R.id.isrepeat);
		auditday = (TextView) findViewById(R.id.auditday);
		description = (TextView) findViewById(R.id.description);
		countdown = (TextView) findViewById(R.id.countdown);
		retuTask = (TextView) findViewById(R.id.retuTask);
		apply = (TextView) findViewById(R.id.apply);
		task_link = (Button) findViewById(R.id.task_link);
		tasklink = (LinearLayout) findViewById(R.id.tasklink);
	}

	private void initViews() {
		apply.setOnClickListener(this);
		retuTask.setOnClickListener(this);
		task_link.setOnClickListener(this);
		// Empty or failing URIs show the fail drawable; RGB_565 uses 2 bytes per pixel instead of
		// 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(R.drawable.show_image_on_fail)
				.showImageOnFail(R.drawable.show_image_on_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		gridView = (MyGridView) findViewById(R.id.grid);
		imageAdapter = new ImageAdapter();
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void getData() {
		if (!this.isFinishing() && loading != null) {
			loading.show();
		}
		// The maps are kept in fields because applyTask posts the same uid, taskid and tick again.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginInfo
				.readUserInfo(CatTaskExplainActivity.this).getUserId()));
		mapParams.put("taskid", String.valueOf(taskid));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginInfo
				.readUserInfo(CatTaskExplainActivity.this).getTick()));

		// msg.what 0 carries the response JSON under "result"; 1 means the request failed and only
		// a toast is shown.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loading.dismiss();
				switch (msg.what) {
				case 0:
					result = msg.getData().getString("result");
					Log.e("##########", "" + result);
					taskResultInfo = GsonUtil.create().fromJson(result,
							TaskResultInfo.class);
					if (taskResultInfo.isSuccess()) {
						task = taskResultInfo.getExtInfo().getTask();
						systime = taskResultInfo.getExtInfo().getSystime();
						accepttime = taskResultInfo.getExtInfo()
								.getAccepttime();
						recoveryid = taskResultInfo.getExtInfo()
								.getRecoveryid();
						Log.e("recoveryid", "" + recoveryid);

						if (CatTaskExplainActivity.this != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									title.setText(task.getTitle());
									long unittype = task.getUnittype();
									// Unit type 0 means no reward; types 1 to 4 append a unit to
									// the amount, and only type 1 is formatted through
									// StringUtils.
									if (unittype == 0) {
										award.setText("无");
									} else {
										double unitnum = task.getUnitnum();
										if (unittype == 1) {
											award.setText(StringUtils
													.format(unitnum) + "元");
										} else if (unittype == 2) {
											award.setText(unitnum + "点点币");
										} else if (unittype == 3) {
											award.setText(unitnum + "个");
										} else if (unittype == 4) {
											award.setText(unitnum + "积分");
										}
									}
									exectimelimit = task.getExectimelimit();

									date = task.getEndtime();
									// The end time is shown only when it has exactly
									// DATE_TIME_LENGTH characters, and the last nine are cut off;
									// with a "yyyy-MM-dd HH:mm:ss" value that leaves just the
									// date.
									if (date != null
											&& date.length() == DateUtils.DATE_TIME_LENGTH) {
										endtime.setText("下架日期："
												+ date.substring(
														0,
														DateUtils.DATE_TIME_LENGTH - 9));

									} else {
										endtime.setText("下架日期：--");
									}
									// Remaining slots = quota - accepted + invalid, e.g. 10 - 7 +
									// 2 = 5; a negative result is shown as 0.
									int sy = task.getQuota()
											- task.getAcceptcount()
											+ task.getInvalidcount();
									if (sy > 0 || sy == 0) {
										count.setText("剩余：" + sy);
									} else {
										count.setText("剩余:0");
									}

									isrepeat.setText(task.getIsrepeat() == 0 ? "重复执行：否"
											: "重复执行：是");
									auditday.setText("审核："
											+ task.getAuditday() + "个工作日");
									description.setText(task.getDescription());
									recoverytype = task.getRecoverytype();
									MAX_IMAGE_SIZE = task.getUploadlimit();
									auditda = task.getAuditday();
									String adjunctjson = task.getAdjunctjson();
									// Only reloads images when the task has attachment JSON; old
									// failed positions are cleared because they referred to the
									// previous URL list.
									if (adjunctjson != null) {
										Adjunctjson fromJson = GsonUtil
												.create().fromJson(adjunctjson,
														Adjunctjson.class);
										imageUrls = fromJson.getImg();
										failedImagePositions.clear();
										imageAdapter.notifyDataSetChanged();

									}

									adurl = task.getAdurl();
									apkurl = task.getApkurl();

									// 获取任务审核状态
									audit = taskResultInfo.getExtInfo()
											.getAudit();
									// The local value under the recovery id and the one under the
									// task id are both -1 when nothing is stored.
									int localAudit = shPreferences.getInt(
											recoveryid, -1);
									int taskAudit = shPreferences.getInt(
											taskid + "", -1);
									// A stored 0 is written by applyTask; if the server has no
									// status yet the task counts as accepted, otherwise the server
									// now knows it and the local key is dropped.
									if (taskAudit == 0) {
										if (audit < 0) {
											audit = 0;
										} else {
											shPreferences.edit()
													.remove(taskid + "")
													.commit();
										}
									}

									// A stored 1 wins over the server unless the server already
									// reports 2, 3 or 4, in which case both keys are removed; e.g.
									// server 0 with a stored 1 under the task id gives audit 1.
									if (localAudit == 1 || taskAudit == 1) {
										if (1 < audit
												&& audit < 5) {
											shPreferences.edit()
													.remove(taskid + "")
													.commit();
											shPreferences.edit()
													.remove(recoveryid + "")
													.commit();
										} else {
											if (taskAudit != -1) {
												audit = taskAudit;
											} else {
												audit = localAudit;
											}
										}
									}
									// The checks below run in sequence, so a later match overrides
									// the button set by an earlier one, and a removed task (status
									// 3) overrides everything.
									if (audit == 1) {// 审核中
										apply.setClickable(false);
										task_link.setClickable(false);
										apply.setBackgroundColor(Color
												.parseColor("#F4C35B"));
										apply.setText("审核中...");
									}
									if (audit == 2) {
										Log.e("audit4", "111" + audit);
										// Passed and rejected states only lock the buttons for
										// tasks that cannot be repeated; repeatable tasks keep
										// their current button.
										if (task.getIsrepeat() == 0) {
											apply.setClickable(false);
											task_link.setClickable(false);
											apply.setBackgroundColor(Color
													.parseColor("#2EC6CC"));
											apply.setText("恭喜您审核通过！");
										}
									}
									
									Log.e("audit3", "" + audit);
									if (audit == 0) {
										applyed = true;
										apply.setBackgroundColor(Color
												.parseColor("#E94E33"));
										apply.setText("还差一小步，马上回传证据哦");
										Log.e("audit3", "" + audit);
										// The link row appears when either an APK URL or an ad URL
										// is present.
										if (apkurl != null
												&& !apkurl.equals("")) {
											tasklink.setVisibility(View.VISIBLE);
										}
										if ((adurl != null && !adurl
												.equals(""))
												|| (apkurl != null && !apkurl
														.equals(""))) {
											tasklink.setVisibility(View.VISIBLE);
										}
									}
									if (audit == 3) {
										if (task.getIsrepeat() == 0) {
											apply.setClickable(false);
											task_link.setClickable(false);
											apply.setBackgroundColor(Color
													.parseColor("#CEA9A3"));
											apply.setText("很遗憾审核不通过，再接再厉哦！");
										}
									}
									if (audit == 4) {

										apply.setBackgroundColor(Color.parseColor("#2EC6CC"));
										apply.setClickable(true);
										apply.setText("任务已超时稍后请重新申请");
									}
									if (task.getStatus() == 3) {// 任务下架
										apply.setClickable(false);
										task_link.setClickable(false);
										apply.setBackgroundColor(Color
												.parseColor("#CEA9A3"));
										apply.setText("已下架");
									}
									// The countdown starts only for an accepted task that has an
									// accept time.
									if (accepttime != null
											&& !"".equals(accepttime)) {
										if (audit == 0) {
											showCountdown();
										}
									}

									// The quota-full lock applies only when no countdown is
									// running and the task has not been submitted (audit below 1).
									if (CountDownUtil.timer == null) {// 判断定时器
										if (audit < 1) {// 判断审核
											if (task.getQuota()
													- task.getAcceptcount()
													+ task.getInvalidcount() < 1) {// 判断接收量

												apply.setClickable(false);
												task_link.setClickable(false);
												apply.setBackgroundColor(Color
														.parseColor("#CEA9A3"));
												apply.setText("配额已满");
											}
										}
									}
								}
							});
						}

					} else {
						ToastUtil.showToast(CatTaskExplainActivity.this,
								taskResultInfo.getMsg());
					}
					break;
				case 1:
					ToastUtil.showToast(CatTaskExplainActivity.this, "请检查网络");
					break;
				}
			};
		};
		// The response is delivered to the handler above.
		SendData.post("http://api.example:8080/PTSERVICEV2/task/tinfo",
				mapParams, mapHeaders, handler);
	}

	/**
	 * Starts {@link ImagePagerActivity}
	 */
	private void startImagePagerActivity(int imagePosition) {
		// Passes the whole URL list so the pager can move to the other images from the tapped one.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("imageUrls", imageUrls);
		intent.putExtra("image_position", imagePosition);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_link:
			isLink = 1;
			// A non-empty APK URL is preferred over the ad URL; either one is sent under the
			// "adurl" key.
			if (apkurl != null && !apkurl.equals("")) {
				Intent intent2 = new Intent(this, CatTaskLinkActivity.class);
				intent2.putExtra("adurl", apkurl);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(this, CatTaskLinkActivity.class);
				intent2.putExtra("adurl", adurl);
				startActivity(intent2);
			}
			break;
		case R.id.retuTask:
			// A running countdown is required; without it the time is treated as expired and only
			// a toast is shown.
			if (CountDownUtil.timer != null) {
				intent = new Intent(CatTaskExplainActivity.this,
						CatTaskReturnActivity.class);
				intent.putExtra("localtion", LOCALTION);
				intent.putExtra("isLink", isLink);
				startActivity(intent);
			} else {
				ToastUtil.showToast(CatTaskExplainActivity.this, "时间过期，稍后请重新申请");
			}
			break;
		case R.id.apply:
			// Before applying, the button applies for the task, but only once the task has loaded;
			// after that it opens the return screen under the same timer rule as retuTask.
			if (applyed) {
				if (CountDownUtil.timer != null) {
					intent = new Intent(CatTaskExplainActivity.this,
							CatTaskReturnActivity.class);
					intent.putExtra("localtion", LOCALTION);
					intent.putExtra("isLink", isLink);
					startActivity(intent);
				} else {
					ToastUtil.showToast(CatTaskExplainActivity.this, "时间过期，稍后请重新申请");
				}
			} else if (task != null) {
				applyTask();
			}
			break;
		}
	}

	/**
	 * 申请任务
	 */
	private void applyTask() {
		// Posts to the apply endpoint with the request maps left by the last getData.
		if (!this.isFinishing()) {
			loading.show();
		}
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loading.dismiss();
				switch (msg.what) {
				case 0:
					result = msg.getData().getString("result");
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A success value of "true" is required; any other value shows the
						// server's "msg" as a toast.
						if (jsonObject.getString("success").equals("true")) {
							task.setAccepttime(jsonObject.getJSONObject(
									"extInfo").getString("accepttime"));
							task.setRecoveryid(jsonObject.getJSONObject(
									"extInfo").getString("recoveryid"));
							accepttime = jsonObject.getJSONObject("extInfo")
									.getString("accepttime");
							// Records status 0 under the task id so the next getData treats the
							// task as accepted even before the server reports a status.
							shPreferences.edit().putInt(taskid + "", 0)
									.commit();
							if (task != null) {
								recoveryid = task.getRecoveryid();
							}
							if (CatTaskExplainActivity.this != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										// The countdown uses the time limit and server time from
										// the last getData together with the accept time just
										// received.
										showCountdown();
										retuTask.setVisibility(View.VISIBLE);
										apply.setVisibility(View.GONE);
										if ((adurl != null && !adurl
												.equals(""))
												|| (apkurl != null && !apkurl
														.equals(""))) {
											tasklink.setVisibility(View.VISIBLE);
										}

									}
								});
							}
							if (loading != null && loading.isShowing()) {
								loading.dismiss();
							}
						} else {
							ToastUtil.showToast(CatTaskExplainActivity.this,
									jsonObject.getString("msg"));

						}
					} catch (JSONException e) {
						// A missing field or malformed JSON leaves the screen unchanged apart from
						// the dismissed loading dialog.
						e.printStackTrace();
					}
					break;
				case 1:
					ToastUtil.showToast(CatTaskExplainActivity.this, "请检查网络");
					break;
				}
			}
		};
		SendData.post("http://api.example:8080/PTSERVICEV2/task/apply",
				mapParams, mapHeaders, mHandler);

	}

	/**
	 * 显示倒计时
	 */
	private void showCountdown() {
		try {
			// For example, a 30-minute limit gives 1 800 000 ms.
			long limitMillis = exectimelimit * 60L * 1000L;
			long systimel = DateUtils.stringToLong(systime);
			long min = DateUtils.stringToLong(accepttime);
			// The server time is raised to the accept time so the elapsed time is never negative.
			if (systimel < min) {
				systimel = min;
			}
			CountDownUtil.countDown(this, limitMillis, systimel, min, countdown);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private MyGridView gridView;
	private ImageAdapter imageAdapter;

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The number of cells follows the current URL array, so notifyDataSetChanged after
			// replacing it resizes the grid.
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			// Item objects are never used; clicks work by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder1;
			View view = convertView;
			// Recycled views keep their holder in the tag so the child lookups happen only once
			// per cell.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid_image,
						parent, false);
				holder1 = new ViewHolder();
				assert view != null;
				holder1.imageView = (ImageView) view.findViewById(R.id.image);
				holder1.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				view.setTag(holder1);
			} else {
				holder1 = (ViewHolder) view.getTag();
			}

			imageLoader.displayImage(imageUrls[position], holder1.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder1.progressBar.setProgress(0);
							holder1.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A position can be added more than once if it fails again; contains
							// still works.
							failedImagePositions.add(new Integer(position));
							holder1.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder1.progressBar.setVisibility(View.GONE);
						}

					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts bytes to a percentage, e.g. 30 of 120 gives 25.
							holder1.progressBar.setProgress(Math
									.round(100.0f * current / total));
						}
					});

			return view;
		}

		class ViewHolder {
			ImageView imageView;
			ProgressBar progressBar;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only images that loaded, or have not failed yet, open in the pager.
		if (!failedImagePositions.contains(new Integer(position))) {
			startImagePagerActivity(position);
		} else {
			ToastUtil.showToast(CatTaskExplainActivity.this, "无法加载该图片");
		}

	}

}
