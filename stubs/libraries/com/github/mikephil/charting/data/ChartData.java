/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels of a chart and its data sets. */
public abstract class ChartData {
	final List<String> xVals;
	final List<? extends DataSet> dataSets;

	ChartData(List<String> xVals, List<? extends DataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public DataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}
}
