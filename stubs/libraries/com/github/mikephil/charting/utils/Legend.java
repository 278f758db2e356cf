/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.utils;

/** Where a chart's legend goes; the stand-in charts draw none. */
public class Legend {

	public enum LegendPosition {
		RIGHT_OF_CHART_CENTER
	}

	public void setPosition(LegendPosition position) {
	}

	public void setXEntrySpace(float space) {
	}

	public void setYEntrySpace(float space) {
	}
}
