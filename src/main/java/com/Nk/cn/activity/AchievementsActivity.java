/*
 * Builds the achievements grid inside the host RAActivity's achievementLayout and fills it from
 * AchievementsManager. The constructor inflates the grid first and then starts loading, so the
 * adapter already exists when the callbacks reach showAchievements. Loading is chained: all
 * achievements first, then the user's own ones. The merged flat list userAchievements is the state
 * shared by the adapter and the click handler. A click opens one of two detail overlays, chosen by
 * whether the item is obtained; each overlay is created on first use.
 */
package com.Nk.cn.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.AchievementsManagerHandler;
import com.Nk.cn.util.GlobalVarManager;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;

import java.util.ArrayList;

/**
 * 成就（RAActivity 的成就页）：以网格显示全部成就，已获得的点开为成就详情，未获得的点开为成就简介
 */
public class AchievementsActivity {
	private RAActivity activity;
	private AchievementsManager achievementsManager;
	/**
	 * Flat list backing the grid, one entry per achievement in group order. It is rebuilt in
	 * place, so the adapter always reads the same list object.
	 */
	private ArrayList<UserAchievement> userAchievements = new ArrayList<UserAchievement>();
	private GridView achievementsGrid;
	private AchievementsAdapter adapter;
	/**
	 * Created on first use and reused afterwards; obtained and not-yet-obtained achievements each
	 * have their own overlay.
	 */
	private AchievementDetailActivity achievementDetail;
	private AchievementDetailLockedActivity achievementDetailLocked;

	public AchievementsActivity(RAActivity activity) {
		this.activity = activity;

		// Order matters: initViews creates the grid and adapter, and showAchievements later calls
		// notifyDataSetChanged on that adapter.
		initViews();
		loadAchievements();
	}

	private void initViews() {
		RelativeLayout achievementLayout = (RelativeLayout) activity.findViewById(R.id.achievementLayout);
		// Inflated with attachToRoot false and added explicitly below, so the returned view is the
		// GridView itself, not the parent layout.
		achievementsGrid = (GridView) LayoutInflater.from(activity).inflate(R.layout.achievements, achievementLayout, false);
		achievementLayout.addView(achievementsGrid);
		adapter = new AchievementsAdapter();
		achievementsGrid.setAdapter(adapter);
		achievementsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes userAchievements directly, the same list the adapter's getItem
				// reads.
				showDetail(userAchievements.get(position));
			}
		});
	}

	/**
	 * 先取全部成就，再取自己已获得的成就
	 */
	private void loadAchievements() {
		achievementsManager = new AchievementsManager(activity);
		achievementsManager.loadAchievements(new AchievementsManagerHandler() {
			@Override
			public void complete(boolean success) {
				// If the full list fails to load, the self list is never requested and the grid is
				// not refreshed.
				if (success) {
					achievementsManager.loadSelfAchievements(new AchievementsManagerHandler() {
						@Override
						public void complete(boolean success) {
							// Called whatever the result of this second load; showAchievements
							// treats a null self list as every achievement not obtained.
							showAchievements();
						}
					});
				}
			}
		});
	}

	private void showAchievements() {
		long userId = GlobalVarManager.getInstance(activity).getUserLoginResultInfo().getUserId();
		ArrayList<UserAchievement> selfAchievements = achievementsManager.getSelfAchievements();
		ArrayList<ArrayList<Achievement>> achievements = achievementsManager.getAchievements();
		// Cleared before the null check, so a null achievements list still empties the grid.
		userAchievements.clear();
		if (achievements == null) {
			// 成就列表为空
			adapter.notifyDataSetChanged();
			return;
		}
		// Example: groups [[1,2],[3]] with aid 3 in the self list give [placeholder 1, placeholder
		// 2, owned 3]. The order follows the groups, not the self list.
		for (ArrayList<Achievement> group : achievements) {
			for (Achievement a : group) {
				UserAchievement ua = null;
				if (selfAchievements != null) {
					// Linear scan per achievement, so the cost is achievements times owned ones;
					// if aids repeat, the first match wins.
					for (UserAchievement self : selfAchievements) {
						if (self.getAid() == a.getAid()) {
							ua = self;
							break;
						}
					}
				}
				if (ua == null) {
					// 未获得：没有获得时间
					ua = new UserAchievement(a, userId, null);
				}
				userAchievements.add(ua);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void showDetail(UserAchievement ua) {
		ViewGroup achievementsRootLayout = (ViewGroup) activity.findViewById(R.id.achievementsRootLayout);
		// isObtained picks the overlay; the item is the same UserAchievement object built in
		// showAchievements.
		if (ua.isObtained()) {
			// First use adds the overlay view to achievementsRootLayout once. Later calls only
			// swap the data, so the view is never added twice.
			if (achievementDetail == null) {
				achievementDetail = new AchievementDetailActivity(activity, ua);
				achievementsRootLayout.addView(achievementDetail.getView());
			} else {
				achievementDetail.setAchievement(ua);
			}
			achievementDetail.show();
		} else {
			if (achievementDetailLocked == null) {
				achievementDetailLocked = new AchievementDetailLockedActivity(activity, ua);
				achievementsRootLayout.addView(achievementDetailLocked.getView());
			} else {
				achievementDetailLocked.setAchievement(ua);
			}
			achievementDetailLocked.show();
		}
	}

	public class AchievementsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userAchievements.size();
		}

		@Override
		public Object getItem(int position) {
			return userAchievements.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused; the icon and the name are both set on every call, so
				// no stale content carries over.
				convertView = LayoutInflater.from(activity).inflate(R.layout.achievement_item, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.achievementIcon);
			TextView name = (TextView) convertView.findViewById(R.id.achievementName);
			UserAchievement ua = userAchievements.get(position);

			String imageName = AchievementsManager.getUserAchievementImageName(ua, AchievementsManager.IMAGE_SIZE_MEDIUM);
			// The image name is resolved to a drawable id at runtime; getIdentifier returns 0 when
			// no drawable has that name.
			int resId = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
			icon.setImageResource(resId);
			name.setText(AchievementsManager.getUserAchievementName(ua));
			return convertView;
		}
	}
}
