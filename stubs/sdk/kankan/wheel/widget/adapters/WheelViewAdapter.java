// Replacement for the Android-wheel library (kankan.wheel, not available here): gives a
// WheelView its items.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/** The view of item index. */
	View getItem(int index, View convertView, ViewGroup parent);

	/** A blank view as tall as an item, shown above the first and below the last item. */
	View getEmptyItem(View convertView, ViewGroup parent);
}
