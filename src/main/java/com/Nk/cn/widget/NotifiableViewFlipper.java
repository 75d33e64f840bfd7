/*
 * Each flip method runs the base flip first and then the listener, so the listener sees the
 * flipper already on its new child.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that tells a listener after each showPrevious / showNext (also the automatic
 * flips).
 */
public class NotifiableViewFlipper extends ViewFlipper {

	private OnFlipListener onFlipListener;

	public NotifiableViewFlipper(Context context) {
		super(context);
	}

	public NotifiableViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds one listener; a new call replaces it and null stops the calls.
	 */
	public void setOnFlipListener(OnFlipListener onFlipListener) {
		this.onFlipListener = onFlipListener;
	}

	@Override
	public void showPrevious() {
		super.showPrevious();
		if (onFlipListener != null) {
			onFlipListener.onShowPrevious(this);
		}
	}

	@Override
	public void showNext() {
		super.showNext();
		if (onFlipListener != null) {
			onFlipListener.onShowNext(this);
		}
	}

	public interface OnFlipListener {
		void onShowPrevious(NotifiableViewFlipper flipper);

		void onShowNext(NotifiableViewFlipper flipper);
	}
}
