/*
 * Shows five intro pages in a ViewPager, with a row of dots marking the current page. The start
 * button on the last page marks first use as done. If the hasLogin and isOnline flags are both
 * set, it logs in again by posting the stored user name and the Md5Code-processed password;
 * otherwise it goes straight to login. The login handler copies the new user id and tick into the
 * stored login info, sets IndexActivity.showSurveyListByGuide, reports the sign-in and opens
 * MainActivity; every other outcome opens LoginActivity. Each navigation is posted to the main
 * looper and then finishes this activity.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.widget.GuidePagerAdapter;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.androidframework.Md5Code;
import com.google.gson.JsonSyntaxException;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class GuideActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private final static String TAG = GuideActivity.class.getSimpleName();
	private ViewPager vpGuide;
	private Button btnStart;
	private Dialog loadingDialog;
	private ArrayList<ImageView> ivDots;
	private ArrayList<View> vGuides;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}

	private void init() {
		loadingDialog = ProgressD.createLoadingDialog(this);
		ImageView dot0 = (ImageView) findViewById(R.id.guide_dot_0);
		ImageView dot1 = (ImageView) findViewById(R.id.guide_dot_1);
		ImageView dot2 = (ImageView) findViewById(R.id.guide_dot_2);
		ImageView dot3 = (ImageView) findViewById(R.id.guide_dot_3);
		ImageView dot4 = (ImageView) findViewById(R.id.guide_dot_4);
		// ivDots and vGuides each hold five entries in matching order, which onPageSelected relies
		// on to light the right dot.
		ivDots = new ArrayList<ImageView>(5);
		ivDots.add(dot0);
		ivDots.add(dot1);
		ivDots.add(dot2);
		ivDots.add(dot3);
		ivDots.add(dot4);
		vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		LayoutInflater inflater = getLayoutInflater();
		View guide0 = inflater.inflate(R.layout.guide_0, vpGuide, false);
		View guide1 = inflater.inflate(R.layout.guide_1, vpGuide, false);
		View guide2 = inflater.inflate(R.layout.guide_2, vpGuide, false);
		View guide3 = inflater.inflate(R.layout.guide_3, vpGuide, false);
		// The fifth page is inflated from guide_5 and is the only page holding the start button.
		View guide4 = inflater.inflate(R.layout.guide_5, vpGuide, false);
		vGuides = new ArrayList<View>(5);
		vGuides.add(guide0);
		vGuides.add(guide1);
		vGuides.add(guide2);
		vGuides.add(guide3);
		vGuides.add(guide4);
		GuidePagerAdapter adapter = new GuidePagerAdapter(vGuides);
		vpGuide.setAdapter(adapter);
		btnStart = (Button) guide4.findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		vpGuide.setCurrentItem(0);
		vpGuide.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		UseInfo.writeFirstUse(this, false);
		boolean hasLogin = UseInfo.readHasLogin(this);
		boolean isOnline = UseInfo.readIsOnline(this);
		if (hasLogin && isOnline) {
			// The enabled check plus disabling the button keeps a second tap from sending another
			// login while one is in flight; every outcome navigates away, so the button is never
			// re-enabled.
			if (this.btnStart.isEnabled()) {
				loadingDialog.show();
				this.btnStart.setEnabled(false);
				GlobalVarManager gvm = GlobalVarManager.getInstance(this);
				UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
				// The password stored in GlobalVarManager goes through Md5Code.Encryption and is
				// sent as "pd", with the user name as "lgn".
				String encryptedPassword = Md5Code.Encryption(userLoginResultInfo.getUserPwd());
				String requestUrl = "http://ptservicev2.example:8080/PTSERVICEV2/login";
				HashMap<String, String> mapParams=new HashMap<>();
				mapParams.put("lgn", userLoginResultInfo.getUserName());
				mapParams.put("pd", encryptedPassword);
				
				SendData.VolleySendPost(this, requestUrl,mapParams,handleUserLogin);
			}
		} else {
			btnStart.setEnabled(false);
			startLoginActivity();
		}
	}
	
	/**
	 * Created during field initialisation on the UI thread, so replies are handled there.
	 * serverUserLoginResultInfo stays null for what 1, a missing bundle or result, or a parse
	 * error, and each of these falls through to LoginActivity.
	 */
	Handler handleUserLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GuideActivity thiz = GuideActivity.this;
			UserLoginResultInfo serverUserLoginResultInfo = null;
			switch (msg.what) { 
			case 0:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String result = bundle.getString("result");		
					if (result != null) {
						try {
							serverUserLoginResultInfo = GsonUtil.create().fromJson(result, UserLoginResultInfo.class);
						} catch (JsonSyntaxException e) {
							// For malformed JSON, the raw reply is logged after the stack trace to
							// help trace the server output.
							BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
							BuglyLog.e(TAG, "Result:\n" + result);
						} catch (Exception e) {
							BuglyLog.e(TAG, StringUtils.printStackTraceToString(e));
						}
					}
				}
				break;
			case 1:
				ToastUtil.showToast(thiz, "请检查网络");
				break;
			}
			// The dialog is dismissed on every path before navigating.
			loadingDialog.dismiss();
			if (serverUserLoginResultInfo != null && serverUserLoginResultInfo.isSuccess()) {
				UseInfo.writeHasLogin(thiz, true);
				GlobalVarManager gvm = GlobalVarManager.getInstance(thiz);
				UserLoginResultInfo localUserLoginResultInfo = gvm.getUserLoginResultInfo();
				// Only the user id and tick come from the server; the rest of the stored login
				// info is kept. LoginInfo is where CatTaskListFragment later reads the uid and
				// tick.
				localUserLoginResultInfo.setUserId(serverUserLoginResultInfo.getUserId());
				localUserLoginResultInfo.setTick(serverUserLoginResultInfo.getTick());
				LoginInfo.writeUserInfo(thiz, localUserLoginResultInfo);
				
				IndexActivity.showSurveyListByGuide = true;
				MobclickAgent.onProfileSignIn(String.valueOf(localUserLoginResultInfo.getUserId())); //友盟统计
				startMainActivity();
			} else {
				startLoginActivity();
			}
		}
	};
	
	private void startLoginActivity(){
		startActivity(LoginActivity.class);
	}
	
	private void startMainActivity(){
		startActivity(MainActivity.class);
	}
	
	/**
	 * Posting to the main looper lets navigation start from any thread. Inside run,
	 * startActivity(intent) resolves to Activity's Intent overload, and finish drops the guide
	 * from the back stack.
	 */
	private void startActivity(final Class<?> clazz){
		Looper mainLooper = getMainLooper();
		Handler handler = new Handler(mainLooper);
		Runnable task = new Runnable() {	
			@Override
			public void run() {
				Intent intent = new Intent(GuideActivity.this, clazz);
				startActivity(intent);
				finish();	
			}
		};
		handler.post(task);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The selected index gets the highlight drawable and every other dot the plain one, so exactly
	 * one dot is lit for indexes 0 to 4.
	 */
	@Override
	public void onPageSelected(int index) {
		int cntDot = ivDots.size();
		for (int i = 0; i < cntDot; ++i) {
			int iResId = (index == i) ? R.drawable.guide_dot_highlight : R.drawable.guide_dot;
			ImageView ivDot = ivDots.get(i);
			ivDot.setImageResource(iResId);
		}
	}
	
}
