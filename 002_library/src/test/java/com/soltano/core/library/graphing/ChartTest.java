/*
 * Checks the bar and pie charts by painting them at 300 by 200 pixels into an off-screen image and
 * counting or comparing pixels. render draws a chart, count tallies the pixels of one exact colour
 * in a rectangle, and same compares two renderings over a band of rows, so the effect of one
 * changed setting shows up as a band that differs.
 */
package com.soltano.core.library.graphing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ChartTest {

	static BufferedImage render(JPanel chart) {
		chart.setSize(300, 200);
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		chart.paint(image.getGraphics());
		return image;
	}

	/**
	 * x1 and y1 are exclusive, so one pixel column x is (x, 0, x + 1, 200); colours must match
	 * exactly, and shades of the colour are not counted.
	 */
	static int count(BufferedImage image, Color color, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				if (image.getRGB(x, y) == color.getRGB()) {
					n++;
				}
			}
		}
		return n;
	}

	static boolean same(BufferedImage a, BufferedImage b, int y0, int y1) {
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = y0; y < y1; y++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	void aBarChartDrawsItsDataInItsColourWithItsLabels() {
		BarChart chart = new BarChart();
		chart.setData(new double[] { 2, 4, 8 });
		chart.setBarLabels(new String[] { "Alpha", "Beta", "Gamma" });
		chart.setColor(Color.RED);
		BufferedImage image = render(chart);

		// the height of each run of red columns, left to right
		List<Integer> heights = new ArrayList<Integer>();
		int previous = 0;
		// A bar is taken to start where a column has red pixels and the column before has none,
		// and its height is the red count of that first column.
		for (int x = 0; x < 300; x++) {
			int red = count(image, Color.RED, x, 0, x + 1, 200);
			if (red > 0 && previous == 0) {
				heights.add(red);
			}
			previous = red;
		}
		assertEquals(3, heights.size());
		// Data 2, 4, 8 should give heights in the ratio 1 : 2 : 4, within tolerances that allow
		// for pixel rounding.
		assertEquals(2.0, heights.get(1) / (double) heights.get(0), 0.15);
		assertEquals(4.0, heights.get(2) / (double) heights.get(0), 0.3);

		// Blank labels leave the bars as they were, so a change in the bottom 25 rows can only
		// come from the label text.
		chart.setBarLabels(new String[] { " ", " ", " " });
		assertFalse(same(image, render(chart), 175, 200), "labels under the bars");
	}

	@Test
	void barLabelsFollowTheNumberOfBars() {
		BarChart chart = new BarChart();
		chart.setData(new double[] { 1, 2, 3 });
		chart.setBarLabels(new String[] { "x" });
		// Labels are fitted to the data length: missing ones become a single space, and labels cut
		// off by shorter data come back when the data grows again.
		assertArrayEquals(new String[] { "x", " ", " " }, chart.getBarLabels());
		chart.setBarLabels(new String[] { "a", "b", "c" });
		chart.setData(new double[] { 1, 2 });
		assertArrayEquals(new String[] { "a", "b" }, chart.getBarLabels());
		chart.setData(new double[] { 1, 2, 3 });
		assertArrayEquals(new String[] { "a", "b", "c" }, chart.getBarLabels());
	}

	@Test
	void aPieChartGivesEachSliceItsShareInItsColour() {
		PieChart chart = new PieChart();
		chart.setData(new double[] { 1, 1, 2 });
		chart.setColors(new Color[] { Color.RED, Color.GREEN, Color.BLUE });
		chart.setSliceLabels(new String[] { "one", "two", "four" });
		BufferedImage image = render(chart);
		int red = count(image, Color.RED, 0, 0, 300, 200);
		int green = count(image, Color.GREEN, 0, 0, 300, 200);
		int blue = count(image, Color.BLUE, 0, 0, 300, 200);
		// Slices of 1, 1 and 2 should fill areas in the ratio 1 : 1 : 2.
		assertEquals(1.0, green / (double) red, 0.05);
		assertEquals(2.0, blue / (double) red, 0.1);
		chart.setOffset(90);
		assertFalse(same(image, render(chart), 0, 200), "offset turns the slices");
		chart.setOffset(0);

		chart.setLabelType("legend");
		assertFalse(same(image, render(chart), 0, 200), "legend labels");
		// colours are fitted to the slices: missing ones are white
		chart.setColors(new Color[] { Color.RED });
		assertEquals(Arrays.asList(Color.RED, Color.WHITE, Color.WHITE), Arrays.asList(chart.getColors()));
	}
}
