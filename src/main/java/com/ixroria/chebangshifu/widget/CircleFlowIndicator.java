/*
 * Draws count dots centred across its width, the current one opaque white and the rest
 * half-transparent white; setCount and onSwitched store their value and trigger a redraw.
 */
package com.ixroria.chebangshifu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow; the dot of the page showing is filled.
 */
public class CircleFlowIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setCount(int count) {
		this.count = count;
		invalidate();
	}

	void onSwitched(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		// Each dot is 2r wide with gaps of 2r, so the row spans (4·count−2)·r; e.g. height 8,
		// width 100, count 3 gives r 2, a span of 20 and centres at 42, 50 and 58.
		float start = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xffffffff : 0x80ffffff);
			canvas.drawCircle(start + i * 4 * radius, getHeight() / 2f, radius, paint);
		}
	}
}
