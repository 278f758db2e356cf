/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** Bars, with the share of each slot left empty between them. */
public class BarDataSet extends DataSet {
	float barSpacePercent = 15f;

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return barSpacePercent;
	}
}
