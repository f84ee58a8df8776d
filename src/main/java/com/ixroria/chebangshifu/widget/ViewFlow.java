package com.ixroria.chebangshifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A banner that shows one view of its adapter at a time and moves on to the next every time
 * span. The side buffer is the number of real pages, which the indicator shows as dots.
 */
public class ViewFlow extends FrameLayout {

	private Adapter adapter;
	private int mSideBuffer = 1;
	private CircleFlowIndicator indicator;
	private long timeSpan = 3000;
	private int selection;

	private final Runnable autoFlow = new Runnable() {
		public void run() {
			setSelection(selection + 1);
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setmSideBuffer(int mSideBuffer) {
		this.mSideBuffer = mSideBuffer;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setCount(mSideBuffer);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		selection = position;
		removeAllViews();
		addView(adapter.getView(position, null, this));
		if (indicator != null) {
			indicator.onSwitched(position % mSideBuffer);
		}
	}

	public void startAutoFlowTimer() {
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoFlow);
		super.onDetachedFromWindow();
	}
}
