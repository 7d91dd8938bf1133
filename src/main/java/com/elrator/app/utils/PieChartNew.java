/*
 * Draws setData's values as a pie: each slice's angle is its share of the sum, drawn one after
 * another from the top, inside the largest centred square the padding leaves.
 */
package com.elrator.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrator.app.R;

/**
 * A pie of the chart row's counts. Slice i takes the colour of legend slot i of the row
 * (ExpandableListAdapter), starting at the top and going clockwise.
 */
public class PieChartNew extends View {

	private static final int[] COLORS = { R.color.chart_orange, R.color.chart_sky_blue, R.color.chart_green,
			R.color.chart_lite_yellow, R.color.chart_blue, R.color.red, R.color.gray_2, R.color.pink,
			R.color.mediumGreen };

	private float[] values = new float[0];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChartNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(float[] values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (float value : values)
			total += value;
		// An empty array or a zero sum draws nothing, which also keeps the division below from
		// dividing by zero.
		if (total <= 0)
			return;
		// A side of 200 by 100 with no padding gives size 100, left 50 and top 0, so the pie is
		// centred in the wider side.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		// In drawArc an angle of -90 degrees points straight up.
		float start = -90;
		for (int i = 0; i < values.length; i++) {
			// For values 1, 1 and 2 the sweeps are 90, 90 and 180 degrees.
			float sweep = 360 * values[i] / total;
			// Colours repeat after the ninth slice: slice 9 takes orange again.
			paint.setColor(getResources().getColor(COLORS[i % COLORS.length]));
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
