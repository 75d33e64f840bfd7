/*
 * A settings screen whose one action is clearing the local cache and then downloading the
 * survey-engine data again. The button opens a confirm dialog. Confirming clears pending-review
 * questionnaires in the database, deletes the SD-card "udz" directory, and calls downloadEngine.
 * downloadEngine chains two POST requests, sysinfo and then time. A background thread then
 * downloads the engine zip into "udz", unzips it there, writes user info stamped with the server
 * time, and posts a success flag to handler. The button stays disabled from the click until cancel
 * or handler re-enables it.
 */
package com.Nk.cn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.LocationService;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.util.WriteSystemInfo;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.AppUtil;
import com.androidframework.CommonUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.SysInfoResultInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * @Description: 设置模块
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static so the handlers can show toasts.
	 */
	private static Context context;
	private DDZProgressDialog progressDialog;
	private Button btnRemoveAllCaches;

	/**
	 * Filled by the sysinfo response and read again on the download thread for the engine URL.
	 */
	private SysInfoResultInfo sysInfoResultInfo = null;
	/** 保存下载的文件名 **/
	private String fileName = null;
	private Dialog alertDialog = null;

	/**
	 * Passed to FTPUtil.httpDownLoad. Each message's "progress" int drives the progress dialog.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int progress = msg.getData().getInt("progress");
			progressDialog.setProgress(progress);
		}
	};

	/**
	 * The final step of the clear: it reads the "download" flag, toasts success or failure,
	 * re-enables the button and closes the dialog. A message without data reads false, so it
	 * counts as a failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message _msg) {
			progressDialog.setProgress(100);
			boolean download = _msg.getData().getBoolean("download");
			if (download) {
				ToastUtil.showToast(context, "缓存清理完毕！");
			} else {
				ToastUtil.showToast(context, "下载必要数据失败！");
			}
			btnRemoveAllCaches.setEnabled(true);
			progressDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		init();
		initEvents();
	}

	public void init() {
		context = this;
		setTitle("设置");
		setBackBtn();

		btnRemoveAllCaches = (Button) findViewById(R.id.btnRemoveAllCaches);
	}

	public void initEvents() {
		btnRemoveAllCaches.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRemoveAllCaches:
			onRemoveAllCachesButtonClicked();
			break;

		default:
			break;
		}
	}

	private void onRemoveAllCachesButtonClicked() {
		// Disabled so a second clear cannot start while one is pending. Cancel or the final
		// handler re-enables it.
		btnRemoveAllCaches.setEnabled(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// it is first shown.
		alertDialog.setContentView(R.layout.alert_dialog);
		TextView tvAlertDialogMessage = (TextView) alertDialog
				.findViewById(R.id.tvAlertDialogMessage);
		tvAlertDialogMessage.setText("确定清空缓存？");
		Button sure = (Button) alertDialog.findViewById(R.id.sure);
		sure.setText("清空");
		Button cancle = (Button) alertDialog.findViewById(R.id.cancel);
		cancle.setText("取消");
		// 确定
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAllCaches();
				alertDialog.dismiss();
			}
		});
		// 取消
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				btnRemoveAllCaches.setEnabled(true);
			}
		});
	}

	/** 清空缓存 **/
	private void removeAllCaches() {
		progressDialog = DDZProgressDialog.createLoadingDialog(context);
		progressDialog.setMessage("正在清空缓存，请稍候...");
		progressDialog.show();

		// 清空待审核问卷
		clearLocalInReviews();

		// This directory is deleted here and then refilled by downloadEngine.
		final String path = Constants.SD + "/udz";
		File file = new File(path);
		if (file.exists()) {
			// The download starts only if the old directory was removed or never existed.
			if (!deleteDirectory(file)) {
				progressDialog.dismiss();
				ToastUtil.showToast(context, "清理缓存失败！");
			} else {
				downloadEngine();
			}
		} else {
			downloadEngine();
		}
	}

	/** 清缓存时，删除待审核问卷 **/
	private void clearLocalInReviews() {
		DatabaseManagerQuestion dbQuestion = new DatabaseManagerQuestion(this);
		dbQuestion.clearLocalInReviews();
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return boolean Returns "true" if the directory cannot be listed or
	 *         the directory itself was deleted, otherwise "false".
	 */
	private boolean deleteDirectory(File dir) {
		// Children are deleted depth-first and their results are ignored, so only deleting dir
		// itself decides the result. If the listing is null, true is returned without deleting. A
		// missing dir falls through to delete(), which returns false.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files == null) {
				return true;
			}
			// 遍历并删除文件夹中的所有文件
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return dir.delete();
	}

	/** 下载必要数据（答题引擎zip包）并解压 **/
	private void downloadEngine() {
		// Without a location fix, empty longitude and latitude are sent instead.
		Location location = LocationService.getLocation(context);
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo
				.getUserId()));
		mapParams.put("appMarket", "baidu-zenrelor");
		mapParams.put("phoneType", AppUtil.getPhoneType());
		mapParams.put("osType", AppUtil.getOSVersion());
		mapParams.put("sn", AppUtil.getAppuuid(context));
		mapParams.put("appVersion", AppUtil.getVersionName(context));
		mapParams.put("loginType", String
				.valueOf((LoginActivity.userLoginResultInfo.getLoginType())));
		mapParams.put("imsi", AppUtil.getIMSI(context));
		mapParams.put("imei", AppUtil.getIMEI(context));
		mapParams.put("token", JPushInterface.getRegistrationID(context));
		if (location != null) {
			mapParams.put("longitude", String.valueOf(location.getLongitude()));
			mapParams.put("latitude", String.valueOf(location.getLatitude()));
		} else {
			mapParams.put("longitude", "");
			mapParams.put("latitude", "");
		}
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo
				.getTick()));
		// The first request. Its response is parsed as SysInfoResultInfo, and only a successful
		// result continues to the time request.
		SendData.VolleySendPostAddHeader(context, "http://ptservicev2.survey.example:8080/PTSERVICEV2/sysinfo",
				mapParams, mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						result = msg.getData().getString(
								"result");
						sysInfoResultInfo = GsonUtil.create().fromJson(result,
								SysInfoResultInfo.class);
						if (sysInfoResultInfo != null && sysInfoResultInfo.isSuccess()) {
							String fileUrl = sysInfoResultInfo
									.getSurveyEngineUrl();
							// The zip name is the text after the last "/", so
							// ".../engine/pack.zip" gives "pack.zip", which is later unzipped from
							// "udz".
							fileName = fileUrl.substring(fileUrl
									.lastIndexOf("/") + 1);
							// The shared parameter and header fields are replaced with just the
							// uid and tick for the time request.
							mapParams = new HashMap<String, String>();
							mapParams.put("uid", String
									.valueOf(LoginActivity.userLoginResultInfo
											.getUserId()));
							mapHeaders = new HashMap<String, String>();
							mapHeaders
									.put("tick", String
											.valueOf(LoginActivity.userLoginResultInfo
													.getTick()));
							SendData.VolleySendPostAddHeader(context,
									"http://ptservicev2.survey.example:8080/PTSERVICEV2/time", mapParams, mapHeaders,
									new Handler() {
										@Override
										public void handleMessage(Message msg) {
											progressDialog
													.setMessage("缓存已清空，正在下载必要数据...");
											result = msg.getData().getString(
													"result");
											// 取不到服务器时间时使用本机当前时间
											if (result == null) {
												SimpleDateFormat sdf = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss");
												Date curDate = new Date(
														System.currentTimeMillis());// 获取当前时间
												result = "\"" + sdf.format(curDate) + "\"";
											}
											// The download and unzip run off the UI thread. The
											// outcome returns only through handler.
											new Thread() {
												public void run() {
													boolean download = true;
													try {
														if (!CommonUtil
																.hasSdcard()) {
															return;
														}
														FTPUtil.httpDownLoad(
																context,
																sysInfoResultInfo
																		.getSurveyEngineUrl(),
																Constants.SD
																		+ "/udz",
																progressHandler);

														// The archive is unpacked into the same "udz"
														// directory that the download wrote it to.
														ZipUtil.unZip(
																Constants.SD
																		+ "/udz/"
																		+ fileName,
																Constants.SD
																		+ "/udz/",
																false);

														// 写文件
														WriteSystemInfo
																.writeUserInfo(
																		context,
																		LoginActivity.userLoginResultInfo
																				.getUserId(),
																		LoginActivity.userLoginResultInfo
																				.getTick(),
																		"未知",
																		"未知",
																		"未知",
																		TimeUtils
																				.strToDate(result
																						.substring(
																								1,
																								result.length() - 1))
																				.getTime());

													} catch (IOException e) {
														e.printStackTrace();
														// Any IOException in the download, unzip or write
														// marks the clear as failed.
														download = false;
													}

													Message _msg = new Message();
													Bundle bundle = new Bundle();
													bundle.putBoolean(
															"download",
															download);
													_msg.setData(bundle);
													handler.sendMessage(_msg);
												};
											}.start();
										}
									});
						} else {
							// An empty message makes handler report failure and re-enable the
							// button.
							handler.sendMessage(new Message());
						}
					}
				});
	}

}
