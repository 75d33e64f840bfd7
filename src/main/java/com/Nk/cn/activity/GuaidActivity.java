/*
 * Runs a three-page introduction in a ViewPager. Each page shows its own bitmap on its own
 * background colour, with a row of dots in which that page's dot is highlighted. Only the last
 * page shows a button that records that first use is over, opens the login screen and finishes
 * this activity. The page views are built once in init and kept in a list that the adapter serves.
 * onDestroy recycles the bitmaps.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Nk.cn.db.UseInfo;
import com.zenrelor.surveyapp.R;

import java.util.ArrayList;
import java.util.List;

public class GuaidActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> list;
	private pagerAdapter pagerAdapter;
	private ImageView circle;
	private LinearLayout circles;
	private ImageView guaid_imgs;
	private Bitmap[] imgs;
	private Button skipButton;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guaid);
		init();
	}

	public void init() {
		// Background colours are indexed by page number, so this array needs at least as many
		// entries as imgs.
		int[] color = { Color.rgb(79, 210, 140), Color.rgb(98, 191, 220),
				Color.rgb(169, 106, 219) };

		imgs = new Bitmap[] {
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.guaid1),
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.guaid2),
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.guaid3) };
		LayoutInflater inflater = LayoutInflater.from(this);
		list = new ArrayList<View>();
		for (int i = 0; i < imgs.length; i++) {
			circle = new ImageView(this);
			View view = inflater.inflate(R.layout.guaid_pic, null);
			guaid_imgs = (ImageView) view.findViewById(R.id.guaid_imgs);
			guaid_imgs.setImageBitmap(imgs[i]);
			circles = (LinearLayout) view.findViewById(R.id.circles);
			// Every page gets one dot per page, and only the dot whose index equals the page index
			// uses the highlighted drawable; on page 1, for example, the middle dot is lit.
			for (int j = 0; j < imgs.length; j++) {
				circle = new ImageView(this);
				circle.setImageResource(R.drawable.hot_dot);
				circle.setPadding(10, 10, 10, 10);
				if (i == j) {
					circle.setImageResource(R.drawable.hot_dot_highlight);
				}
				circles.addView(circle);
			}
			// Index 2 is the last of the three pages, so the button appears only on the final
			// page.
			if (i == 2) {
				skipButton = (Button) view.findViewById(R.id.ty);
				skipButton.setVisibility(View.VISIBLE);
				skipButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// The first-use flag is written before leaving, so that it is stored
						// before the login screen opens.
						UseInfo.writeFirstUse(GuaidActivity.this, false);
						intent = new Intent(GuaidActivity.this,
								LoginActivity.class);
						startActivity(intent);
						GuaidActivity.this.finish();

					}
				});
			}
			view.setBackgroundColor(color[i]);
			list.add(view);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new pagerAdapter();
		viewPager.setAdapter(pagerAdapter);

	}

	/**
	 * Serves the prebuilt views from list. Each view is added to the pager when needed and is
	 * itself returned as the page key, which is why isViewFromObject compares by identity.
	 */
	public class pagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Bitmaps are recycled and cleared once the pages are gone, and the null check allows an
		// entry that is already empty.
		for (int i = 0; i < imgs.length; i++) {
			if (imgs[i] != null) {
				imgs[i].recycle();
				imgs[i] = null;
			}
		}
		list = null;
	}
}
