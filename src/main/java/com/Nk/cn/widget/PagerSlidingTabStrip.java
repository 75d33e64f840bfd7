/*
 * Puts one tab per adapter page into a horizontal LinearLayout and draws the indicator line and
 * the dividers itself in onDraw. setViewPager builds the tabs and registers PageListener. Its
 * callbacks store the current page and the scroll fraction, then invalidate. onDraw reads those
 * two fields to place the line between the current tab and the next one.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏: one tab per page title of a ViewPager, side by side with dividers between them. A tap
 * on a tab selects its page; a line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int tabCount;

	/**
	 * currentPosition indexes tabsContainer; currentPositionOffset, in [0, 1), is how far the
	 * pager has moved toward the next page.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private Paint dividerPaint;

	private int indicatorColor = 0xFFEB7C6A;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF333333;

	private int indicatorHeight;
	private int dividerPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the view's width, so the weighted tabs share it.
		setFillViewport(true);
		// Needed because a ViewGroup skips onDraw by default, and the line and the dividers are
		// drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		dividerPadding = dp(12);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());

		tabsContainer.removeAllViews();
		// Reads the adapter directly, so the pager needs one before this call; the count fixes how
		// many tabs and dividers onDraw uses.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		invalidate();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextColor(textColor);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setPadding(dp(12), 0, dp(12), 0);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 gives every tab the same share of the row, whatever the length of
		// its title.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f));
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before setViewPager there are no tabs to measure, so nothing is drawn.
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 当前标签下划线, 翻页时移向下一个标签
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Example: current tab spans 0 to 100, next 100 to 200, offset 0.25 gives a line from 25
		// to 125. The last tab has no next tab, so the line stays under it.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 分割线
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of each tab but the last, inset by dividerPadding at the
		// top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height
					- dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Resets the offset, so the line sits fully under the selected tab until the next
			// onPageScrolled.
			currentPosition = position;
			currentPositionOffset = 0f;
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
