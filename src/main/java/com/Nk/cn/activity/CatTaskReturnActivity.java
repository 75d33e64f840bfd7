/*
 * Collects evidence for a task as text, photos or both, as chosen by
 * CatTaskExplainActivity.recoverytype, and submits it to the server. Photos come from the camera
 * (onActivityResult) or the album picker and build up in the static mDataList, which the grid
 * adapter displays. On submit, the countdown timer and the required content are checked first.
 * Text-only tasks go straight to Submit(). Image tasks run reduce() on a worker thread, which
 * shrinks and recompresses each photo into the thumbImage directory, zips it, and posts message 1
 * to handler; handler then starts the HttpMultipartPost upload or calls Submit(). Draft text sits
 * in the task_edit preferences while the user is away at the camera or album, and submit results
 * are written to task_audit.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.Constants;
import com.Nk.cn.util.CountDownUtil;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.widget.DDZCatTaskDialog;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.HttpMultipartPost;
import com.Nk.cn.widget.ImagePublishAdapter;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.ImageItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回传控制器
 * 
 * 
 */
public class CatTaskReturnActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the camera intent; onActivityResult only accepts results that carry this
	 * code.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	/**
	 * Static, so it outlives any one instance of the activity. onCreate clears it only when the
	 * intent carries a "localtion" extra, and init then appends the incoming "image_list", so
	 * entries without that extra add to what is already there.
	 */
	public static ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();

	/**
	 * Preference file names: task_audit holds status codes keyed by task and recovery id after a
	 * submit, and task_edit holds the draft text under the key "edit".
	 */
	public static String TASK_AUDIT = "task_audit";
	public static String TASK_EDIT = "task_edit";
	/**
	 * 是否是外部链接任务
	 */
	private int isLink;

	private ImageButton back;// 返回按钮
	private LinearLayout camera;// camera
	private LinearLayout photo;// photo
	private LinearLayout cancel;// 取消
	private View taskView;//pop弹出视图
	private MyPopupWindow taskWindow;// 弹出菜单

	private GlobalVarManager gvm; // 单例
	private MyGridView mGridView;
	private EditText sendContent;// 编辑框

	/**
	 * Target file of the latest camera shot. It is saved in onSaveInstanceState so that
	 * onActivityResult can still add the photo if the activity is recreated while the camera is
	 * open.
	 */
	private String path = "";
	private File vFile;//获取图片路径
	private SharedPreferences sharedPreferences;
	private ImagePublishAdapter mAdapter;// 图片适配器

	private TextView textnum;//输入数字
	private TextView phnum;//图片张数

	public int recoveryid; // 回传id
	public int taskid;// 任务id
	private LayoutInflater inflater;
	private DDZProgressDialog progressDialog;//弹出视图
	private RelativeLayout task_text;//回传文本
	private RelativeLayout task_image;//回传图片
	private int rectype;
	private DDZCatTaskDialog taskDialog;
	/**
	 * Runs on the main thread and receives what == 1 from reduce()'s worker thread once the zip is
	 * written.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 把数据传到后台
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// If the global singleton holds no login info, it is reloaded through LoginInfo
				// before uid, tick and ocode are read.
				if (gvm.getUserLoginResultInfo() == null) {
					gvm.setUserLoginResultInfo(LoginInfo
							.readUserInfo(CatTaskReturnActivity.this));
				}
				String uid = String.valueOf(gvm.getUserLoginResultInfo()
						.getUserId());
				String tick = String
						.valueOf(gvm.getUserLoginResultInfo().getTick());
				String ocode = String
						.valueOf(gvm.getUserLoginResultInfo().getOcode());
				// While the shared filename field still holds the marker string that init()
				// assigns, the zip is uploaded with a multipart post. Otherwise the form is
				// submitted directly.
				if (HttpMultipartPost.filename == "filename") {
					post = new HttpMultipartPost(CatTaskReturnActivity.this,
							zipPath.getAbsolutePath(), uid, tick, ocode,
							String.valueOf(CatTaskExplainActivity.taskid)); // 第一个参数：图片或者压缩包地址；第二个uid；第三个tick，第四个ocode；第五个任务id
					post.execute();
				} else{
					Submit();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private HttpMultipartPost post;
	private File file;// 文件
	private File zipPath;// 压缩文件

	private File thumbImage;
	private SharedPreferences shPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Separate from sharedPreferences: this one holds the audit status written after a submit
		// response.
		shPreferences = getSharedPreferences(TASK_AUDIT, Context.MODE_PRIVATE);
		setContentView(R.layout.cat_task_return);
		gvm = GlobalVarManager.getInstance(this);
		
		sharedPreferences = getSharedPreferences(TASK_EDIT,Context.MODE_PRIVATE);
		Intent intent = getIntent();
		if(intent!=null){
			String localtion = intent.getStringExtra("localtion");
			isLink = intent.getIntExtra("isLink", 0);
			// A "localtion" extra marks a fresh entry, so leftover images in the static list are
			// dropped before init adds the incoming ones.
			if(localtion!=null){
				mDataList.clear();
			}
		}
		// 恢复数据
		restoreInstanceState(savedInstanceState);
		init();
		initViews();
	}

	/**
	 * 恢复数据
	 * 
	 * @param savedInstanceState
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Writes back into CatTaskExplainActivity's static fields so that a recreated instance
			// sees the same recovery type and image limit as before.
			CatTaskExplainActivity.recoverytype = savedInstanceState.getInt("recoverytype");
			CatTaskExplainActivity.MAX_IMAGE_SIZE = savedInstanceState.getInt("MAX_IMAGE_SIZE");
			path = savedInstanceState.getString("path");

			Log.e("recoverytype", CatTaskExplainActivity.recoverytype + "");
			Log.e("path", mDataList.size() + "");
			Log.e("MAX_IMAGE_SIZE", CatTaskExplainActivity.MAX_IMAGE_SIZE + "");
		}
	}

	@Override
	protected void onResume() {
		// mDataList may have changed while this screen was in the background (for example through
		// onActivityResult), so the grid and the count are refreshed on every return.
		super.onResume();
		notifyDataChanged();
		phnum.setText(mDataList.size() + "/"
				+ CatTaskExplainActivity.MAX_IMAGE_SIZE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("recoverytype", CatTaskExplainActivity.recoverytype); // 回传类型
		outState.putString("path", path);
		outState.putInt("MAX_IMAGE_SIZE",
				CatTaskExplainActivity.MAX_IMAGE_SIZE); // 最多传送图片数量

		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void init() {
		// Resets the shared marker so that the handler's first image submission takes the
		// multipart upload path.
		HttpMultipartPost.filename = "filename";//初始化文件名称
		List<ImageItem> incomingDataList = (List<ImageItem>) getIntent()
						.getSerializableExtra("image_list");
		// Restores the draft that onClick stored before leaving for the camera or album.
		String sendText = sharedPreferences.getString("edit", "");
		//添加数据
		if (incomingDataList != null) {
			mDataList.addAll(incomingDataList);
		}
		mGridView = (MyGridView) findViewById(R.id.grid);
		sendContent = (EditText) findViewById(R.id.sendContent);
		textnum = (TextView) findViewById(R.id.textnum);
		phnum = (TextView) findViewById(R.id.phnum);
		//获取LayoutInflater实例
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		taskView = inflater.inflate(R.layout.item_popupwindow, null);
		camera = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_camera);
		photo = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_Photo);
		cancel = (LinearLayout) taskView.findViewById(R.id.item_popupwindows_cancel);
		task_text = (RelativeLayout) findViewById(R.id.task_text);
		back = (ImageButton) findViewById(R.id.back);
		task_image = (RelativeLayout) findViewById(R.id.task_image);
		//创建一个MyPopupWindow
		taskWindow = new MyPopupWindow(taskView);
		// Type 1 is image only and 2 is text only. Any other value, such as 3, keeps both sections
		// visible.
		if (CatTaskExplainActivity.recoverytype == 1) {// 图片
			task_text.setVisibility(View.GONE);
		} else if (CatTaskExplainActivity.recoverytype == 2) {// 文本
			task_image.setVisibility(View.GONE);
		}
		
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		phnum.setText(mDataList.size() + "/"
				+ CatTaskExplainActivity.MAX_IMAGE_SIZE);
		sendContent.setText(sendText);
		// 标题
		setTitle("证据回传");
		// 设置提文字
		setRightBtnTxt("提交");
		setBackBtn();
	}

	/**
	 * 设置事件
	 */
	private void initViews() {
		camera.setOnClickListener(this);
		photo.setOnClickListener(this);
		cancel.setOnClickListener(this);

		right_txt.setOnClickListener(this);
		back.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the list size is treated as the add cell after the last
				// image and opens the source menu; any other position opens the zoom viewer at
				// that image.
				if (position == getDataSize()) {
					taskWindow.showAtLocation(mGridView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(CatTaskReturnActivity.this,
							CatTaskZoomImageActivity.class);
					intent.putExtra("image_list", mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});

		sendContent.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Only shows the length against 200; the length itself is not limited here.
				textnum.setText(sendContent.getText().toString().length()
						+ "/200");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_popupwindows_camera:
			// The draft is saved before leaving, because init() reads it back if the activity is
			// recreated.
			sharedPreferences.edit().putString("edit",sendContent.getText().toString().trim()).commit();
			// 拍照
			takePhoto();
			taskWindow.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			sharedPreferences.edit().putString("edit",sendContent.getText().toString().trim()).commit();
			// 相册选择
			Intent intent = new Intent(this, CatTaskChoosePhotoActivity.class);
			// Tells the picker how many slots remain, never below 0.
			intent.putExtra("can_add_image_size", getAvailableSize());
			startActivity(intent);
			taskWindow.dismiss();
			break;

		case R.id.item_popupwindows_cancel:
			// 关闭
			taskWindow.dismiss();
			break;

		case R.id.right_txt:// 提交任务
			// The draft is cleared on every submit press, including ones rejected by the checks
			// below.
			sharedPreferences.edit().clear().commit();
			//判断没有超时
			if (CountDownUtil.timer == null) {
				ToastUtil.showToast(CatTaskReturnActivity.this, "时间过期，稍后请重新申请");
				return;
			}
			//判断文本内容，图片大小
			if (CatTaskExplainActivity.recoverytype == 2) { // 文本
				if (sendContent.getText().toString().equals("")) {
					String go = "继续任务";
					String notice = "没有输入相关信息哦！\n喵喵无法提交...";
					showWarning(go, notice);
					return;
				}
				Submit();
			} else if (CatTaskExplainActivity.recoverytype == 3) {// 全部
				if (sendContent.getText().toString().equals("")) {
					String go = "继续任务";
					String notice = "没有输入相关信息哦！\n喵喵无法提交...";
					showWarning(go, notice);
					return;
				}

				// At least MAX_IMAGE_SIZE photos are required. With a limit of 3 and 2 photos, the
				// warning is shown and nothing is sent.
				if (mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE) {
					String go = "继续任务";
					String notice = "照片数量不符哦！\n喵喵无法提交...";
					showWarning(go, notice);
					return;
				}
				reduce();
			} else {
				if (mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE) {
					String go = "继续任务";
					String notice = "照片数量不符哦！\n喵喵无法提交...";
					showWarning(go, notice);
					return;
				}
				reduce();
			}
			break;

		case R.id.back:// 返回
			showts();
			break;
		}
	}

	/**
	 * 压缩文件
	 */
	private void reduce() {
		// Shown on the main thread before the worker starts. It is dismissed in the handler or in
		// onPause.
		progressDialog = new DDZProgressDialog(this);
		progressDialog.setProgressVisible(false);
		progressDialog.setMessage("喵喵正在准备上传图片，请稍后..");
		progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Removes thumbnails and the zip from an earlier run, so the new zip holds only
				// this submission's images.
				deleteFile(new File(Constants.SD+"/udz"+"/files"+"/thumbImage")); // what an earlier submission left
				for (int i = 0; i < mDataList.size(); i++) {
					String sp = mDataList.get(i).sourcePath;
					Bitmap image = getimage(sp);
					// Each downscaled bitmap is written as its own timestamp-named JPEG and
					// recycled inside saveMyBitmap.
					saveMyBitmap(image); // 保存图片

				}
				
				try {
					file = new File(Constants.SD+"/udz"+"/files"+"/thumbImage");
					zipPath =new File(Constants.SD+"/udz"+"/files"+"/thumbImage","cat_task.zip");
					ZipUtil.zipFiles(file.getAbsolutePath(), zipPath.getAbsolutePath());//压缩文件
					// The result goes back through the handler because the upload or Submit must
					// start on the main thread. If an exception is caught, no message is sent and
					// the progress dialog stays until onPause.
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 提交服务器
	 */
	public void Submit() {
		// 拿到全局单例
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		// 再拿登录信息
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();

		mapParams = new HashMap<String, String>();
		// 用户id
		mapParams.put("uid",String.valueOf(userLoginResultInfo.getUserId()));
		// 最高顶级ID
		mapParams.put("ocode",String.valueOf(userLoginResultInfo.getOcode()));
		// 任务id
		mapParams.put("taskid",String.valueOf(CatTaskExplainActivity.taskid));
		// 广告链接
		mapParams.put("adlink", String.valueOf(isLink));
		// APK链接
		mapParams.put("apkink", String.valueOf(isLink));
		// 文件名称
		mapParams.put("filename", String.valueOf(HttpMultipartPost.filename));
		// 回传文本
		mapParams.put("recoverytext", sendContent.getText().toString());
		// 回传id
		mapParams.put("recoveryid",CatTaskExplainActivity.recoveryid);

		mapHeaders = new HashMap<String, String>();
		// tick
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		//回传任务信息
		Handler handle = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 0:// success
					String result = msg.getData().getString("result");
					if (result != null) {

						try {

							JSONObject json = new JSONObject(result);
							if (json.getString("success").equals("true")) {// 提交成功

								// On success, status 1 is stored under both the recovery id and
								// the task id. On failure, status 3 is stored under the task id
								// only.
								shPreferences.edit().putInt(String.valueOf(CatTaskExplainActivity.recoveryid), 1).commit();
								shPreferences.edit().putInt(String.valueOf(CatTaskExplainActivity.taskid), 1).commit();
								String countent = "恭喜您提交成功！\n我们将在"+CatTaskExplainActivity.auditda+"个工作日完成审核!\n么么哒";
								showWarn(countent);

							}else {
								shPreferences.edit().putInt(String.valueOf(CatTaskExplainActivity.taskid), 3).commit();
								showWarn(json.getString("msg"));
							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1:
					ToastUtil.showToast(CatTaskReturnActivity.this, "请检查网络");
					break;
				}
			}
		};
		// 网络请求
		SendData.VolleySendPostAddHeader(this, "http://api.example:8080/PTSERVICEV2/task/submit", mapParams,
				mapHeaders, handle);
	}

	/**
	 * 把我们得到的图片二次压缩
	 * 
	 * 裁剪图片的大小
	 */
	private Bitmap getimage(String srcPath) {
		// Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
		// sample size that aims for about 480 wide or 800 tall. A 3264x2448 landscape photo gives
		// be = (int)(3264/480) = 6, and a 2448x3264 portrait gives be = (int)(3264/800) = 4.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = 800f;
		float ww = 480f;
		//缩放比
		int be = 1;
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}

	/**
	 * 压缩扫描
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap compressImage(Bitmap image) {

		// Re-encodes as JPEG, lowering the quality by 10 each pass until the data is 200 KB or
		// less. The first pass inside the loop repeats quality 100, then 90, 80 and so on. With a
		// null image the stream stays empty, the loop is skipped, and decoding the empty bytes
		// yields no bitmap.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();//初始化创建
		if  ((image!=null)&&(baos!=null)){
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		}
		int options = 100;
		while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos
				.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * 将RectBitmap保存为文件
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		// If external storage is not mounted, nothing is written and that photo is missing from
		// the zip.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			try {
				// Millisecond timestamps name the files, which keeps names distinct as long as two
				// saves do not fall in the same millisecond.
				thumbImage = new File(Constants.SD+"/udz"+"/files"+"/thumbImage", System.currentTimeMillis() + ".jpg");
				if (!thumbImage.exists()) {
					File thumbPath = thumbImage.getParentFile();
					thumbPath.mkdirs();
				}
				thumbImage.createNewFile();

				FileOutputStream fOut = new FileOutputStream(thumbImage);
				
				if ((bitmap != null && fOut != null)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				fOut.flush();
				fOut.close();
				//回收bitmap空间  
                if (bitmap != null && !bitmap.isRecycled()) {  
                	bitmap.recycle(); 
                }  
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		// The camera writes straight to the file passed as EXTRA_OUTPUT, and path records where
		// that file is so onActivityResult can pick it up.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		vFile = new File(
				Environment.getExternalStorageDirectory() +"/ddz/",
				System.currentTimeMillis() + ".jpg");
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);// TAKE_PICTURE
																// ,作为回调判断
	}

	// 相机拍照回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photos taken once the list already holds MAX_IMAGE_SIZE items are ignored.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK
				&& mDataList.size() < CatTaskExplainActivity.MAX_IMAGE_SIZE) {
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(path)) {
					ImageItem takePhotoImageItem = new ImageItem();
					takePhotoImageItem.sourcePath = path;
					mDataList.add(takePhotoImageItem);
				}
			}
		}
	}

	// 得到多大张
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	// 刷新图片
	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private int getAvailableSize() {
		// For example, a limit of 4 with 1 image gives 3; a full or overfull list gives 0.
		int availSize = CatTaskExplainActivity.MAX_IMAGE_SIZE
				- mDataList.size();// 还可以在加几张
		if (availSize <= 0) {// 如果小于等于0
			availSize = 0;
		}
		return availSize;

	}

	// 删除文件
	public void deleteFile(File file) {
		// Recursive: for a directory, each child is removed first, then the directory itself
		// through the final delete.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete();
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteFile(files[i]); // 把每个文件 用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		} 
	}

	/**
	 * 提示信息
	 */
	private void showWarning(String go, String notice) {
		// Single-button notice; the cancel area is hidden and the button only closes the dialog.
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog,
				new DDZCatTaskDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.gou:

							taskDialog.dismiss();
							break;
						}
					}
				});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		LinearLayout cancle = (LinearLayout) taskDialog
				.findViewById(R.id.task_cancle);
		// 隐藏取消按钮
		cancle.setVisibility(View.GONE);
		gou.setText(go);
		text.setText(notice);
	}

	public void showWarn(String countent) {
		// Shown after the server replies. Its button opens MyCatTasksActivity and finishes both
		// this screen and CatTaskExplainActivity.activity.
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog,
				new DDZCatTaskDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.gou:
							// 返回我的任务

							Intent intent = new Intent(
									CatTaskReturnActivity.this,
									MyCatTasksActivity.class);
							startActivity(intent);
							finish();
							CatTaskExplainActivity.activity.finish();
							taskDialog.dismiss();
							break;
						}
					}
				});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		LinearLayout cancle = (LinearLayout) taskDialog
				.findViewById(R.id.task_cancle);
		// 隐藏取消按钮
		cancle.setVisibility(View.GONE);
		gou.setText("返回");
		text.setText(countent);
	}

	private void showts() {
		// Back-press confirmation: gou keeps the user on this screen, and canc opens the task list
		// and finishes this screen and, when it is non-null, the explain activity.
		taskDialog = new DDZCatTaskDialog(this, R.style.loading_dialog,
				new DDZCatTaskDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.gou:
							// 继续任务
							taskDialog.dismiss();
							break;
						
						case R.id.canc:
							//  保存退出
							Intent intent = new Intent(CatTaskReturnActivity.this, MyCatTasksActivity.class);
							startActivity(intent);
							finish();
							if(CatTaskExplainActivity.activity!=null){
								CatTaskExplainActivity.activity.finish();
							}
							taskDialog.dismiss();
							break;
						}
					}
				});
		taskDialog.show();
		TextView text = (TextView) taskDialog.findViewById(R.id.notice);
		Button gou = (Button) taskDialog.findViewById(R.id.gou);
		Button cancle = (Button) taskDialog.findViewById(R.id.canc);
		gou.setText("继续任务");
		cancle.setText("保存并退出");
		text.setText("主人,任务尚未完成,\n请三思...");
	}
	@Override
	protected void onPause() {
	  // 在此处将要关闭的对话框 dismiss()掉
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}
}
