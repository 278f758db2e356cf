/*
 * Fills charts from the MPAndroidChart library that the caller passes in: a pie of lane counts and
 * a three-bar chart of kills, deaths and assists. It keeps no state, so the same instance can
 * refill a chart any number of times, and each call replaces the chart's data and restarts its
 * animation.
 */
package GUI;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

public class GraphCharts {

	/**
	 * Lanes with a count of zero or less are left out and the slice indices stay consecutive. For
	 * example top=0, mid=3, bot=0, jungle=2 gives slice 0 "mid" = 3 and slice 1 "jungle" = 2. All
	 * zeros give an empty data set.
	 */
	public void setDataLanePie(PieChart lanes, int top, int mid, int bot,
			int jungle) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		int i = 0;
		if (top > 0) {
			yVals1.add(new Entry(top, i++));
			xVals.add("top");
		}

		if (mid > 0) {
			yVals1.add(new Entry(mid, i++));
			xVals.add("mid");
		}

		if (bot > 0) {
			yVals1.add(new Entry(bot, i++));
			xVals.add("bot");
		}

		if (jungle > 0) {
			yVals1.add(new Entry(jungle, i++));
			xVals.add("jungle");
		}
		PieDataSet set1 = new PieDataSet(yVals1, "");
		set1.setSliceSpace(3f);

		// The palette is the template colours followed by holo blue.
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		set1.setColors(colors);

		PieData data = new PieData(xVals, set1);
		lanes.setData(data);
		lanes.setDescription("");
		Legend l = lanes.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		l.setXEntrySpace(7f);
		l.setYEntrySpace(5f);

		lanes.setCenterText("Lanes");
		lanes.animateXY(1800, 1800);
	}

	/**
	 * Three bars with fixed x indices 0, 1 and 2 line up with the three labels added below.
	 */
	public void setDataStats(BarChart stats, int k, int d, int a) {

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("kills");
		xVals.add("deaths");
		xVals.add("assists");

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		yVals1.add(new BarEntry(k, 0));
		yVals1.add(new BarEntry(d, 1));
		yVals1.add(new BarEntry(a, 2));

		BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
		set1.setBarSpacePercent(35f);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		stats.setData(data);
		stats.setDescription("");

		stats.setDrawBarShadow(true);
		stats.setDrawVerticalGrid(false);
		stats.setDrawHorizontalGrid(false);
		stats.setDrawGridBackground(false);

		XLabels xLabels = stats.getXLabels();
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		xLabels.setCenterXLabelText(true);
		xLabels.setSpaceBetweenLabels(0);

		// The value axis labels and the legend are hidden, so only the bar labels at the bottom
		// remain.
		stats.setDrawYLabels(false);
		stats.setDrawLegend(false);
		stats.animateY(2500);

	}

}
