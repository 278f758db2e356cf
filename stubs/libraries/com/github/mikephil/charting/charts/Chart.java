/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/** A view that keeps the data it is given and draws it. */
public abstract class Chart<T extends ChartData> extends View {
	protected T mData;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24f);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	/**
	 * Ignored here; the library draws this text on the chart.
	 */
	public void setDescription(String description) {
	}

	protected void drawText(Canvas canvas, String text, float x, float y) {
		paint.setColor(Color.DKGRAY);
		canvas.drawText(text, x, y, paint);
	}
}
