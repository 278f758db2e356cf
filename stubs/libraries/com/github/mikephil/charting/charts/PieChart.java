/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;

/** Draws one slice for each entry, in the data set's colours, with the centre text. */
public class PieChart extends Chart<PieData> {
	private final Legend legend = new Legend();
	private String centerText = "";

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Legend getLegend() {
		return legend;
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	/**
	 * Redraws at once here; the library animates the slices over these durations.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		PieDataSet set = (PieDataSet) mData.getDataSetByIndex(0);
		float total = 0f;
		for (int i = 0; i < set.getEntryCount(); i++) {
			total += set.getVal(i);
		}
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
				(getWidth() + size) / 2, (getHeight() + size) / 2);
		float start = -90f;
		for (int i = 0; i < set.getEntryCount(); i++) {
			float sweep = 360f * set.getVal(i) / total;
			paint.setColor(set.getColor(i));
			canvas.drawArc(oval, start, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
			start += sweep;
		}
		drawText(canvas, centerText, getWidth() / 2f, getHeight() / 2f);
	}
}
