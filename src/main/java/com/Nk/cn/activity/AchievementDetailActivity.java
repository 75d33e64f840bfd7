/*
 * Builds a detail panel for an obtained achievement and lets the user share a snapshot of it to
 * Sina Weibo, QQ, WeChat chat or WeChat Moments. The constructor inflates the panel, wires its
 * touch and click listeners, then fills the views from the achievement. Callers get the view
 * through getView and toggle it with show and hide. Each share button passes an int code to share,
 * which draws the achievement block into a bitmap and hands it to a per-platform method. QQ
 * receives a PNG written to a cache file, while Weibo and WeChat receive the bitmap itself.
 */
package com.Nk.cn.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.model.UserAchievement;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellarex.SinaAccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 成就详情
 */
public class AchievementDetailActivity {
	/**
	 * Codes that share matches against to pick a platform; any other value makes share return
	 * after taking the snapshot without sending anything.
	 */
	private static final int SHARE_SINA_WEIBO		= 1;
	private static final int SHARE_QQ 				= 2;
	private static final int SHARE_WECHAT 			= 3;
	private static final int SHARE_WECHAT_FRIENDS 	= 4;

	/**
	 * Achievement currently displayed; set once by the constructor and replaced by each later
	 * setAchievement call.
	 */
	private UserAchievement 		achievement					= null;
	
	/**
	 * Host activity that supplies the inflater, resources, cache directories and the context given
	 * to every share SDK.
	 */
	private BaseActivity 			activity 					= null;
	private LayoutInflater 			inflater 					= null;
	/**
	 * Root of the inflated panel. It is inflated with attachToRoot false and nothing here adds it
	 * to a parent, so the caller must place getView() in its hierarchy.
	 */
	private View 					view 						= null;
	/**
	 * Only this block is drawn into the shared bitmap, not the whole panel.
	 */
	private LinearLayout 			llAchievement 				= null;
	private Button 					btnClose 					= null;
	private ImageView 				ivIcon 						= null;
	private TextView 				tvName 						= null; 
	private TextView 				tvDescr 					= null;
	private TextView 				tvObtainedDate 				= null;
	private LinearLayout llSinaWeibo							= null;
	private LinearLayout llQQ									= null;
	private LinearLayout llWeChat								= null;
	private LinearLayout llWeChatFriends							= null;
	/**
	 * Turns raw touches on the panel root into gestures so a single tap can hide the panel.
	 */
	private GestureDetector 		gestureDetector 			= null;
	
	/**
	 * The order is required: init creates the inflater that initViews uses, and initViews finds
	 * the views that setAchievement writes into.
	 */
	public AchievementDetailActivity(BaseActivity activity, UserAchievement achievement) {
		this.activity = activity;
		
		init();
		initViews();
		
		setAchievement(achievement);
	}
	

	private void init() {
		inflater = LayoutInflater.from(activity);
		// onGestureListener is a field initializer, so it is already assigned when the constructor
		// body reaches this call.
		gestureDetector = new GestureDetector(activity, onGestureListener);
	}
	
	private void initViews() {
		ViewGroup achievementsRootLayout = (ViewGroup) activity.findViewById(R.id.achievementsRootLayout);
		// Passing the root layout with attachToRoot false lets the layout's parameters be resolved
		// against that parent without adding the view to it.
		view = inflater.inflate(R.layout.activity_achievement_detail, achievementsRootLayout, false);
		// The touch listener returns true for every event, so touches on the panel root are
		// consumed rather than passed on to its parent.
		view.setOnTouchListener(onTouchListener);
		
		llAchievement 	= (LinearLayout) view.findViewById(R.id.llAchievement);
		btnClose 		= (Button) view.findViewById(R.id.btnClose);
		ivIcon 			= (ImageView) view.findViewById(R.id.ivIcon);
		tvName 			= (TextView) view.findViewById(R.id.tvName);
		tvDescr 		= (TextView) view.findViewById(R.id.tvDescr);
		tvObtainedDate 	= (TextView) view.findViewById(R.id.tvObtainedDate);
		
		btnClose.setOnClickListener(onCloseButtonClick);
		
		llSinaWeibo=(LinearLayout)view.findViewById(R.id.sinaShare);
		llSinaWeibo.setOnClickListener(oclSinaWeibo);
		
		llQQ=(LinearLayout)view.findViewById(R.id.qqShare);
		llQQ.setOnClickListener(oclQQ);
		
		llWeChat = (LinearLayout)view.findViewById(R.id.wxShare);
		llWeChat.setOnClickListener(oclWeChat);
		
		llWeChatFriends = (LinearLayout)view.findViewById(R.id.wexFriendsShare);
		llWeChatFriends.setOnClickListener(oclWeChatFriends);
	}
	
	public void show() {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void hide() {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	public int getVisibility() {
		return (view == null) ? View.GONE : view.getVisibility();
	}
	
	public View getView() {
		return view;
	}
	
	public UserAchievement getAchievement() {
		return achievement;
	}
	
	public void setAchievement(UserAchievement achievement) {
		// The achievement must be non-null, because its name, description and date are read
		// without a check.
		this.achievement = achievement;
		
		// Reads the large image name. When no drawable has that name, getIdentifier returns
		// 0 and the previous icon stays.
		String imgUri = AchievementsManager.getUserAchievementImageName(achievement, AchievementsManager.IMAGE_SIZE_LARGE);
		
		int resId = activity.getResources().getIdentifier(imgUri, "drawable", activity.getPackageName());
		if (resId != 0) {
			ivIcon.setImageResource(resId);
		}
		
		tvName.setText(achievement.getName());
		tvDescr.setText(achievement.getDescr());
		
		// Prefixes the date with a fixed label; by string concatenation a null date shows as the
		// text "null".
		tvObtainedDate.setText("获得时间：" + achievement.getObtainedDate());
		
		
	}
	
	/**
	 * 分享
	 */
	private void share(int share) {
		// 获取成就详情布局中区块截图
		Bitmap bitmap = getBitmapFromView(llAchievement);
		// Stops before any share SDK is touched when no bitmap is available.
		if (bitmap == null) {
			return;
		}
		
		// 根据分享方式进行分享
		// 新浪微博
		if (share == SHARE_SINA_WEIBO) {
			// All four platforms get the same fixed title and text. shareSinaWeibo ignores the
			// title and sends only the text with the image.
			shareSinaWeibo("优点赚", "赚钱不是我的梦想，获取成就才是，我在优点赚获取了一个牛逼哄哄的成就，快来膜拜吧。", bitmap);
		} else if (share == SHARE_QQ) {
			shareQQ("优点赚", "赚钱不是我的梦想，获取成就才是，我在优点赚获取了一个牛逼哄哄的成就，快来膜拜吧。", bitmap);
		} else if (share == SHARE_WECHAT) {
			shareWeChat("优点赚", "赚钱不是我的梦想，获取成就才是，我在优点赚获取了一个牛逼哄哄的成就，快来膜拜吧。", bitmap);
		} else if (share == SHARE_WECHAT_FRIENDS) {
			shareWeChatFriends("优点赚", "赚钱不是我的梦想，获取成就才是，我在优点赚获取了一个牛逼哄哄的成就，快来膜拜吧。", bitmap);
		}
	}
	
	/**
	 * 从视图中截取图片
	 */
	private Bitmap getBitmapFromView(View v) {
		// Uses the size from the view's last layout pass, so the block must already be laid out.
		// The view and its children are drawn onto a canvas backed by a new ARGB_8888 bitmap of
		// that size.
		int width  = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
	}
	
	/**
	 * 将图片保存至文件中
	 */
	private boolean saveBitmapToFile(Bitmap bitmap, String filename) {
		// The result is the return value of compress. It stays false when compress fails or when
		// opening or writing the file throws an IOException. PNG is lossless, so the quality value
		// of 100 has no effect.
		boolean saveState = false;
		
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			saveState = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return saveState;
	}
	
	/**
	 * 获取临时文件路径
	 */
	private String getTempFilename() {
		String filename = null;
		
		String cachePath;
		
		// The external cache is chosen when storage is mounted or not removable, otherwise the
		// internal cache. A null external cache directory makes the method return null instead of
		// falling back.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) 
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = activity.getExternalCacheDir() == null ? null : activity.getExternalCacheDir().getPath();
		} else {
			cachePath = activity.getCacheDir().getPath();
		}
		
		if (cachePath == null) {
			return null;
		}
		
		// Names the file after the current time in milliseconds, e.g. "<cache>/<millis>.png". Two
		// calls in the same millisecond produce the same name, and the second save overwrites the
		// first.
		filename = cachePath + "/" + System.currentTimeMillis() + ".png";
		
		return filename;
	}
	
	/**
	 * 新浪微博分享
	 */
	private void shareSinaWeibo(String title, String contents, Bitmap bitmap) {
		
		// The installation check comes first, so a missing client only produces a toast and no
		// message or API object is built.
		if (!ShareUtil.isSinaWeiboInstalled(activity)) {
			ToastUtil.showToast(activity, "未安装新浪微博客户端");
			return;
		}
		
		// 分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		// 文字
		TextObject textObject = new TextObject();
        textObject.text = contents;
        weiboMessage.textObject = textObject;

        // 图片
        ImageObject mediaObject = new ImageObject();
        // The image travels in the request as the bitmap itself, not as a file path.
        mediaObject.setImageObject(bitmap);
        weiboMessage.imageObject = mediaObject;
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Uses the current time as the transaction string that identifies this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        
        // The listener ignores exceptions, completion and cancellation, so Weibo outcomes produce
        // no feedback here.
        WeiboAuthListener listener = new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
				
			}
			
			@Override
			public void onComplete(Bundle arg0) {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		};
		
		String redirectUri = "https://api.weibo.com/oauth2/default.html";
        String scope = "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write";
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_SINA_WEIBO_APP_KEY", redirectUri, scope);
        
        // Uses a previously stored token when one exists; otherwise an empty string is passed to
        // sendRequest together with authInfo.
        Oauth2AccessToken accessToken = SinaAccessTokenKeeper.readAccessToken(activity.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        
        // A new API object is created and registered on every share instead of being kept in a
        // field.
        IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_SINA_WEIBO_APP_KEY");
        weiboAPI.registerApp();
        weiboAPI.sendRequest(activity, request, authInfo, token, listener);
	}
	
	/**
	 * QQ分享
	 */
	private void shareQQ(String title, String contents, Bitmap bitmap) {
		// Without a cache path, or when saving fails, the method returns silently and no toast is
		// shown.
		String fileName = getTempFilename();
		
		if (fileName != null) {
			boolean saveState = saveBitmapToFile(bitmap, fileName);
			if (saveState) {
				Bundle qqParams = new Bundle();
				qqParams.putString("appName", "优点赚");
				qqParams.putString("title", title);
				qqParams.putString("summary", contents);
				// QQ receives the saved file's path rather than the bitmap.
				qqParams.putString("imageLocalUrl", fileName);
				qqParams.putInt("req_type", 5);
				
				IUiListener qqShareListener = new IUiListener(){

					@Override
					public void onError(UiError error) {
						// Only errors reach the user, as a toast with the SDK's message;
						// completion and cancellation are ignored.
						String message = error.errorMessage;
						ToastUtil.showToast(activity, message);
					}

					@Override
					public void onComplete(Object result) {
						
					}

					@Override
					public void onCancel() {
						
					}
					
				};
				
				Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
				tencent.shareToQQ(activity, qqParams, qqShareListener);
			}
		}
	}
	
	/**
	 * 分享到微信
	 * @param title 标题
	 * @param contents 内容
	 */
	private void shareWeChat(String title, String contents, Bitmap bitmap) {
		// Passes false, which selects WXSceneSession (a chat) in the shared method.
		shareWeChat(false, title, contents, bitmap);
	}
	
	/**
	 * 分享到微信朋友圈
	 * @param title 标题
	 * @param contents 内容
	 */
	private void shareWeChatFriends(String title, String contents, Bitmap bitmap) {
		// Passes true, which selects WXSceneTimeline (Moments) in the shared method.
		shareWeChat(true, title, contents, bitmap);
	}
	
	/**
	 * 分享到微信
	 * @param isFriends 是否为微信朋友圈
	 * @param title 标题
	 * @param contents 内容
	 */
	private void shareWeChat(boolean isFriends, String title, String contents, Bitmap bitmap) {
		// The API is created and registered on each call, before the installation check runs.
		IWXAPI weChatAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		weChatAPI.registerApp("YOUR_WECHAT_APP_ID");
		
		if (!weChatAPI.isWXAppInstalled()) {
			ToastUtil.showToast(activity, "未安装微信客户端");
			return;
		}
		
		// Clears the description held by WXEntryActivity before this request is sent.
		WXEntryActivity.setShareDescription(null);
		
		WXMediaMessage wxMediaMessage = new WXMediaMessage();
		wxMediaMessage.title = title;
		wxMediaMessage.description = contents;
		
		WXImageObject imgObj = new WXImageObject(bitmap);
		wxMediaMessage.mediaObject = imgObj;
		
		//设置缩略图
		Bitmap thumbBmp = ShareUtil.scaleBitmap(bitmap, 128, 128, true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		wxMediaMessage.thumbData = baos.toByteArray();
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = wxMediaMessage;
		req.scene = isFriends ? 
				SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		weChatAPI.sendReq(req);
	}
	
	
	/**
	 * Hides the panel on a single tap and returns true to mark the gesture handled.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			hide();
			return true;
		}
	};
	
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event is fed to the detector and its result is ignored; the listener always
			// returns true.
			gestureDetector.onTouchEvent(event);
	        return true;
		}
	};
	
	private View.OnClickListener onCloseButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hide();
		}
	};
	/**
	 * Each share listener only forwards its platform code to share.
	 */
	private View.OnClickListener oclSinaWeibo=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			share(SHARE_SINA_WEIBO);
		}
	};
	private View.OnClickListener oclQQ = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			share(SHARE_QQ);
		}
	};
	
	private View.OnClickListener oclWeChat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			share(SHARE_WECHAT);
		}
	};
	
	View.OnClickListener oclWeChatFriends = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			share(SHARE_WECHAT_FRIENDS);
		}
	};
}
