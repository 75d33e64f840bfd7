// Replacement for the Android-wheel library (kankan.wheel, not available here): a small
// picker. It shows the adapter's items around the current one (the current item in the
// middle, the others faded); dragging up or down moves the selection item by item, a tap on
// an item selects it. Changing listeners hear every change of the current item.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private int touchSlop;
	private float lastTouchY;
	private float scrollingOffset;
	private boolean isScrolling;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the items; the current item is kept, or moved to the last item if there are fewer now. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		}
		buildItems();
	}

	/** How many rows are shown (the current item in the middle). */
	public void setVisibleItems(int count) {
		visibleItems = count;
		buildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item);
		}
	}

	private int getItemHeight() {
		return getChildCount() > 0 ? getHeight() / getChildCount() : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		int itemHeight = getItemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scrollingOffset = 0;
			isScrolling = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			if (Math.abs(scrollingOffset) > touchSlop) {
				isScrolling = true;
			}
			if (isScrolling && itemHeight > 0) {
				// dragging down brings the earlier items into the middle
				int steps = (int) (scrollingOffset / itemHeight);
				if (steps != 0) {
					scrollingOffset -= steps * itemHeight;
					setCurrentItem(currentItem - steps);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isScrolling && itemHeight > 0) {
				int row = (int) (event.getY() / itemHeight);
				setCurrentItem(currentItem + row - visibleItems / 2);
				performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
