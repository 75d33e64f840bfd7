/*
 * Builds the home screen as a fragment, with a carousel of hot items, a daily sign-in button, a
 * six-cell survey category grid and a notice badge. The first onCreateView runs init and
 * initEvents. These register a local broadcast receiver, read the per-category row counts stored
 * for the user, and send requests for server time, the category list and the hot list. Each
 * request is answered on its own Handler, which fills shared fields and updates views. Every
 * onResume calls upDate, which restarts the carousel, refreshes the notice badge and may open
 * CommActivity. setMainActivityMyViewPager must be called before the carousel is touched, because
 * the gesture listener uses that pager directly.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerLastSignTime;
import com.Nk.cn.db.DatabaseManagerNotice;
import com.Nk.cn.db.DatabaseManagerQuestionCatet;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.SendData2;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.widget.ImageLoaderFromNet;
import com.Nk.cn.widget.MyViewPager;
import com.Nk.cn.widget.NotifiableViewFlipper;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.CategoryResultInfo;
import com.bririnix.common.Param.HotResultInfo;
import com.bririnix.common.Param.NoticeResultInfo;
import com.bririnix.model.Hp;
import com.bririnix.model.LastSignTime;
import com.bririnix.model.Notice;
import com.bririnix.model.survey.Category;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "InflateParams", "ViewHolder" })
public class IndexActivity extends BaseFragmet{
	
	private GridView grid;
	// Grid adapter whose getView compares the listCate lists with the cateCount values to decide
	// which cells show a "new" mark.
	private adapter adapter;
	private ImageView circle;//热点新动态图标
	private ImageView badge;//通知红点
	
	private LinearLayout ll;
	private NotifiableViewFlipper viewFlipper;//热点新动选择器
	private TextView txt_left;//签到送积分
	private TextView txt_left2;//问卷分类
	
	private HotGestureListener hotGestureListener = null;
	private GestureDetector gestureDetector = null;
	
	private Animation right_in;
	private Animation right_out;
	private Animation left_in;
	private Animation left_out;
	private Animation animation;
	
	private Handler handlerNotice;
	
	private Button portraitPhoto;//头像按钮
	
	private CategoryResultInfo categoryResultInfo;
	private NoticeResultInfo noticeResultInfo;
	
	// Filled only by a successful category response, bucketed by category id 1 to 6. Grid position
	// p uses listCate(p+1) and table "cate(p+1)".
	private List<Category> listCate1;
	private List<Category> listCate2;
	private List<Category> listCate3;
	private List<Category> listCate4;
	private List<Category> listCate5;
	private List<Category> listCate6;
	
	private Map<String, String> mapNotice;
	
	// Number of rows stored locally for the current user in each category table, read by
	// getQueryData. A difference from the matching list size marks the cell as new and makes a tap
	// re-save that list.
	private long cate1Count;
	private long cate2Count;
	private long cate3Count;
	private long cate4Count;
	private long cate5Count;
	private long cate6Count;
	
	// Its length is the grid's item count and its order fixes the positions, so position 0 is
	// category id 1.
	public static final String[] title = {"特色问卷","市场调查","生活调查","测评与研究","众筹与众包","其他"};
	public static boolean showSurveyListByGuide = false;//引导页自动登录后置为true
	
	private DatabaseManagerQuestionCatet databaseManagerQuestionCatet;
	private DatabaseManagerNotice databaseManagerNotice;
	private HotResultInfo hotResultInfo;
	private List<Hp> hplts;
	private MyViewPager mainActivityMyViewPager;
	private SendData2 sendData2;
	// Written on the UI thread just before the save thread starts, and read by that thread.
	private int index;//记录问卷的分类
	private List<LastSignTime> list_lastSignTime;
	private DatabaseManagerLastSignTime databaseManagerLastSignTime;//签到日期数据库
	// 86,400,000 ms, compared against the gap between two dates cut back to midnight.
	private final long MILLISECS_PER_DAY =24 * 60 * 60 * 1000;  //一天的毫秒数
	// 604,800 seconds. It is in seconds because showdialog divides currentTimeMillis by 1000.
	private final long SECONDS_PER_WEEK =7*24*60*60;  //一周 
	private String signInTheLast = null;//上一次签到时间
	private LinearLayout signIn;//签到按钮
	private ImageView signInFlag;//签到标志图片
	private Intent intent;
	// Identifies the return from TswjActivity in onActivityResult.
	private final int REQUEST_CODE=1;
	private SharedPreferences shPreferences;
	private SharedPreferences.Editor editor;
	// Name of the preferences file that holds the "time" and "tm" keys used by showdialog.
	private String SHARE_FIRST="showDialogTime";
	private TextView signScore;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused when the pager asks again. It must first
		// be detached from its old parent, because a view that already has a parent cannot be
		// added to a new container. Only the first inflation runs init and initEvents, so requests
		// and listeners are not set up twice.
		if (view != null) {
			ViewGroup p= (ViewGroup) view.getParent();
	         if(p!=null)
	         {
	             p.removeView(view);
	         }
		}else {
			view=inflater.inflate(R.layout.index, container,false);
			init();
			initEvents();
		}
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, after onCreateView has finished init.
		upDate();
	}
	
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action value 1 refreshes the avatar. A missing extra reads as 0 and is ignored.
            int type = intent.getIntExtra("lbm_index_action", 0);
            if(type==1){
            	updatePortraitPhoto();
            }
        }
    };
    
    @Override
	public void onDestroy() {
    	// Matches the registration made in init on first inflation.
    	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
		super.onDestroy();
	}
	
	// Order matters: login info must be present before any getUserId call, and the stored counts
	// must be read before the adapter first draws.
	private void init(){
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
        new IntentFilter("lbm_index"));//首页更新的广播
		
		sendData2 = new SendData2(getActivity());
		//读取登录信息
		if(LoginActivity.userLoginResultInfo == null){
			// The static login result can be null after the process restarts, so it is reloaded
			// from storage here.
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
		}
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);
		
		listCate1 = new ArrayList<Category>();
		listCate2 = new ArrayList<Category>();
		listCate3 = new ArrayList<Category>();
		listCate4 = new ArrayList<Category>();
		listCate5 = new ArrayList<Category>();
		listCate6 = new ArrayList<Category>();
		databaseManagerQuestionCatet = new DatabaseManagerQuestionCatet(getActivity());
		databaseManagerNotice = new DatabaseManagerNotice(getActivity());
		getQueryData();//获取各个问卷分类的本地数量
		databaseManagerLastSignTime = new DatabaseManagerLastSignTime(getActivity());
		//Adapter适配器
		adapter=new adapter();
		
		//各组件初始化
		viewFlipper = (NotifiableViewFlipper) view.findViewById(R.id.viewFlipper);
		grid=(GridView) view.findViewById(R.id.grid);
		signIn = (LinearLayout) view.findViewById(R.id.signIn);
		signInFlag = (ImageView) view.findViewById(R.id.signInFlag);
		txt_left = (TextView) view.findViewById(R.id.gray_leftTxt);
		txt_left2 = (TextView) view.findViewById(R.id.gray_leftTxt2);
		
		ll = (LinearLayout) view.findViewById(R.id.ll);
		badge = (ImageView) view.findViewById(R.id.badge);
		signScore = (TextView) view.findViewById(R.id.signScore);
		portraitPhoto = (Button) view.findViewById(R.id.portraitPhoto);
		//头像更新
		updatePortraitPhoto();
		
		//热点新动态初始化
		hotGestureListener = new HotGestureListener();
		// Touches on the flipper go to the detector. Its result is returned, so onDown returning
		// true keeps the rest of the gesture coming.
		gestureDetector = new GestureDetector(getActivity(), hotGestureListener);
		viewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		right_in = AnimationUtils.loadAnimation(getActivity(), R.anim.right_in);  
		right_out = AnimationUtils.loadAnimation(getActivity(), R.anim.right_out);  
		left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.left_in);  
		left_out = AnimationUtils.loadAnimation(getActivity(), R.anim.left_out);
		viewFlipper.setInAnimation(left_in);
		viewFlipper.setOutAnimation(left_out);
		
		txt_left.setText("签到送积分");
		txt_left2.setText("问卷分类");
		setTitle(view, "优点赚");
		
		//获取签到时间
		list_lastSignTime = databaseManagerLastSignTime.queryData(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		// Only the first stored row for this user is used as the last sign-in.
		if(list_lastSignTime.size()!=0){
			signInTheLast = list_lastSignTime.get(0).getLast_sign();
		}
		// With no stored sign-in, no time request is sent and upDateSignView is not called here,
		// so the button keeps its layout state.
		if(signInTheLast!=null){
			// 已经签到过的日期
			final Date lastSignInDate = TimeUtils.strToDate(signInTheLast);
			if(lastSignInDate != null){
				//获取网络服务器时间
				mapParams = new HashMap<String, String>();
				mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
				mapHeaders = new HashMap<String, String>();
				mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
				// Uses the server's clock rather than the device's to decide whether today's
				// sign-in is done.
				SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/time", mapParams, mapHeaders, 
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								result = msg.getData().getString("result");
								boolean isSignIn = false;
								// A reply counts as valid only if it is non-null, has no "false"
								// and is longer than DATE_TIME_LENGTH. The first and last
								// characters are dropped before parsing. If parsing fails, the
								// device date is used instead.
								if(result != null && !result.contains("false") && result.length()>TimeUtils.DATE_TIME_LENGTH){//服务器时间有效
									// 系统当前时间
									Date systemDate = TimeUtils.strToDate(result.substring(1, result.length()-1));
									if(systemDate == null){
										systemDate = new Date();
									}
									// If the last sign-in is not before the current time, isSignIn
									// stays false.
									if (lastSignInDate.before(systemDate)){//判断上次签到是否在当前时间之前
									  //获取签到时间
									    Calendar calendarLast = Calendar.getInstance();
									    calendarLast.setTime(lastSignInDate);
									    calendarLast.set(Calendar.HOUR_OF_DAY, 0);
									    calendarLast.set(Calendar.MINUTE, 0);
									    calendarLast.set(Calendar.SECOND, 0);
									    calendarLast.set(Calendar.MILLISECOND, 0);
									    long timeLast = calendarLast.getTimeInMillis();
									    //获取当前时间
									    Calendar calendarNow = Calendar.getInstance();
									    calendarNow.setTime(systemDate);
									    calendarNow.set(Calendar.HOUR_OF_DAY, 0);
									    calendarNow.set(Calendar.MINUTE, 0);
									    calendarNow.set(Calendar.SECOND, 0);
									    calendarNow.set(Calendar.MILLISECOND, 0);
									    long timeNow = calendarNow.getTimeInMillis();
									    long durTime = timeNow - timeLast; 
									    //不足一天视为今天已签到
									    if (durTime<MILLISECS_PER_DAY){
									    	isSignIn = true;
									    }
									}
								}
								// Called for every reply, so an invalid or failed reply shows the
								// not-signed state.
								upDateSignView(isSignIn);
							}
				});
			}
		}
	
		// Fresh maps are assigned to the shared fields and reused by both the category and
		// hot-list requests below.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		//获取问卷分类
		SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/qcatet", mapParams, mapHeaders,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				result = msg.getData().getString("result");
				// what 0 carries the response and 1 means a network failure, as the branches below
				// show.
				switch (msg.what) {
				case 0:
					result=msg.getData().getString("result");
					categoryResultInfo = GsonUtil.create().fromJson(result, CategoryResultInfo.class);
					if(categoryResultInfo.isSuccess()){
						// 请求成功
						grid.setAdapter(adapter);
						// Each category gets the current user id before grouping, so rows saved on
						// tap belong to this user. Ids outside 1 to 6 are dropped.
						for (Category category : categoryResultInfo.getCateList()) {
							category.setUserId(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
							if(category.getCategoryId()==1){
								listCate1.add(category);
							}else if(category.getCategoryId()==2){
								listCate2.add(category);
							}else if(category.getCategoryId()==3){
								listCate3.add(category);
							}else if(category.getCategoryId()==4){
								listCate4.add(category);
							}else if(category.getCategoryId()==5){
								listCate5.add(category);
							}else if(category.getCategoryId()==6){
								listCate6.add(category);
							}
						}
						// Redraws the grid so the "new" marks reflect the newly filled lists.
						adapter.notifyDataSetChanged();
						//网络是否可用
						UseInfo.writeIsOnline(getActivity(), true);
					}else{
						UseInfo.writeIsOnline(getActivity(), false);
					}
					break;
				case 1:
					// 网络异常
					ToastUtil.showToast(getActivity(), "请检查网络");
					break;
				default:
					break;
				}
			}
		});
	
		//获取热点信息
		SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/hotlist", mapParams, mapHeaders, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				result=msg.getData().getString("result");
				switch (msg.what) {
				case 0:
					result=msg.getData().getString("result");
					hotResultInfo = GsonUtil.create().fromJson(result, HotResultInfo.class);
					if(hotResultInfo.isSuccess()){
						ImageView img;
						hplts=hotResultInfo.getHplts();
						// Rebuilds the dot row, one dot for each non-null hot item added to the
						// flipper.
						ll.removeAllViews();
						for (Hp hot : hplts) {
							if(hot != null){
								img = new ImageView(getActivity());
								img.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸填满ImageView
								String imgUrl=hot.getImgName();//热点图片地址
								if(imgUrl != null){
									if(!imgUrl.contains("http") && !imgUrl.contains("www.")){
										imgUrl="http://files.example:8080/XTGLPT/notice/"+imgUrl;
									}
									ImageLoaderFromNet.ImageLoader(getActivity(), imgUrl, img, 0,258,0,0);
								}
								viewFlipper.addView(img);
								
								circle=new ImageView(getActivity());
								circle.setPadding(5, 5, 5, 5);
								circle.setImageResource(R.drawable.hot_dot);
								ll.addView(circle);
							}
						}
						// Auto-flipping starts only when there is more than one item.
						if(hplts.size()>1){
							startFlipping();
						}
						// Highlights the first dot to match child 0, which the flipper shows
						// first.
						if (ll.getChildCount() > 0) {
							((ImageView) ll.getChildAt(0)).setImageResource(R.drawable.hot_dot_highlight);//初始化第一个圆点图标
						}
						// After each flip, every dot is reset and then the dot at displayedChild
						// modulo the dot count is highlighted. Example: with 3 dots and displayed
						// child 4, 4 % 3 = 1, so the second dot lights.
						viewFlipper.setOnFlipListener(new NotifiableViewFlipper.OnFlipListener() {
							@Override 
							public void onShowPrevious(NotifiableViewFlipper flipper) {
								for (int i = 0; i < ll.getChildCount(); i++) {
									((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.hot_dot);
									if (i == (viewFlipper.getDisplayedChild()
											% ll.getChildCount())) {
										((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.hot_dot_highlight);
									}
								}
								// A backward flip also restarts flipping if it had stopped.
								if (!flipper.isFlipping()) {
									flipper.startFlipping();
								}
								startFlipping();
							}
							@Override
							public void onShowNext(NotifiableViewFlipper flipper) {
								for (int i = 0; i < ll.getChildCount(); i++) {
									((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.hot_dot);
									if (i == (viewFlipper.getDisplayedChild()
											% ll.getChildCount())) {
										((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.hot_dot_highlight);
									}
								}
								startFlipping();
							}
						});																		
					}else{
						ToastUtil.showToast(getActivity(), hotResultInfo.getMsg());
					}
					break;
				case 1:
					// 网络异常
					ToastUtil.showToast(getActivity(), "请检查网络");
					break;
				default:
					break;
				}
			};
		});
	}
	
	//热点新动态动画
		private void startFlipping(){
			viewFlipper.setInAnimation(left_in);
			viewFlipper.setOutAnimation(left_out);
			if(!viewFlipper.isFlipping()){
				viewFlipper.startFlipping();
			}
		}
		//手势事件类
		public class HotGestureListener extends GestureDetector.SimpleOnGestureListener{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {				
				// Needs more than 20 px of horizontal travel. A rightward fling shows the previous
				// item with right-side animations, a leftward one the next item. Shorter flings
				// only unlock the pager.
				if(e2.getX()-e1.getX()>20){		
					viewFlipper.setInAnimation(right_in);  
					viewFlipper.setOutAnimation(right_out);
					viewFlipper.showPrevious();//向右
				}else if(e1.getX()-e2.getX()>20){
					viewFlipper.setInAnimation(left_in);  
					viewFlipper.setOutAnimation(left_out);
					viewFlipper.showNext();//向左
				}
				mainActivityMyViewPager.setSwipeEnabled(true);//恢复ViewPager滑动
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {			
				viewFlipper.stopFlipping();
				mainActivityMyViewPager.setSwipeEnabled(false);//让ViewPage不能滑动
				// Must return true, or the detector stops delivering the fling and tap that
				// follow.
				return true;
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The displayed child index is used directly as the index into hplts.
				int mLastIndex=viewFlipper.getDisplayedChild();
				if(hplts == null || hplts.size()==0){
					return false;
				}
				Hp hpData=hplts.get(mLastIndex);
				jump(hpData);
				mainActivityMyViewPager.setSwipeEnabled(true);//让ViewPage可以滑动
				return true;
			}
			/**
			 * Asks GetScore for points before opening HotDetailActivity with the tapped item. A
			 * non-zero score is shown in a toast first, and the detail opens from the toast's
			 * callback. Any other result opens it at once. A JSON parse error or a message other
			 * than 0 opens nothing.
			 */
			private void jump(final Hp hp){
				GetScore getScore = new GetScore(getActivity(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							String resultStr = msg.getData().getString("result");
							try {
								JSONObject jsonObj = new JSONObject(resultStr);
								String score = jsonObj.getString("score");
								if(jsonObj.getString("success").equals("true")){
									if(!score.equals("0")){
										ToastUtil.showToast(getActivity(), getActivity().getString(R.string.score)+jsonObj.getString("score"),new Handler(){
											@Override
											public void handleMessage(Message msg) {
												intent = new Intent();
												intent.setClass(getActivity(), HotDetailActivity.class);
												intent.putExtra("hp", hp);
												startActivity(intent);
											}
										});
									}else{
										intent = new Intent();
										intent.setClass(getActivity(), HotDetailActivity.class);
										intent.putExtra("hp", hp);
										startActivity(intent);
									}
								}else{
									intent = new Intent();
									intent.setClass(getActivity(), HotDetailActivity.class);
									intent.putExtra("hp", hp);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						default:
							break;
						}
					}
				});
				// Code 7 is used for hot items, while sign-in passes 1.
				getScore.getScore(7);
			};
		}
	
    public void upDate() {
    	//更新热点新动态
    	startFlipping();
    	//获取是否有通知消息
    	mapParams = new HashMap<String, String>();
    	mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
    	mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		// Collects the ids of notices with status 1 and asks the notice database how many of them
		// it holds. If that count differs from the number collected, the badge is shown. Example:
		// 3 such notices with 2 stored show the badge.
		handlerNotice = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 网络正常
					result =  msg.getData().getString("result");
					noticeResultInfo = GsonUtil.create().fromJson(result, NoticeResultInfo.class);
					if (noticeResultInfo.isSuccess()) {
						mapNotice = new HashMap<String, String>();
						int count=0;
						for (Notice notice : noticeResultInfo.getNoticeList()) {
							if(notice.getStatus()==1){
								mapNotice.put(String.valueOf(notice.getNoticeId()), "noticeId");
								count++;
							}
						}
						if(databaseManagerNotice.queryDataCount(mapNotice)!=count){
							badge.setVisibility(View.VISIBLE);
						}else{
							badge.setVisibility(View.INVISIBLE);
						}
						//网络是否可用
						UseInfo.writeIsOnline(getActivity(), true);
					}else{
						UseInfo.writeIsOnline(getActivity(), false);
					}
					// The avatar is refreshed on every delivered reply, whether the notice request
					// succeeded or not.
					updatePortraitPhoto();
					break;
				default:
					break;
				}
			};
		};
		sendData2.VolleySendPostAddHeader("http://api.example:8080/PTSERVICEV2/ntlist", mapParams,mapHeaders, handlerNotice);
		
		//超过设定时间后打开CommActivity
		showdialog();
	}
    
    private void initEvents(){
    	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
    		// The tapped category is saved on a background thread so database writes stay off the
    		// UI thread. Its table is cleared and refilled only when its list size differs from
    		// the stored count.
    		index=position;
    		new Thread(){
				@Override
				public void run() {
					super.run();
					//保存问卷分类的数据
					if(index==0){
						if(cate1Count!=listCate1.size()){
							databaseManagerQuestionCatet.clearData("cate1");
							databaseManagerQuestionCatet.insertData("cate1", listCate1);
						}
					}else if(index==1){
						if(cate2Count!=listCate2.size()){
							databaseManagerQuestionCatet.clearData("cate2");
							databaseManagerQuestionCatet.insertData("cate2", listCate2);
						}
					}else if(index==2){
						if(cate3Count!=listCate3.size()){
							databaseManagerQuestionCatet.clearData("cate3");
							databaseManagerQuestionCatet.insertData("cate3", listCate3);
						}
					}else if(index==3){
						if(cate4Count!=listCate4.size()){
							databaseManagerQuestionCatet.clearData("cate4");
							databaseManagerQuestionCatet.insertData("cate4", listCate4);
						}
					}else if(index==4){
						if(cate5Count!=listCate5.size()){
							databaseManagerQuestionCatet.clearData("cate5");
							databaseManagerQuestionCatet.insertData("cate5", listCate5);
						}
					}else if(index==5){
						if(cate6Count!=listCate6.size()){
							databaseManagerQuestionCatet.clearData("cate6");
							databaseManagerQuestionCatet.insertData("cate6", listCate6);
						}
					};
				};
			}.start();
			// Highlights the tapped cell, then opens the survey list with the zero-based position
			// as categoryId.
			adapter.setSelecter(position);
			intent=new Intent(getActivity(),TswjActivity.class);
			intent.putExtra("categoryId", position);
			startActivityForResult(intent,REQUEST_CODE);
			adapter.notifyDataSetChanged();
			}
		});
    	
    	//签到
    	signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//签到后时间更新
				mapParams = new HashMap<String, String>();
				mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
				mapHeaders = new HashMap<String, String>();
				mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
				SendData.VolleySendPostAddHeader(getActivity(), "http://api.example:8080/PTSERVICEV2/time", mapParams, mapHeaders, 
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									result = msg.getData().getString("result");
									// Same validity check as at startup, so an invalid reply
									// stores nothing.
									if(result != null && !result.contains("false") && result.length()>TimeUtils.DATE_TIME_LENGTH){
										// 系统当前时间
										Date systemDate = TimeUtils.strToDate(result.substring(1, result.length()-1));
										if(systemDate == null){
											systemDate = new Date();
										}	
										// 已经签到的日期，签到时调用
										LastSignTime lastSignTime = new LastSignTime();
										lastSignTime.setUserId(String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));//设置签到的用户ID
										lastSignTime.setLast_sign(TimeUtils.dateToStr(systemDate));//设置签到时间
										lastSignTime.setTick(String.valueOf(LoginActivity.userLoginResultInfo.getTick()));//设置签到时间TICK
										// Inserts if no row existed when init ran, and updates
										// otherwise. list_lastSignTime is the list read in init.
										if(list_lastSignTime.size()==0){
											databaseManagerLastSignTime.insertData(lastSignTime);
										}else{
											databaseManagerLastSignTime.updateData(lastSignTime);
										}										
									}
								// Case 0 falls through into default, which only breaks.
								default:
									break;
								}
							}
						});
				
				GetScore getScore = new GetScore(getActivity(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 0:
							try {
								result = msg.getData().getString("result");
								jsonObject = new JSONObject(result);
								if(jsonObject.getString("success").equals("true")){
									signScore.setVisibility(View.VISIBLE);
									signScore.startAnimation(animation);
									signScore.setText("+"+jsonObject.getString("score"));
									// Shows the "+score" text for 1000 ms, then hides it.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											signScore.setVisibility(View.GONE);
										}
									}, 1000);
								}else{
									ToastUtil.showToast(getActivity(), jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 显示为已签到
							upDateSignView(true);
							break;
						case 1:
							// 网络异常
							ToastUtil.showToast(getActivity(), "请检查网络");
							break;
						default:
							break;
						}
						super.handleMessage(msg);
					}
				});
				getScore.getScore(1);
			}
		});

    }
    
    //设置头像
    public void updatePortraitPhoto() {
    	// The stored portrait number starts at 1, so 1 is subtracted to index portraitPhotoInt.
    	// Example: "3" gives index 2. Missing details, or a value of 0 or below, fall back to
    	// index 0. A non-numeric value makes Integer.valueOf throw.
    	int index = 0;
    	if(LoginActivity.userDetailResultInfo != null){
    		index = Integer.valueOf(LoginActivity.userDetailResultInfo.getPortraitPhoto())-1;
    	}
    	index = index>=0?index:0;
		int pic = MenuRightFragment.portraitPhotoInt[index];
		portraitPhoto.setBackgroundResource(pic);
	}
    
    public void upDateSignView(boolean isSignIn){
    	// Signed in shows the yes image and disables the button. Otherwise the no image is shown
    	// and the button is enabled.
    	if(isSignIn){
    		signInFlag.setImageResource(R.drawable.replyes);
    		signIn.setEnabled(false);
    	}else{
    		signInFlag.setImageResource(R.drawable.replyno);
    		signIn.setEnabled(true);
    	}
    }
    
    private void showdialog(){
		// All times here are in seconds. The -2 default marks a first run, which stores the
		// current time and a one-week interval. Later calls open CommActivity once the gap exceeds
		// "tm". Example: saved 1,000,000 and now 1,604,801 gives 604,801 > 604,800, so it opens.
		// The saved time is not rewritten here.
		long time=System.currentTimeMillis()/1000;
		shPreferences=getActivity().getSharedPreferences(SHARE_FIRST, Context.MODE_PRIVATE);
		Long savedTime=shPreferences.getLong("time", -2);
		Long interval=shPreferences.getLong("tm", SECONDS_PER_WEEK);
		if(savedTime!=-2){
			if(time-savedTime>interval){
				startActivity(new Intent(getActivity(), CommActivity.class));
			}
		}else{
			editor=shPreferences.edit();
			editor.putLong("time", time);
			editor.putLong("tm",SECONDS_PER_WEEK);
			editor.commit();
		}
	}
    
    private void getQueryData(){
		// Reloads the stored row count of each category table for the current user.
		cate1Count=databaseManagerQuestionCatet.queryData("cate1",LoginActivity.userLoginResultInfo.getUserId());
		cate2Count=databaseManagerQuestionCatet.queryData("cate2",LoginActivity.userLoginResultInfo.getUserId());
		cate3Count=databaseManagerQuestionCatet.queryData("cate3",LoginActivity.userLoginResultInfo.getUserId());
		cate4Count=databaseManagerQuestionCatet.queryData("cate4",LoginActivity.userLoginResultInfo.getUserId());
		cate5Count=databaseManagerQuestionCatet.queryData("cate5",LoginActivity.userLoginResultInfo.getUserId());
		cate6Count=databaseManagerQuestionCatet.queryData("cate6",LoginActivity.userLoginResultInfo.getUserId());
	}
    
    
    //接收返回事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the survey list, counts are re-read and the grid redrawn, so a cell saved
        // on tap loses its "new" mark.
        if(requestCode==REQUEST_CODE){
        	getQueryData();
        	adapter.notifyDataSetChanged();
        }
    }
    
	/**
	 * 界面底部问卷分类
	 */
	public class adapter extends BaseAdapter{		 
		 /**
		  * Both arrays are indexed by grid position and need as many entries as title.
		  */
		 private int[] imgsNormal = new int[]{R.drawable.quest_ts_normal,R.drawable.quest_sc_normal,R.drawable.quest_sh_normal,R.drawable.quest_cy_normal,R.drawable.quest_zczb_normal,R.drawable.quest_other_normal};
		 private int[] imgsLight = new int[]{R.drawable.quest_ts_light,R.drawable.quest_sc_light,R.drawable.quest_sh_light,R.drawable.quest_cy_light,R.drawable.quest_zczb_light,R.drawable.quest_other_light};
		 private LayoutInflater mInflater;
		 private ImageView image;
		 private TextView txt;
		 private View v;
		 private ImageView isNew;
		 /**
		  * Starts at 0, so the first cell is highlighted before any tap.
		  */
		 private int pos;																	//当前被选中的图片标号
		 public void setSelecter(int position){
		  this.pos = position;
		 }
		 @Override
		 public int getCount() {
			return title.length;
		 }
		 @Override
		 public Object getItem(int position) {
		  return position;
		 }
		 @Override
		 public long getItemId(int position) {
		  return position;
		 }
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  // Inflates a fresh cell on every call without using convertView, so each cell is rebuilt
		  // from the current lists and counts.
		  mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);						   
		  v = mInflater.inflate(R.layout.imgadapter, null);
		  image = (ImageView) v.findViewById(R.id.img);
		  isNew = (ImageView) v.findViewById(R.id.isNew);
		  txt = (TextView) v.findViewById(R.id.txt);
		  txt.setVisibility(View.VISIBLE);
		  image.setImageResource(imgsNormal[position]);
		  if(position == pos){
	   	   image.setImageResource(imgsLight[position]);
		  }
		  txt.setText(title[position]);
		  isNew.setVisibility(View.INVISIBLE);
			// The "new" mark shows when the stored count for this position differs from the size
			// of its list.
			if(position==0){
				if(cate1Count!=listCate1.size()){
					isNew.setVisibility(View.VISIBLE);
				}
			}else if(position==1){
				if(cate2Count!=listCate2.size()){
					isNew.setVisibility(View.VISIBLE);
				}
			}else if(position==2){
				if(cate3Count!=listCate3.size()){
					isNew.setVisibility(View.VISIBLE);
				}
			}else if(position==3){
				if(cate4Count!=listCate4.size()){
					isNew.setVisibility(View.VISIBLE);
			}
			}else if(position==4){
				if(cate5Count!=listCate5.size()){
					isNew.setVisibility(View.VISIBLE);
				}
			}else if(position==5){
				if(cate6Count!=listCate6.size()){
					isNew.setVisibility(View.VISIBLE);
				}
			};  
		  return v;
		 }
	}
    
    // Must be set before the carousel is touched, because onDown, onFling and onSingleTapUp call
    // this pager.
    public void setMainActivityMyViewPager(MyViewPager mainActivityMyViewPager) {
		this.mainActivityMyViewPager = mainActivityMyViewPager;
	}
}
