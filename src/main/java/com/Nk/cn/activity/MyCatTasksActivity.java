/*
 * Shows the user's tasks as four tabs: a ViewPager backed by an inner FragmentPagerAdapter creates
 * a CatTaskListFragment for each tab and passes it the tab index. PagerSlidingTabStrip takes its
 * titles from CONTENT and switches pages.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.Nk.cn.widget.PagerSlidingTabStrip;
import com.zenrelor.surveyapp.R;

public class MyCatTasksActivity extends BaseFragmentActivityNew {
	  /**
	   * Tab titles in page order; its length sets the page count, and the positions 0 to 3 are the
	   * indexes given to the list fragments.
	   */
	  private static final String[] CONTENT = new String[] { "全部", "进行中", "审核中", "已结束"};
	    private PagerSlidingTabStrip tabs;
	    private ViewPager pager;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_cat_tasks);
	        initView();
	    }

	    private void initView() {
	    	setTitle("我的任务");
			setBackBtn();
	        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);   
	        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
	        pager = (ViewPager)findViewById(R.id.pager);
	        // Keeps one page on each side of the current page alive.
	        pager.setOffscreenPageLimit(1);
	        pager.setAdapter(adapter);
	        tabs.setViewPager(pager);    
	          
	        // setDividerColorResource on the next line then sets the divider from the white
	        // resource.
	        int color = R.color.list_select_x;
	        tabs.setDividerColor(color);
	        tabs.setDividerColorResource(R.color.white);
	    }
	  
	    class GoogleMusicAdapter extends FragmentPagerAdapter {
	        public GoogleMusicAdapter(FragmentManager fm) {
	            super(fm);
	        }
	  
	        @Override
	        public Fragment getItem(int position) {
				Fragment fragment = null;
	            // Every position from 0 to 3 yields a CatTaskListFragment for that index, so the
	            // index alone tells the fragment which list to show; any other position returns
	            // null.
	            switch (position) {
				case 0:
					fragment = CatTaskListFragment.newInstance(position);
					break;
					case 1:
						fragment = CatTaskListFragment.newInstance(position);
						break;
					case 2:
						fragment = CatTaskListFragment.newInstance(position);
						break;
					case 3:
						fragment = CatTaskListFragment.newInstance(position);
					default:
						break;
	            }
	            return fragment;
			}
	  
	        @Override
	        public CharSequence getPageTitle(int position) {
	            // The modulo keeps the index inside CONTENT.
	            return CONTENT[position % CONTENT.length].toUpperCase();
	        }
	  
	        @Override
	        public int getCount() {
	            return CONTENT.length;
	        }
	    }
}
