/*
 * Shows the summary of one questionnaire and, when the user starts it, makes sure its content is
 * on the SD card before opening the answering screen. init fills the labels from the QuestionNaire
 * passed as the "question" extra. It then sends uid and qid with a tick header to the qinfo
 * service and renders the returned description. Third-party and PC questionnaires instead use the
 * full-screen thirdWeb. onClick either reuses a cached zip whose local record matches the
 * questionnaire's check time, or downloads and unzips it on a worker thread and records that time.
 * Either path starts QuestionsActivity for a result, and any return with REQUEST_CODE finishes
 * this screen.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerQuestionDownLoad;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.CommonUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.QuestionDetailResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷简介
 *
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak", "NewApi" })
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
	// Filled once in init from questionNaire; none of them is changed by the network responses.
	private TextView titleQuestion, checkDateTime, award, maxCount, dueDate, questionCount; // 问卷标题
																							// 问卷发布时间
																							// 问卷奖励
																							// 问卷限额
																							// 问卷截止日期
																							// 问卷题目数
	private WebView description;
	private Button beginAnswer; // 开始回答
	private final static int REQUEST_CODE = 1; // 请求返回码
	// Rows from the download database for the current questionnaire id, queried on each click;
	// element 0's check time decides cache reuse, and the size decides update or insert after a
	// download.
	private List<AnswersInfo> list;
	private QuestionNaire questionNaire; // 问卷列表实体
	private QuestionDetailResultInfo questionDetailResultInfo; // 问卷简介实体类
																// 成功情况下里面有问卷简介页面
	private File answers;
	private DatabaseManagerQuestionDownLoad databaseManagerQuestionDownLoad; // 下载问卷数据库
	private WebSettings wv_setttig;
	private LinearLayout ll; // 隐藏使用
	private WebView thirdWeb; // 第三方问卷加载显示的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail);
		init();
		initEvents();
	}

	// Needs setContentView to have run first. Falls back to the stored login info because the user
	// id, tick and ocode are read from userLoginResultInfo below.
	private void init() {
		// 如果全局变量userLoginResultInfo为空 从本地读取
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		titleQuestion = (TextView) findViewById(R.id.titleQuestion);
		checkDateTime = (TextView) findViewById(R.id.checkDateTime);
		award = (TextView) findViewById(R.id.award);
		maxCount = (TextView) findViewById(R.id.maxCount);
		dueDate = (TextView) findViewById(R.id.dueDate);
		description = (WebView) findViewById(R.id.description);
		beginAnswer = (Button) findViewById(R.id.beginAnswer);
		questionCount = (TextView) findViewById(R.id.questionCount);
		ll = (LinearLayout) findViewById(R.id.ll);
		thirdWeb = (WebView) findViewById(R.id.thirdWeb);

		databaseManagerQuestionDownLoad = new DatabaseManagerQuestionDownLoad(this);

		// 接收从问卷列表传递过来的实体，显示相应的问卷信息
		questionNaire = (QuestionNaire) getIntent().getSerializableExtra("question");
		setBackBtn();
		setTitle("问卷简介");
		titleQuestion.setText(questionNaire.getTitle());
		// Drops the last three characters of the check time, so a 19-character value keeps its
		// first 16; the value must be non-null and at least three characters long.
		checkDateTime.setText(
				"发布：" + questionNaire.getCheckDateTime().substring(0, questionNaire.getCheckDateTime().length() - 3));
		// 问卷截止日期为空 显示为不限 不为空就显示具体时间
		if (questionNaire.getDueDate() == null) {
			dueDate.setText("截止：不限");
		} else {
			// Same three-character trim as the publish time, applied only when a due date exists.
			dueDate.setText(
					"截止：" + questionNaire.getDueDate().substring(0, questionNaire.getDueDate().length() - 3));
		}
		// 问卷限额不为0 显示为具体的限额 为0时 显示为不限
		if (questionNaire.getMaxCount() == 0) {
			maxCount.setText("限额：不限");
		} else {
			maxCount.setText("限额：" + questionNaire.getMaxCount() + "份");
		}
		// 问卷奖励为0 显示为无 不为0 根据奖励类型显示数量和单位或奖励名称
		if (questionNaire.getUnitNum() == 0) {
			award.setText("奖励：无");
		} else {
			// Type 1 formats the amount through StringUtils.format, type 2 prints the raw number,
			// and type 3 shows the award name; any other type leaves the award label as the layout
			// set it.
			if (questionNaire.getAwardType() == 1) {
				award.setText("奖励：" + StringUtils.format(questionNaire.getUnitNum()) + questionNaire.getUnitTypeName());
			} else if (questionNaire.getAwardType() == 2) {
				award.setText("奖励：" + questionNaire.getUnitNum() + questionNaire.getUnitTypeName());
			} else if (questionNaire.getAwardType() == 3) {
				award.setText("奖励：" + questionNaire.getAwardName());
			}
		}
		questionCount.setText("共" + questionNaire.getQuestionCount() + "题");
		// uid and qid go in the body and tick in a header; these maps are sent by the qinfo
		// request at the end of init.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf((LoginActivity.userLoginResultInfo.getUserId())));
		mapParams.put("qid", String.valueOf(questionNaire.getQuestionnaireId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		// The third-party page gets JavaScript and DOM storage; on API 16 and above, file URLs may
		// not reach other origins or files, while plain file access stays on.
		wv_setttig = thirdWeb.getSettings();
		wv_setttig.setJavaScriptEnabled(true);
		wv_setttig.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 16) {
			wv_setttig.setAllowUniversalAccessFromFileURLs(false);
			wv_setttig.setAllowFileAccessFromFileURLs(false);
			wv_setttig.setAllowFileAccess(true);
		}

		// One dialog shared by the web client callbacks and the download in onClick.
		loading = ProgressD.createLoadingDialog(QuestionDetailActivity.this);
		// The dialog is shown when a thirdWeb page starts loading, unless the activity is
		// finishing, and dismissed when it finishes; URL overrides and errors keep the default
		// behaviour.
		thirdWeb.setWebViewClient(new WebViewClient() {
			// 当浏览到新WebView页面点击时都会回调这个方法，主要是用来处理网页跳转的操作。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 当一个webView的页面载入完成时被调用。
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.dismiss();

			}

			// 页面开始加载时显示加载框
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				if (!isFinishing())
					loading.show();
			}

			// 在WebVIew加载错误时处理回调事件。
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Third-party and PC questionnaires hide the summary layout ll and show thirdWeb instead.
		// A PC questionnaire loads the tip page with the user's ocode and returns early, so the
		// qinfo request is never sent for it.
		if (questionNaire.getIsThirdParty() == 1 || questionNaire.getIsPC() == 1) {
			ll.setVisibility(View.GONE);
			thirdWeb.setVisibility(View.VISIBLE);
			if (questionNaire.getIsPC() == 1) {
				// 如果是计算机问卷，直接显示URL
				String url = "http://www.survey.example/survey/pctip.html?ocode=" + LoginActivity.userLoginResultInfo.getOcode();

				thirdWeb.loadUrl(url);
				return; // return 表示停止执行后面的操作
			}
		} else {
			ll.setVisibility(View.VISIBLE);
			thirdWeb.setVisibility(View.GONE);
		}

		// 获取问卷简介
		SendData.VolleySendPostAddHeader(this, "http://ptservicev2.survey.example:8080/PTSERVICEV2/qinfo", mapParams,
				mapHeaders, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what 0 carries the JSON body under "result"; what 1 means the request failed.
				switch (msg.what) {
				case 0:
					result = msg.getData().getString("result");
					// If isSuccess is false, nothing is shown and no error is reported.
					questionDetailResultInfo = GsonUtil.create().fromJson(result, QuestionDetailResultInfo.class);
					// 成功获取简介解析并显示具体的简介页面
					if (questionDetailResultInfo.isSuccess()) {
						// The description is HTML rendered with an empty base URL.
						description.loadDataWithBaseURL("", questionDetailResultInfo.getDescription(), "text/html", "UTF-8",
								"");

						// 所跳转链接中：（用户id|Tick|问卷编号）如果问卷为第三方问卷，则获取问卷简介后，拼接在URL后面
						if (questionNaire.getIsThirdParty() == 1) {
							// For third-party questionnaires the description is used as a URL
							// prefix. userId|tick|qid is percent-encoded and appended, so
							// 12|345|67 becomes 12%7C345%7C67.
							String params = Uri.encode(String.format("%d|%d|%d", LoginActivity.userLoginResultInfo.getUserId(),
									LoginActivity.userLoginResultInfo.getTick(), questionNaire.getQuestionnaireId()));
							String url = questionDetailResultInfo.getDescription() + params;

							thirdWeb.loadUrl(url);

						}

					}
					break;
				case 1:
					ToastUtil.showToast(QuestionDetailActivity.this, "请检查网络");
					break;
				}
			}
		});

	}

	private void initEvents() {
		beginAnswer.setOnClickListener(this);
	}

	private Intent intent;

	@Override
	public void onClick(View v) {
		// beginAnswer is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.beginAnswer: {
			if (!CommonUtil.hasSdcard()) {
				ToastUtil.showToast(this, "SD卡有问题，请检查SD卡是否可用！");
			} else {
				// 下载问卷
				list = databaseManagerQuestionDownLoad.queryData(String.valueOf(questionNaire.getQuestionnaireId()));
				// Cache reuse needs all three conditions: the zip exists, a local row exists, and
				// that row's check time equals the questionnaire's. A republished questionnaire
				// with a new check time is downloaded again.
				answers = new File(Constants.SD + "/udz/" + questionNaire.getQuestionnaireId() + ".html" + ".zip");
				if (answers.exists()) {
					if (list.size() > 0) {
						if (questionNaire.getCheckDateTime().equals(list.get(0).getCheckDatetime())) {
							intent = new Intent(this, QuestionsActivity.class);
							intent.putExtra("question", questionNaire);
							startActivityForResult(intent, REQUEST_CODE);
							return;
						}

					}
				}
				// Shown on the calling thread before the download starts; every later dismiss
				// happens on the worker thread.
				loading.show();
				new Thread() {
					public void run() {
						// Prepares a looper on this worker thread so it can create the Handler
						// below and show toasts.
						Looper.prepare();
						try {
							// Downloads the zip into SD/udz and unpacks it in the same folder. An
							// IOException from either step skips the database write.
							FTPUtil.httpDownLoad(QuestionDetailActivity.this,
									"http://www.survey.example/ftpq/" + questionNaire.getQuestionnaireId() + ".html" + ".zip",
									Constants.SD + "/udz");

							ZipUtil.unZip(Constants.SD + "/udz/" + questionNaire.getQuestionnaireId() + ".html" + ".zip",
									Constants.SD + "/udz/", false);
							// Stores the check time under the questionnaire id. Rows are updated
							// when the earlier query found one and inserted otherwise, so the next
							// click can match the cache.
							AnswersInfo info = new AnswersInfo();
							info.setQuestionId(String.valueOf(questionNaire.getQuestionnaireId()));
							info.setCheckDatetime(questionNaire.getCheckDateTime());
							if (list.size() > 0) {
								// 有该问卷情况下 更新发布时间
								databaseManagerQuestionDownLoad.updateData(info);
							} else {
								// 没有该问卷 插入一条数据
								databaseManagerQuestionDownLoad.insertData(info);
							}

							// The Handler is created on this worker thread, so the Runnable runs
							// here once Looper.loop starts.
							new Handler().post(new Runnable() {
								public void run() {
									loading.dismiss();
									intent = new Intent(QuestionDetailActivity.this, QuestionsActivity.class);
									intent.putExtra("question", questionNaire);
									startActivityForResult(intent, REQUEST_CODE);
								}
							});

						} catch (IOException e) {
							// Only IOException is caught; the user gets a toast and no local
							// record is written.
							e.printStackTrace();
							loading.dismiss();
							ToastUtil.showToast(QuestionDetailActivity.this, "下载失败，请检查网络");
						}

						// Blocks this thread and runs queued messages, including the posted
						// Runnable; the thread does not return from here.
						Looper.loop();
					}
				}.start();
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for this request closes the summary screen.
		if (requestCode == REQUEST_CODE) {
			// 从问卷页面返回后关闭本页面
			finish();
		}
	}
}
