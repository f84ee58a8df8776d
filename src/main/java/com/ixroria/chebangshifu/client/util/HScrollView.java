/*
 * Horizontal scroll view that sorts each scroll change into one of three listener calls: at the
 * left edge, at the right edge, or in between. Changes made while no listener is set are ignored.
 */
package com.ixroria.chebangshifu.client.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells a listener when it scrolls and when it reaches either end.
 */
public class HScrollView extends HorizontalScrollView {

	public interface OnScrollListener1 {
		void onScroll();

		void onRight();

		void onLeft();
	}

	private OnScrollListener1 onScrollListener;

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener1 onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// Checked first, so a child no wider than the view always reports onLeft and never
		// onRight.
		if (l == 0) {
			onScrollListener.onLeft();
		} else if (getChildCount() > 0 && l + getWidth() >= getChildAt(0).getMeasuredWidth()) {
			// The offset plus the view's width covers the first child's measured width; e.g. a
			// view 300 wide over an 800 child at l 500 reaches 800 and calls onRight.
			onScrollListener.onRight();
		} else {
			onScrollListener.onScroll();
		}
	}
}
