/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.utils.XLabels;

/** Draws one bar for each entry of the first data set, with the x labels under them. */
public class BarChart extends Chart<BarData> {
	private final XLabels xLabels = new XLabels();
	private boolean drawBarShadow = false;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	/**
	 * This stub ignores these flags; MPAndroidChart shows or hides the grid, y labels and legend
	 * by them.
	 */
	public void setDrawVerticalGrid(boolean enabled) {
	}

	public void setDrawHorizontalGrid(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setDrawYLabels(boolean enabled) {
	}

	public void setDrawLegend(boolean enabled) {
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	/**
	 * This stub only redraws; MPAndroidChart animates the bars rising over the given milliseconds.
	 */
	public void animateY(int durationMillis) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		BarDataSet set = (BarDataSet) mData.getDataSetByIndex(0);
		int n = set.getEntryCount();
		float max = 1f;
		for (int i = 0; i < n; i++) {
			max = Math.max(max, set.getVal(i));
		}
		float slot = getWidth() / (float) Math.max(1, n);
		float space = slot * set.getBarSpacePercent() / 200f;
		float bottom = getHeight() - paint.getTextSize();
		for (int i = 0; i < n; i++) {
			float left = i * slot + space, right = (i + 1) * slot - space;
			if (drawBarShadow) {
				paint.setColor(Color.LTGRAY);
				canvas.drawRect(left, 0, right, bottom, paint);
			}
			paint.setColor(set.getColor(i));
			canvas.drawRect(left, bottom - bottom * set.getVal(i) / max, right, bottom, paint);
			if (i < mData.getXVals().size()) {
				drawText(canvas, mData.getXVals().get(i), (left + right) / 2, getHeight() - 4);
			}
		}
	}
}
