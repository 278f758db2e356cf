/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The data of a bar chart. */
public class BarData extends ChartData {

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
