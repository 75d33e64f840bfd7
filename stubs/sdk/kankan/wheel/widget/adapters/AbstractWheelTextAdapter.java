// Replacement for the Android-wheel library (kankan.wheel, not available here): an adapter
// whose items are lines of text, shown in TextViews.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Every item is a single-line, centred TextView in the default color; the library's adapter also
 * takes custom item layouts and a settable text color.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	private TextView textView(View convertView) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		int pad = (int) (textSize * context.getResources().getDisplayMetrics().density / 3);
		view.setPadding(0, pad, 0, pad);
		return view;
	}
}
