/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The entries of a chart with their label and colours. */
public abstract class DataSet {
	final List<? extends Entry> yVals;
	final String label;
	List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));

	DataSet(List<? extends Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public void setColors(ArrayList<Integer> colors) {
		this.colors = colors;
	}

	/** The colour of the entry at index i, the colours taken in turn. */
	public int getColor(int i) {
		return colors.get(i % colors.size());
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public float getVal(int i) {
		return yVals.get(i).val;
	}
}
