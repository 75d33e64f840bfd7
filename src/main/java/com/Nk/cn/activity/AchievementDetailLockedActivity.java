/*
 * Shows a panel for an achievement the user has not obtained, with the same construction, show and
 * hide, and tap-to-close handling as the obtained panel, but without sharing or an obtained date.
 * The constructor inflates the locked layout, wires the close button and touch listener, then
 * fills the icon, name and description. The name comes from AchievementsManager instead of the
 * achievement directly. A hidden achievement shows a fixed text in place of its description.
 */
package com.Nk.cn.activity;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.UserAchievement;

/**
 * 未获得成就简介
 */
public class AchievementDetailLockedActivity {
	private UserAchievement 		achievement					= null;
	
	private BaseActivity 			activity 					= null;
	private LayoutInflater 			inflater 					= null;
	private View 					view 						= null;
	private Button 					btnClose 					= null;
	private ImageView 				ivIcon 						= null;
	private TextView 				tvName 						= null; 
	private TextView 				tvDescr 					= null;
	private GestureDetector 		gestureDetector 			= null;
	
	/**
	 * Same required order as the obtained panel: inflater, then views, then the data that fills
	 * them.
	 */
	public AchievementDetailLockedActivity(BaseActivity activity, UserAchievement achievement) {
		this.activity = activity;
		
		init();
		initViews();
		
		setAchievement(achievement);
	}
	

	private void init() {
		inflater = LayoutInflater.from(activity);
		gestureDetector = new GestureDetector(activity, onGestureListener);
	}
	
	private void initViews() {
		ViewGroup achievementsRootLayout = (ViewGroup) activity.findViewById(R.id.achievementsRootLayout);
		// Inflated against the achievements root layout for its layout parameters only; the caller
		// attaches getView().
		view = inflater.inflate(R.layout.activity_achievement_detail_locked, achievementsRootLayout, false);
		view.setOnTouchListener(onTouchListener);
		
		btnClose 		= (Button) view.findViewById(R.id.btnClose);
		ivIcon 			= (ImageView) view.findViewById(R.id.ivIcon);
		tvName 			= (TextView) view.findViewById(R.id.tvName);
		tvDescr 		= (TextView) view.findViewById(R.id.tvDescr);
		
		btnClose.setOnClickListener(onCloseButtonClick);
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
		this.achievement = achievement;
		
		// Uses the large image size, and the current icon is kept when no drawable resource has
		// that name.
		String imgUri = AchievementsManager.getUserAchievementImageName(achievement, AchievementsManager.IMAGE_SIZE_LARGE);
		
		int resId = activity.getResources().getIdentifier(imgUri, "drawable", activity.getPackageName());
		if (resId != 0) {
			ivIcon.setImageResource(resId);
		}
		
		// The name comes from AchievementsManager rather than achievement.getName(), so how it is
		// shown is decided there.
		String name = AchievementsManager.getUserAchievementName(achievement);
		tvName.setText(name);
		
		// A hidden achievement gets a fixed text instead of its real description, so its
		// requirement isn't revealed.
		String descr = achievement.isHidden() ? "隐藏成就，等你来发现" : achievement.getDescr();
		tvDescr.setText(descr);
	}
	
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			hide();
			return true;
		}
	};
	
	/**
	 * Consumes every touch on the panel root and lets the gesture detector hide the panel on a
	 * single tap.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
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
}
