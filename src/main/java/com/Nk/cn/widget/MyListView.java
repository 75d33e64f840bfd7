/*
 * Turns touch gestures into a four-state machine that sets the header's look and its top padding.
 * onTouchEvent records a start point only while the header is the first visible item, measures the
 * pull on each move and picks a state. changeHeaderViewByState then draws that state. REFRESHING
 * blocks any further pull and is left only through onRefreshComplete.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新ListView: a ListView with a header row (layout head) that is hidden until the list,
 * scrolled to its top, is pulled down. Released after pulling past the header's height, it
 * calls OnRefreshListener.onRefresh() and stays open until onRefreshComplete(). The header is
 * item position 0, so the data rows start at position 1.
 */
public class MyListView extends ListView {

	/**
	 * The values of state; changeHeaderViewByState maps each to the arrow, the progress bar, the
	 * tip text and, for REFRESHING and DONE, the header padding.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** The header moves by a third of the finger's way. */
	private static final int RATIO = 3;

	private View headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private int headContentHeight;
	/**
	 * True once a start point is recorded for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	private int state;

	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured with unspecified specs before the header is attached, so its height is known
		// for the negative padding that hides it.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);

		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = tempY;
			}
			if (isRecored && state != REFRESHING) {
				// Example: header 60 px tall, finger 150 px down gives offset 50, so
				// PULL_TO_REFRESH with top padding -10; at 180 px the offset is 60, the state
				// becomes RELEASE_TO_REFRESH and the padding 0. Moves under 3 px round to 0.
				int offset = (tempY - startY) / RATIO;
				if (offset > 0) {
					state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					headView.setPadding(0, offset - headContentHeight, 0, 0);
					// Keeps the list at position 0, the header, while its padding grows.
					setSelection(0);
				} else if (state != DONE) {
					state = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold starts a refresh; a REFRESHING state falls through
			// both branches and stays.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			}
			isRecored = false;
			break;
		}
		// ListView always gets the event too, so ordinary scrolling keeps working.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态更新头部
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			// Minus the header's own height pushes it fully out of view.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 刷新完成: closes the header and notes the time of this update.
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * With no listener set, the header still stays open until onRefreshComplete is called.
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
