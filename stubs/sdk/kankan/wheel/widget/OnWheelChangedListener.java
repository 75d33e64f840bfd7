// Replacement for the Android-wheel library (kankan.wheel, not available here): told when the
// wheel's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
