/*
 * Shows a questionnaire stored as a local HTML file in a WebView, saves a completion record to a
 * local database, and offers sharing once the questionnaire is finished. init wires up the share
 * popup, the WebView settings and a WebChromeClient whose file-chooser callbacks start picker or
 * capture activities. onActivityResult hands the chosen Uri back to the page through
 * mUploadMessage, which is held between those two steps. initEvents sets the click listeners and a
 * WebViewClient that writes an AnswersInfo row when a page whose URL contains "result" finishes
 * loading. onClick opens the share popup and sends the share to the chosen target, while the
 * static handler shows toasts through the static context that init sets.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.DataCleanManager;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;
import com.bririnix.model.WxShareDescrition;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled",
		"HandlerLeak", "InflateParams", "NewApi" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class QuestionsActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private WebSettings webViewSettings;
	private QuestionNaire questionNaire;
	private String Path;
	private DatabaseManagerQuestion databaseManagerQuestion;
	private List<AnswersInfo> list;
	private AnswersInfo answerInfo;
	private Button share;
	private View shareView;// 分享引用
	private static Context context;
	private WxShareDescrition wxShareType;
	private QzShare qzShare;
	private MyPopupWindow shareWindow;
	private LayoutInflater inflater;
	private LinearLayout sinaShare, qqShare, wxShare, wexFriendsShare;
	private Button cancle;
	private WxShare weixinShare;
	private String shareWxUrl;
	private Intent intent;
	
	/**
	 * 选择本地文件的标志位
	 */
	public static final int FILE_SELECTED = 4;
	/**
	 * 读取到的文件
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	// Set when the requested picker could not be started and the fallback chooser was launched
	// instead; onActivityResult reads it to handle a cancel from that fallback on its own path.
	private boolean mCaughtActivityNotFoundException;
	
	/**
	 * 拍摄文件路径
	 */
	private String mCameraFilePath;

	// Messages with what 1 show a network-check toast and those with what 0 show the "result"
	// string from the message's Bundle; other codes are ignored. The toast uses the static
	// context, which stays null until some instance has run init.
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(context, "请检查网络");
				break;
			case 0:
				ToastUtil.showToast(context, msg.getData().getString("result"));
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before init because init looks up views in this layout;
		// initEvents runs after init because it attaches listeners to the views init assigns.
		setContentView(R.layout.questions);
		init();
		initEvents();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to the request code used by the chooser's startActivity, and only while a
		// page callback is waiting; any other result is ignored.
		if (FILE_SELECTED == requestCode && null != mUploadMessage) {
			Uri result = null;

			// This is a cancel from the default picker opened after an ActivityNotFoundException.
			// The flag is reset, and the page gets null (a cancelled selection) and is free to ask again.
			if (resultCode == RESULT_CANCELED && mCaughtActivityNotFoundException) {
				mCaughtActivityNotFoundException = false;
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else {
				// result stays null on cancel or failure, and the page receives that null as "no
				// file selected".
				if (data != null && resultCode == RESULT_OK) {
					result = data.getData();
				}

				// The camera writes to the file named in EXTRA_OUTPUT and may return no data.
				// On RESULT_OK with no data, the path set in createCameraIntent is used if that
				// file exists. The media scan broadcast makes the new file visible to the media
				// store.
				if (result == null && data == null && resultCode == RESULT_OK) {
					File cameraFile = new File(mCameraFilePath);
					if (cameraFile.exists()) {
						result = Uri.fromFile(cameraFile);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
				}

				// The callback is cleared after every delivery because myOpenFileChooser accepts a
				// new request only while mUploadMessage is null.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
				mCaughtActivityNotFoundException = false;
			}
		}
	}

	private void init() {
		// Reloads the saved login info when the static field is null; the ocode and user id read
		// later in init, onPageFinished and onClick depend on it being set.
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		// Gives the static handler a context for its toasts.
		context = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The share popup layout is inflated without a parent; its buttons get their listeners in
		// initEvents.
		shareView = inflater.inflate(R.layout.share_view, null);// 装载布局文件
		sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
		qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
		cancle = (Button) shareView.findViewById(R.id.cancle);
		wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
		share = (Button) findViewById(R.id.share);
		shareWindow = new MyPopupWindow(shareView);

		databaseManagerQuestion = new DatabaseManagerQuestion(this);
		loading = ProgressD.createLoadingDialog(this);
		// The caller passes the questionnaire under the extra "question". Its id selects the HTML
		// file to load and is the key for the database record, so init uses it without a null
		// check.
		questionNaire = (QuestionNaire) getIntent().getSerializableExtra("question");
		webView = (WebView) findViewById(R.id.webView);
		DataCleanManager.clearWebViewCaches(this, webView);

		// 获得WebView的设置
		webViewSettings = webView.getSettings();
		// 设置可以使用JS
		webViewSettings.setJavaScriptEnabled(true);
		// On API 16 and above, pages loaded from file URLs may not read other file or cross-origin
		// content, while file access itself stays enabled so the local questionnaire HTML at Path
		// can still load.
		if (Build.VERSION.SDK_INT >= 16) {
			webViewSettings.setAllowUniversalAccessFromFileURLs(false);

			webViewSettings.setAllowFileAccessFromFileURLs(false);

			webViewSettings.setAllowFileAccess(true);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 这个方法覆盖了增加alert提示框，弹出窗体
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Shows the page's alert text in a native dialog whose only button is an OK that
				// dismisses it.
				new AlertDialog.Builder(QuestionsActivity.this).setTitle("警告").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
				return false;
			}

			/**
			 * 增加confirm对话框
			 */
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				// The confirm dialog offers only OK; there is no cancel button.
				new AlertDialog.Builder(QuestionsActivity.this).setTitle("确认").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
				return false;
			}

			/**
			 * 增加prompt提示框
			 */
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				new AlertDialog.Builder(QuestionsActivity.this).setTitle("提示").setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
				return false;
			}

			/**
			 * 增加console消息的监听
			 */
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// The message text is read but not used; the default handling in super decides the
				// return value.
				consoleMessage.message();
				return super.onConsoleMessage(consoleMessage);
			}

			// These openFileChooser overloads are not part of the public WebChromeClient API, so
			// they carry no @Override. Each one passes its request to the three-argument form,
			// adding "" as the accept type and "filesystem" as the capture mode.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg, acceptType, "filesystem");
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				myOpenFileChooser(uploadMsg, acceptType, capture);
			}

			// For Lollipop 5.0+ Devices
			// Android5.0+上，需要重写 onShowFileChooser()方法捕捉拍照或选择文件事件，并进行处理
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView mWebView, final ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				String[] acceptTypes = fileChooserParams.getAcceptTypes();

				String acceptType = "";
				for (int i = 0; i < acceptTypes.length; i++) {
					if (acceptTypes[i] == null || acceptTypes[i].length() == 0) {
						continue;
					}
					acceptType += acceptTypes[i] + ";";
				}

				if (acceptType.length() == 0) acceptType = "*/*";
				// Converts the single-Uri callback into the array form: null stays null (a
				// cancel), and any other Uri becomes a one-element array. Returning true tells
				// WebView that the app now owns filePathCallback.
				openFileChooser(new ValueCallback<Uri>() {
					@Override
					public void onReceiveValue(Uri uri) {
						Uri[] result = null;
						if (uri != null) {
							result = new Uri[] { uri };
						}
						filePathCallback.onReceiveValue(result);
					}
				}, acceptType, "filesystem");
				return true;
			}

			public void myOpenFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Only one upload can be pending at a time; a request that arrives while
				// mUploadMessage is set is ignored until onActivityResult clears the field.
				if (mUploadMessage == null) {
					mUploadMessage = uploadMsg;

					String[] params = acceptType.split(";");
					String mode = params[0];

					String captureMode = capture.length() > 0 ? capture : "filesystem";
					// 只有明确传入filesystem时才从acceptType中解析capture参数
					if (capture.equals("filesystem")) {
						for (String aParams : params) {
							String[] alist = aParams.split("=");
							if (alist.length == 2 && "capture".equals(alist[0])) {
								captureMode = alist[1];
							}
						}
					}

					// Cleared so that a path from an earlier request cannot be used again; any
					// createCameraIntent call below sets it afresh.
					mCameraFilePath = null;
					// In each media branch, the matching capture mode starts the capture app
					// directly. Otherwise a chooser lists the capture intent as an extra option,
					// and its EXTRA_INTENT opens existing files of that type.
					if (mode.equals("image/*")) {
						if (captureMode.equals("camera")) startActivity(createCameraIntent());
						else {
							Intent intent1 = createChooserIntent(createCameraIntent());
							intent1.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("image/*"));
							startActivity(intent1);
						}
					} else if (mode.equals("video/*")) {
						if (captureMode.equals("camcorder")) startActivity(createCamcorderIntent());
						else {
							Intent intent2 = createChooserIntent(createCamcorderIntent());
							intent2.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("video/*"));
							startActivity(intent2);
						}
					} else if (mode.equals("audio/*")) {
						if (captureMode.equals("microphone")) startActivity(createSoundRecorderIntent());
						else {
							Intent intent3 = createChooserIntent(createSoundRecorderIntent());
							intent3.putExtra(Intent.EXTRA_INTENT, createOpenableIntent("audio/*"));
							startActivity(intent3);
						}
					} else {
						startActivity(createDefaultOpenableIntent());
					}
				}
			}

			// Shadows the activity's startActivity inside this client so that every launch uses
			// FILE_SELECTED and its result reaches onActivityResult. If no app handles the intent,
			// it sets the flag and tries the default chooser. If that also fails, it only shows a
			// toast.
			private void startActivity(Intent intent) {
				try {
					QuestionsActivity.this.startActivityForResult(intent, FILE_SELECTED);
				} catch (ActivityNotFoundException e) {
					try {
						// 启动默认的系统文件选取器，防止选择了无法处理的文件类型，从而导致应用崩溃
						mCaughtActivityNotFoundException = true;
						QuestionsActivity.this.startActivityForResult(createDefaultOpenableIntent(), FILE_SELECTED);
					} catch (ActivityNotFoundException e2) {
						// there is no other activity can handle it
						Toast.makeText(QuestionsActivity.this, "File uploads are disabled", Toast.LENGTH_LONG).show();
					}
				}
			}

			// Building the camera intent here also sets mCameraFilePath, so a photo taken from
			// this chooser can be found in onActivityResult.
			private Intent createDefaultOpenableIntent() {
				// Create and return a chooser with the default OPENABLE
				// actions including the camera and camcorder
				// where available.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");

				Intent chooser = createChooserIntent(createCamcorderIntent(), createCameraIntent());
				chooser.putExtra(Intent.EXTRA_INTENT, i);
				return chooser;
			}

			// EXTRA_INITIAL_INTENTS adds the given intents as extra entries; the caller must put
			// the main target into EXTRA_INTENT.
			private Intent createChooserIntent(Intent... intents) {
				Intent chooser = new Intent(Intent.ACTION_CHOOSER);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
				chooser.putExtra(Intent.EXTRA_TITLE, "请选择文件");
				return chooser;
			}

			private Intent createOpenableIntent(String type) {
				// Now filter to only show files of the given type that are able to be opened
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(type);
				return i;
			}

			private Intent createCameraIntent() {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each call creates the photo directory under Constants.SD and a new file named
				// from the current milliseconds, such as .../udz/files/photo/<millis>.jpg. The
				// path is stored so that onActivityResult can find the photo when the camera
				// returns no data.
				File externalDataDir = new File(Constants.SD + "/udz/files/photo");
				externalDataDir.mkdirs();
				File cameraDataFile = new File(externalDataDir.getAbsolutePath() + File.separator
						+ System.currentTimeMillis() + ".jpg");

				mCameraFilePath = cameraDataFile.getAbsolutePath();

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraDataFile));
				return cameraIntent;
			}

			// No output location is set, so the video's Uri comes back in the result data.
			private Intent createCamcorderIntent() {
				return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			}

			private Intent createSoundRecorderIntent() {
				return new Intent(Media.RECORD_SOUND_ACTION);
			}
		});

		// The logged-in user's ocode is placed into the redirect of the share link.
		final String ocode = LoginActivity.userLoginResultInfo.getOcode();

		// The questionnaire id, source and ocode sit inside the percent-encoded redirect_uri.
		// Their separators are encoded as %26, so they stay part of that one parameter instead of
		// becoming parameters of the outer query.
		shareWxUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID"
				+ "&redirect_uri=http%3a%2f%2fwww.survey.example%2fashx%2fopenwebchat.ashx%3fqid%3d"
				+ questionNaire.getQuestionnaireId() + "%26source%3dwechat%26ocode%3d" + ocode
				+ "&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";
		// 针对本地url处理
		setBackBtn();
		setTitle("正在答题");
		Path = "file:///" + Constants.SD + "/udz/" + questionNaire.getQuestionnaireId() + ".html";
		webView.loadUrl(Path);
	}

	private void initEvents() {
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		cancle.setOnClickListener(this);
		share.setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {

			/**
			 * 通知应用程序是否应该此WebView加载页面的覆盖URL
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// 当页面资源加载完成之后通知该方法,出现问题发送onReceivedError

			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finished page dismisses the loading dialog that onPageStarted showed.
				loading.dismiss();
				setTitle("正在答卷");
				// 加载完成之后进行判断
				if (url.contains("result")) {
					share.setVisibility(View.VISIBLE);
					setTitle("完成答卷");
					// Looks up existing rows for this questionnaire id to decide below between
					// updating a record and inserting a new one.
					list = databaseManagerQuestion.queryData(String.valueOf(questionNaire.getQuestionnaireId()));
					answerInfo = new AnswersInfo();
					answerInfo.setCheckDatetime(questionNaire.getCheckDateTime());
					answerInfo.setUid(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
					answerInfo.setQuestionId(String.valueOf(questionNaire.getQuestionnaireId()));
					// The creation time is the device's local time, for example "2000-01-31
					// 08:05:09".
					String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					answerInfo.setCreateTime(createTime);
					// 问卷标题
					answerInfo.setTitle(questionNaire.getTitle());
					// 给分信息
					answerInfo.setAwardType(String.valueOf((questionNaire.getAwardType())));
					// 公益信息
					answerInfo.setUnitNum(String.valueOf(questionNaire.getUnitNum()));
					answerInfo.setUnitTypeName(questionNaire.getUnitTypeName());
					// ".../x.html?result=1" contains "result=" and gives status 0, while
					// ".../result.html" contains "result" but not "result=" and gives status 4.
					if (url.contains("result=")) {
						// 如果已经送分
						answerInfo.setServerStatus(0);
					} else {
						// 如果没有送分
						answerInfo.setServerStatus(4);
					}

					if (list.size() > 0) {
						databaseManagerQuestion.updateData(answerInfo);
					} else {
						databaseManagerQuestion.insertData(answerInfo);
					}
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Showing a dialog while the activity is finishing could fail because its window
				// is going away, so the dialog is shown only when the activity is not finishing.
				if(!isFinishing()){
					loading.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancle:
			// Dismisses the popup only when it exists and is visible.
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			break;
		case R.id.share:
			// The share popup is anchored at the bottom centre of the R.id.ll view.
			shareWindow.showAtLocation(findViewById(R.id.ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.sinaShare:
			// Sends a download link carrying the user's ocode, the share text and the
			// questionnaire title to SinaShareActivity, together with the class name and fixed
			// score-type and destination numbers.
			String sinaUrl = "http://www.survey.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
			intent = new Intent(QuestionsActivity.this, SinaShareActivity.class);
			intent.putExtra("url", sinaUrl);
			intent.putExtra("text", getResources().getString(R.string.question_finish_share));
			intent.putExtra("scoreTypeNo", 20);
			intent.putExtra("shareDestination", 5);
			intent.putExtra("className", getClass().getSimpleName());
			intent.putExtra("title", questionNaire.getTitle());
			startActivity(intent);
			break;
		case R.id.qqShare:
			String url = "http://www.survey.example/dl.aspx?source=android&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
			qzShare = new QzShare(QuestionsActivity.this, questionNaire.getTitle());
			// Shares the same ocode download link through QzShare, with three fixed numeric
			// arguments.
			qzShare.sharePage(url, getResources().getString(R.string.question_finish_share), 1, 5, 4);
			break;
		case R.id.wxShare:
			// The two WeChat branches differ only in their score type (10 or 15), share type (2 or
			// 4) and the WxShare mode (0 or 1). Each stores its description in WXEntryActivity
			// before sharing shareWxUrl, which init built.
			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(10);
			wxShareType.setContent(getResources().getString(R.string.question_finish_share));
			wxShareType.setShareDestination(5);
			wxShareType.setShareType(2);
			wxShareType.setTitle(questionNaire.getTitle());
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(QuestionsActivity.this, 0);
			weixinShare.share(wxShareType.getContent(), shareWxUrl, questionNaire.getTitle());
			break;
		case R.id.wexFriendsShare:
			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(15);
			wxShareType.setContent(getResources().getString(R.string.question_finish_share));
			wxShareType.setShareDestination(5);
			wxShareType.setShareType(4);
			wxShareType.setTitle(questionNaire.getTitle());
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(QuestionsActivity.this, 1);
			weixinShare.share(getResources().getString(R.string.question_finish_share), shareWxUrl,
					questionNaire.getTitle());
			break;
		}

	}
}
