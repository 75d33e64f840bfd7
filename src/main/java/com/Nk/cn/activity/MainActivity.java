/*
 * Hosts the main screen: a pager of four fragments, a bottom bar of four tabs kept in step with
 * the pager, and a left drawer whose slide scales the content behind it. While building the views,
 * onCreate shows a loading dialog and posts device and user details to a system-info service. A
 * successful reply may offer an app update. It is then always followed by a server-time request
 * that decides whether a zipped survey engine must be downloaded and unpacked before user info is
 * written and the dialog closes. The back key returns to the first tab, and two presses within two
 * seconds there finish the activity.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.LocationService;
import com.Nk.cn.util.OptionSharePreference;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.util.UDZApplication;
import com.Nk.cn.util.UpdateService;
import com.Nk.cn.util.WriteSystemInfo;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.MyViewPager;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.AppUtil;
import com.androidframework.CommonUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The anonymous Handler subclasses below keep a reference to this activity, so the lint warning
 * for that pattern is suppressed for the class.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout index, dybg, wdzh, jfsc;
	private ImageView indexImg, dybgImg, wdzhImg, jfscImg;
	private TextView indexTxt, dybgTxt, wdzhTxt, jfscTxt;
	private MyViewPager vp;
	private MyFragmentAdapter adapter;
	private List<Fragment> list;
	private Fragment indexFragment, researchReportFragment, myAccountFragment,
			integralMallFragment;
	/**
	 * Time in milliseconds of the last back press on the first tab; it starts at 0, so the first
	 * press is always more than 2000 ms after it.
	 */
	private long exitTime = 0;
	/**
	 * Static, so the parsed reply outlives this instance; it is assigned in the first request's
	 * handler and read again inside the nested callbacks.
	 */
	public static SysInfoResultInfo sysInfoResultInfo;

	// 抽屉左右滑动
	private DrawerLayout mDrawerLayout;
	// 更新
	private Dialog alertDialog;

	/**
	 * Shared by both request handlers: it first holds the system-info JSON, then the time reply.
	 */
	private String result;

	// 进度条
	private DDZProgressDialog progressDialog;
	private File file;
	/**
	 * Survey engine version last saved under key "verSurveyEngine" in preferences "sp_udz"; it is
	 * compared with the server's version to skip a download.
	 */
	private int verSurveyEngine;
	private String fileName;
	private SimpleDateFormat formatter;
	private Date curDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initEvents();
		// 初始化时要显示的项
		upDateView(0);
		vp.setCurrentItem(0);
	}

	/**
	 * Public with a single View parameter, the signature an XML onClick attribute requires; it
	 * opens the drawer on the left edge.
	 */
	public void OpenRightMenu(View v) {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	private void initView() {
		list = new ArrayList<Fragment>();
		indexFragment = new IndexActivity();
		researchReportFragment = new ResearchReportActivity(); // 调研报告界面
		myAccountFragment = new MyAccountActivity();// 我的账号界面
		integralMallFragment = new IntegralMallActivity(); // 积分商城界面

		list.add(indexFragment);
		list.add(researchReportFragment);
		list.add(myAccountFragment);
		list.add(integralMallFragment);
		index = (LinearLayout) findViewById(R.id.index);
		dybg = (LinearLayout) findViewById(R.id.dybg);
		wdzh = (LinearLayout) findViewById(R.id.wdzh);
		jfsc = (LinearLayout) findViewById(R.id.jfsc);

		indexImg = (ImageView) findViewById(R.id.indexImg);
		dybgImg = (ImageView) findViewById(R.id.dybgImg);
		wdzhImg = (ImageView) findViewById(R.id.wdzhImg);
		jfscImg = (ImageView) findViewById(R.id.jfscImg);

		indexTxt = (TextView) findViewById(R.id.indexTxt);
		dybgTxt = (TextView) findViewById(R.id.dybgTxt);
		wdzhTxt = (TextView) findViewById(R.id.wdzhTxt);
		jfscTxt = (TextView) findViewById(R.id.jfscTxt);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.LEFT);
		// A transparent scrim stops the content from being dimmed, leaving the scale and
		// translation in onDrawerSlide as the only visual change.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		vp = (MyViewPager) findViewById(R.id.pager);

		adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
		vp.setAdapter(adapter);

		// 将MainActivity的viewpager，添加到IndexActivity中
		((IndexActivity) indexFragment).setMainActivityMyViewPager(vp);

		// Runs during initView, so the loading dialog is already showing when onCreate selects the
		// first tab.
		upLoadUserInfo();
	}

	// 更新基本信息
	public void upLoadUserInfo() {
		progressDialog = DDZProgressDialog.createLoadingDialog(this);
		progressDialog.setProgressVisible(false);
		progressDialog.setMessage("正在下载基本信息，请稍候...");
		progressDialog.show();

		// When the static login result is null, it is reloaded from stored login info, because the
		// user id, login type and tick below all read it.
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}

		UDZApplication.udzExceptionHandler.setUid(LoginActivity.userLoginResultInfo.getUserId());
		UDZApplication.udzExceptionHandler.setLogin(LoginActivity.userLoginResultInfo.getLoginType());
		
		// 获取当前位置信息
		Location location = LocationService.getLocation(MainActivity.this);
		mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapParams.put("appMarket", "baidu-zenrelor");
		mapParams.put("phoneType", AppUtil.getPhoneType());
		mapParams.put("osType", AppUtil.getOSVersion());
		mapParams.put("sn", AppUtil.getAppuuid(MainActivity.this));
		mapParams.put("appVersion", AppUtil.getVersionName(MainActivity.this));
		mapParams.put("loginType",
				String.valueOf(LoginActivity.userLoginResultInfo.getLoginType()));
		mapParams.put("imsi", AppUtil.getIMSI(MainActivity.this));
		mapParams.put("imei", AppUtil.getIMEI(MainActivity.this));
		mapParams.put("token", JPushInterface.getRegistrationID(this));

		// Without a location fix, both coordinates are still sent, as empty strings.
		if (location != null) {
			mapParams.put("longitude", String.valueOf(location.getLongitude()));
			mapParams.put("latitude", String.valueOf(location.getLatitude()));
		} else {
			mapParams.put("longitude", "");
			mapParams.put("latitude", "");
		}
		// 请求头
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",
				String.valueOf(LoginActivity.userLoginResultInfo.getTick()));

		SendData
				.VolleySendPostAddHeader(this, "http://api.example:8080/service/sysinfo",
						mapParams, mapHeaders, new Handler() {
							public void handleMessage(Message msg) {
								result = msg.getData().getString("result");
								// Gson returns null for a null reply string, so the check below
								// also covers a request that produced no result.
								sysInfoResultInfo = GsonUtil.create().fromJson(
										result, SysInfoResultInfo.class);

								if (sysInfoResultInfo != null && sysInfoResultInfo.isSuccess()) {
									// 下载应用程序
									if (AppUtil.getVersionCode(MainActivity.this) < Integer
											.parseInt(sysInfoResultInfo.getVerInfo().getVerNum())) {

										AlertDialog.Builder builder = new AlertDialog.Builder(
												MainActivity.this);
										// The dialog cannot be dismissed by back or outside
										// touches, so only its two buttons close it.
										builder.setCancelable(false);

										alertDialog = builder.create();
										alertDialog.show();
										// setContentView runs after show() so the custom layout
										// replaces the dialog's built-in content; the sure and
										// cancel buttons are then looked up in that window.
										alertDialog
												.setContentView(R.layout.load_dialog);

										Window window = alertDialog
												.getWindow();
										window.findViewById(R.id.sure)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																alertDialog
																		.dismiss();
																Intent intent = new Intent(
																		MainActivity.this,
																		UpdateService.class);
																// The download URL from the reply goes to
																// UpdateService as extra "url".
																intent.putExtra(
																		"url",
																		sysInfoResultInfo
																				.getVerInfo()
																				.getFilePath());
																startService(intent);

															}
														});
										window.findViewById(R.id.cancel)
												.setOnClickListener(
														new View.OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																alertDialog
																		.dismiss();

															}
														});

									}

									// 下载更新用户体验
									verSurveyEngine = OptionSharePreference
											.getInt(MainActivity.this,
													"sp_udz",
													"verSurveyEngine");

									// Takes the text after the last '/', e.g. "a/b/engine.zip"
									// gives "engine.zip"; with no '/', lastIndexOf returns -1 and
									// the whole URL is used.
									fileName = sysInfoResultInfo
											.getSurveyEngineUrl().substring(
													sysInfoResultInfo
															.getSurveyEngineUrl()
															.lastIndexOf("/") + 1,
													sysInfoResultInfo
															.getSurveyEngineUrl()
															.length());

									file = new File(Constants.SD + "/udz/"
											+ fileName);

									// The maps are rebuilt for the time request, which sends only
									// uid and the tick header.
									mapParams = new HashMap<String, String>();
									mapParams
											.put("uid",
													String.valueOf(LoginActivity.userLoginResultInfo
															.getUserId()));
									mapHeaders = new HashMap<String, String>();
									mapHeaders.put(
											"tick",
											String.valueOf(LoginActivity.userLoginResultInfo
													.getTick()));
									SendData
											.VolleySendPostAddHeader(
													MainActivity.this,
													"http://api.example:8080/service/time",
													mapParams,
													mapHeaders,
													new Handler() {
														@Override
														public void handleMessage(
																Message msg) {
															result = msg
																	.getData()
																	.getString(
																			"result");
															// With no server reply, the local time is formatted
															// and wrapped in double quotes to match the quoted
															// form the later substring(1, length - 1) strips. A
															// 19-character timestamp becomes 21 characters, and
															// substring(1, 20) returns the original 19.
															if (result == null) {
																formatter = new SimpleDateFormat(
																		"yyyy-MM-dd HH:mm:ss");
																curDate = new Date(
																		System.currentTimeMillis());// 获取当前时间
																result = "\""
																		+ formatter
																				.format(curDate)
																		+ "\"";
															}
															// The download is skipped only when the unpacked
															// archive already exists and the stored engine
															// version equals the server's; either condition
															// failing triggers a fresh download.
															if (file.exists()
																	&& verSurveyEngine == sysInfoResultInfo
																			.getVerInfo()
																			.getSurveyEngineVer()) {
																progressDialog
																		.setProgress(100);

																// The three middle arguments are the literal "未知";
																// the last is the server or local time parsed back
																// to milliseconds.
																WriteSystemInfo
																		.writeUserInfo(
																				MainActivity.this,
																				LoginActivity.userLoginResultInfo
																						.getUserId(),
																				LoginActivity.userLoginResultInfo
																						.getTick(),
																				"未知",
																				"未知",
																				"未知",
																				TimeUtils
																						.strToDate(
																								result.substring(
																										1,
																										result.length() - 1))
																						.getTime());
																progressDialog
																		.dismiss();
															} else {
																progressDialog
																		.setProgressVisible(true);
																progressDialog
																		.setMessage("正在下载必要数据，请稍候...");

																// The download and unzip run off the main thread;
																// download progress reaches the dialog through
																// progressHandler.
																new Thread() {
																	@Override
																	public void run() {
																		try {
																			if (CommonUtil
																					.hasSdcard()) {
																				FTPUtil.httpDownLoad(MainActivity.this,
																						sysInfoResultInfo
																								.getSurveyEngineUrl(),
																						Constants.SD
																								+ "/udz",
																						progressHandler);
																				// Unpacks the downloaded archive into the same udz
																				// directory it was saved to.
																				ZipUtil.unZip(
																						Constants.SD
																								+ "/udz/"
																								+ fileName,
																						(Constants.SD + "/udz/"),
																						false);

																				// The new version is saved only after download and
																				// unzip succeed. An IOException skips this step, so
																				// the stored version stays old and the next launch
																				// downloads again.
																				OptionSharePreference
																						.saveInt(MainActivity.this,
																								sysInfoResultInfo
																										.getVerInfo()
																										.getSurveyEngineVer(),
																								"sp_udz",
																								"verSurveyEngine");

																				WriteSystemInfo
																						.writeUserInfo(
																								MainActivity.this,
																								LoginActivity.userLoginResultInfo
																										.getUserId(),
																								LoginActivity.userLoginResultInfo
																										.getTick(),
																								"未知",
																								"未知",
																								"未知",
																								TimeUtils
																										.strToDate(
																												result.substring(
																														1,
																														result.length() - 1))
																										.getTime());

																				progressDialog
																						.dismiss();
																			}
																		} catch (IOException e) {
																			e.printStackTrace();
																			progressDialog.dismiss();
																		}
																	}
																}.start();
															}
														}
													});
								} else {
									progressDialog.dismiss();
								}
							}
						});

	}

	/**
	 * Created during construction on the main thread, so progress messages posted by the download
	 * thread update the dialog on the UI thread; each message carries an int under "progress".
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int progress = msg.getData().getInt("progress");
			progressDialog.setProgress(progress);
		}
	};

	private void initEvents() {
		vp.setOnPageChangeListener(this);
		index.setOnClickListener(this);
		dybg.setOnClickListener(this);
		wdzh.setOnClickListener(this);
		jfsc.setOnClickListener(this);

		mDrawerLayout
				.setDrawerListener(new DrawerLayout.DrawerListener() {

					@Override
					public void onDrawerStateChanged(int newState) {

					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
						// Child 0 of the drawer layout is the main content that gets moved and
						// scaled.
						View mContent = mDrawerLayout.getChildAt(0);
						// slideOffset runs from 0 when closed to 1 when open, so scale runs the
						// other way. The content shrinks from 1.0 to 0.8: at offset 0.5, scale is
						// 0.5 and rightScale is 0.9.
						float scale = 1 - slideOffset;
						float rightScale = 0.8f + scale * 0.2f;

						// The drawer's tag "LEFT" selects the left-hand animation; any other tag
						// is treated as a right-side drawer.
						if (drawerView.getTag().equals("LEFT")) {

							// The drawer grows from 0.7 to 1.0 and its alpha from 0.6 to 1.0; at
							// offset 0.5 that is 0.85 and 0.8.
							float leftScale = 1 - 0.3f * scale;

							ViewHelper.setScaleX(drawerView, leftScale);
							ViewHelper.setScaleY(drawerView, leftScale);
							ViewHelper.setAlpha(drawerView, 0.6f + 0.4f
									* (1 - scale));
							// The content shifts right by the drawer width times the offset and
							// scales around its left-middle point, keeping its left edge against
							// the drawer.
							ViewHelper.setTranslationX(mContent,
									drawerView.getMeasuredWidth()
											* (1 - scale));
							ViewHelper.setPivotX(mContent, 0);
							ViewHelper.setPivotY(mContent,
									mContent.getMeasuredHeight() / 2);
							mContent.invalidate();
							ViewHelper.setScaleX(mContent, rightScale);
							ViewHelper.setScaleY(mContent, rightScale);
						} else {
							// For a right drawer the content shifts left and scales around its
							// right-middle point instead.
							ViewHelper.setTranslationX(mContent,
									-drawerView.getMeasuredWidth() * slideOffset);
							ViewHelper.setPivotX(mContent,
									mContent.getMeasuredWidth());
							ViewHelper.setPivotY(mContent,
									mContent.getMeasuredHeight() / 2);
							mContent.invalidate();
							ViewHelper.setScaleX(mContent, rightScale);
							ViewHelper.setScaleY(mContent, rightScale);
						}
					}

					@Override
					public void onDrawerOpened(View drawerView) {

					}

					@Override
					public void onDrawerClosed(View drawerView) {
					}
				});
	}

	// 更新界面
	private void upDateView(int currentItem) {
		// Every tab is reset to its normal icon and black text first, so exactly one tab is
		// highlighted afterwards; a value outside 0 to 3 leaves none highlighted.
		indexImg.setImageResource(R.drawable.tab_sy_normal);
		dybgImg.setImageResource(R.drawable.tab_dybg_normal);
		wdzhImg.setImageResource(R.drawable.tab_wdzh_normal);
		jfscImg.setImageResource(R.drawable.tab_jfsc_normal);

		indexTxt.setTextColor(Color.parseColor("#000000"));
		dybgTxt.setTextColor(Color.parseColor("#000000"));
		wdzhTxt.setTextColor(Color.parseColor("#000000"));
		jfscTxt.setTextColor(Color.parseColor("#000000"));

		switch (currentItem) {
		case 0:
			indexImg.setImageResource(R.drawable.tab_sy_light);
			indexTxt.setTextColor(getResources().getColor(R.color.top_color));
			break;
		case 1:
			dybgImg.setImageResource(R.drawable.tab_dybg_light);
			dybgTxt.setTextColor(getResources().getColor(R.color.top_color));

			break;
		case 2:
			wdzhImg.setImageResource(R.drawable.tab_wdzh_light);
			wdzhTxt.setTextColor(getResources().getColor(R.color.top_color));
			((MyAccountActivity) myAccountFragment).refreshList();
			break;
		case 3:
			jfscImg.setImageResource(R.drawable.tab_jfsc_light);
			jfscTxt.setTextColor(getResources().getColor(R.color.top_color));
			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping keeps the tab bar in step with the pager.
		upDateView(position);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view not matched below, including the first tab, maps to page 0.
		int currentItem = 0;
		switch (v.getId()) {
		case R.id.dybg:
			currentItem = 1;
			break;
		case R.id.wdzh:
			currentItem = 2;
			break;
		case R.id.jfsc:
			currentItem = 3;
			break;
		}
		upDateView(currentItem);
		vp.setCurrentItem(currentItem);
	}

	/**
	 * Keeps the fragment list built in initView; getItem and getCount read list, which only the
	 * two-argument constructor sets.
	 */
	public class MyFragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back on any tab but the first returns to the first tab. On the first tab, a second
			// press within 2000 ms of the toast finishes the activity: a press 1500 ms later
			// exits, while 2500 ms later shows the toast again.
			if (vp.getCurrentItem() != 0) {
				vp.setCurrentItem(0);
			} else if (vp.getCurrentItem() == 0) {
				if (System.currentTimeMillis() - exitTime > 2000) {
					ToastUtil.showToast(this, "再按一次退出程序");
					exitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
		}
		// Returns true for every key, so no key event reaches the default handling, including the
		// back key that would otherwise close the activity.
		return true;
	}
}
