/*
 * Small replacement for the AChartEngine library (org.achartengine), written for this app.
 * Holds the values and slice titles of each doughnut ring.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
	}

	public void add(String category, String[] titles, double[] values) {
		this.titles.add(titles);
		this.values.add(values);
	}

	public int getCategoriesCount() {
		return values.size();
	}

	public String[] getTitles(int index) {
		return titles.get(index);
	}

	public double[] getValues(int index) {
		return values.get(index);
	}
}
