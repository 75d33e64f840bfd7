/*
 * Shows the logged-in user's invite code and invite count, and offers a popup for sharing a
 * download link through four channels. init restores login info if it is missing, builds the share
 * text and the popup, and posts the uid with a tick header. The anonymous Handler then fills the
 * count and hint from the JSON reply. initEvents attaches one listener that onClick dispatches by
 * view id. The static handler shows toasts through the static context that init sets.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.model.WxShareDescrition;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请码
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MyShareCodeActivity extends BaseActivity implements View.OnClickListener
{
	// Overwritten by init each time an instance starts, so the static handler always toasts
	// against the most recently created instance.
	private static Context context;								// 上下文对象
	private TextView moreInfo, shareNum, shareCode;
	private Button share, cancle, moreAwards;
	private String  shareContent;				// 分享的文字内容
	private Intent  intent;
	private LayoutInflater inflater;
	private LinearLayout sinaShare, qqShare, wxShare, wexFriendsShare;
	private WxShareDescrition wxShareType;
	private View shareView;
	private MyPopupWindow shareWindow;
	// Holds the count from the last successful reply: 0 selects the "not yet" hint, and any other
	// value selects the congratulatory one.
	private int inviteNum;
	private TextView tishi;
	private WxShare weixinShare;
	private QzShare qzShare;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_sharecode);

		// Must run after init, because initEvents attaches listeners to views that init looks up,
		// including the popup's buttons.
		init();
		initEvents();
	}

	/* 初始化界面 控件等数据 连接网络 */
	public void init()
	{
		MyShareCodeActivity.context = this;
		// Every later getUserId, getTick and getOcode call in this class dereferences this object,
		// so it is reloaded from stored login info when unset.
		if (LoginActivity.userLoginResultInfo == null)
		{
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
	
		// 初始化分享内容
		shareContent = "如此高逼格的调查类APP，一般人我不告诉他，邀请码" + LoginActivity.userLoginResultInfo.getUserId() + "戳此下载！";
		
		// 初始化QQ空间分享信息
		qzShare = new QzShare(this);

		// 初始化分享窗口
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it becomes the popup's content rather than part of the
		// activity layout.
		shareView = inflater.inflate(R.layout.share_view, null);
		sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
		qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
		wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
		wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
		cancle = (Button) shareView.findViewById(R.id.cancle);
		this.shareWindow = new MyPopupWindow(shareView);
		
		// 获取控件
		moreInfo = (TextView) findViewById(R.id.moreInfo);
		shareNum = (TextView) findViewById(R.id.shareNum);
		shareCode = (TextView) findViewById(R.id.shareCode);
		share = (Button) findViewById(R.id.share);
		moreAwards = (Button) findViewById(R.id.moreAwards);
		tishi = (TextView) findViewById(R.id.tishi);
		// 设置按钮文字中的颜色
		moreInfo.setText(Html.fromHtml("邀请奖励规则：<br>"
				+ " 1.邀请人使用“我的邀请码”，邀请好友安装“优点赚APP”；<br>"
				+ "2.被邀请人的设备必须为<font color=\"red\">首次安装</font>“优点赚APP”，安装后注册成为优点赚新用户，<font color=\"red\">并填写邀请者的邀请码</font>；<br>"
				+ "3.邀请者累积邀请好友到一定数量，将会获得相应奖励的特殊问卷。"));
		// The invite code shown is the user id itself, the same number embedded in shareContent.
		shareCode.setText(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		
		// 设置顶部导航栏
		this.setTitle("我的邀请码");
		this.setBackBtn();
		// The uid goes as a request parameter and the tick as a header.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		// The Handler is created on the calling (UI) thread, so handleMessage may update views
		// directly.
		SendData.VolleySendPostAddHeader(this, "http://service.example:8080/PTSERVICEV2/invinfo",
				mapParams, mapHeaders, new Handler()
				{
					
					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);
						switch (msg.what)
						{
							// what 0 carries the raw response under "result"; the reply must have
							// success equal to "true" before inviteNum is read, otherwise its msg
							// is toasted.
							case 0:
								result = msg.getData().getString("result");
								try
								{
									jsonObject = new JSONObject(result);
									if(jsonObject.getString("success").equals("true"))
									{
										inviteNum = jsonObject.getInt("inviteNum");
										// With inviteNum 0, the count line reads "已邀请人数" with a
										// red 0 below it and the hint urges sharing. With 5, the
										// same line shows a red 5 and the hint congratulates.
										if(inviteNum == 0)
										{
											tishi.setText("真可惜，您还没有成功邀请到小伙伴，\n赶快点击下方按钮，分享给小伙伴吧！");
										}else
										{
											tishi.setText("Wow..真厉害，您邀请了很多小伙伴邀\n请越多，奖励越多，请再接再厉");
										}
										shareNum.setText(Html.fromHtml("已邀请人数<br><font color=\"red\">" + inviteNum + "</font>"));
									}else
									{
										ToastUtil.showToast(MyShareCodeActivity.this, jsonObject.getString("msg"));
									}
								} catch (JSONException e)
								{
									// Malformed JSON or a missing key leaves the previous texts
									// unchanged.
									e.printStackTrace();
								}
								break;
							case 1:
								ToastUtil.showToast(MyShareCodeActivity.this, "请检查网络");
								break;

							default:
								break;
						}
					}
				});
	}

	/* 初始化界面控件的监听事件 */
	public void initEvents()
	{
		// The seven buttons share this activity as their listener, and onClick tells them apart by
		// id.
		share.setOnClickListener(this);
		cancle.setOnClickListener(this);
		moreAwards.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancle:// 取消分享
				// Lets cancel be pressed when the popup is not showing without calling dismiss.
				if (shareWindow != null && shareWindow.isShowing())
				{
					shareWindow.dismiss();
				}
				break;
			case R.id.share:// 分享
				// Anchored to the shareMain view and shown at bottom centre with no offset.
				shareWindow.showAtLocation(findViewById(R.id.shareMain), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.moreAwards:// 查看更多奖项
				intent = new Intent(MyShareCodeActivity.this, MoreAwardsActivity.class);
				startActivity(intent);
				break;
			case R.id.sinaShare:// 新浪微博
				// Each channel branch builds the same download link with the user's ocode appended
				// as a query parameter.
				String shareUrl = "http://www.download.example/dl.aspx?source=android" + "&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
				intent = new Intent(this, SinaShareActivity.class);
				intent.putExtra("url", shareUrl);
				intent.putExtra("text", shareContent);
				// The channels pass different score type numbers: 22 here, 12 and 17 in the two
				// WeChat branches. The destination is 3 throughout.
				intent.putExtra("scoreTypeNo", 22);
				intent.putExtra("shareDestination", 3);
				intent.putExtra("className", this.getClass().getSimpleName());
				this.startActivity(intent);
				break;
			case R.id.qqShare:// QQ空间
				String shareUrl1 = "http://www.download.example/dl.aspx?source=android" + "&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
				qzShare.sharePage(shareUrl1, shareContent, 1, 3, 6);
				break;
			case R.id.wxShare:// 微信朋友圈
				String shareUrl2 = "http://www.download.example/dl.aspx?source=android" + "&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
				// A fresh description is built on each press and registered with WXEntryActivity
				// before sharing starts.
				wxShareType = new WxShareDescrition();
				wxShareType.setClassName(this.getClass().getSimpleName());
				wxShareType.setScoreTypeNo(12);
				wxShareType.setContent(shareContent);
				wxShareType.setShareDestination(3);
				wxShareType.setShareType(2);
				WXEntryActivity.setShareDescription(wxShareType);
				// Apart from this constructor argument (0 here, 1 below), the two WeChat branches
				// differ only in score type and share type.
				weixinShare = new WxShare(this, 0);
				weixinShare.share(wxShareType.getContent(), shareUrl2);
				break;
			case R.id.wexFriendsShare:// 微信好友
				String sharUrl3 = "http://www.download.example/dl.aspx?source=android" + "&ocode=" + LoginActivity.userLoginResultInfo.getOcode();
				wxShareType = new WxShareDescrition();
				wxShareType.setClassName(this.getClass().getSimpleName());
				wxShareType.setScoreTypeNo(17);
				wxShareType.setContent(shareContent);
				wxShareType.setShareDestination(3);
				wxShareType.setShareType(4);
				WXEntryActivity.setShareDescription(wxShareType);
				weixinShare = new WxShare(this, 1);
				weixinShare.share(shareContent, sharUrl3);
				break;
			default:
				break;
		}
	}


	// 使用Handler控制控件及其他方法的调用
	public static Handler handler = new Handler()
	{
		// Messages posted to this shared handler from elsewhere are toasted: what 0 shows the
		// "result" string, and what 1 shows a network error. It needs init to have set context
		// first.
		public void handleMessage(Message message)
		{
			switch (message.what)
			{
				case 0:
					Bundle data = message.getData();
					ToastUtil.showToast(MyShareCodeActivity.context, data.getString("result"));
					break;
				case 1:
					ToastUtil.showToast(MyShareCodeActivity.context, "请检查网络");
					break;
				default:
					break;
			}
		};
	};
}
