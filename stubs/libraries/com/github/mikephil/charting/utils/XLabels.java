/*
 * Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no reachable registry
 * serves: only the members that the app calls.
 */
package com.github.mikephil.charting.utils;

/** How a chart's x labels are laid out; the stand-in bar chart draws them under the bars. */
public class XLabels {

	public enum XLabelPosition {
		BOTTOM
	}

	public void setPosition(XLabelPosition position) {
	}

	public void setCenterXLabelText(boolean center) {
	}

	public void setSpaceBetweenLabels(int characters) {
	}
}
