/*
 * Builds one Swing frame that shows the library's components together. Every component is
 * configured first: two interactive figures on a Canvas, a bar chart, a pie chart and an HTable.
 * They are then placed in a two by two grid with a TextSlider along the bottom, and the frame is
 * shown last, once it has its size.
 */
package com.soltano.core.library.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;
import javax.swing.JPanel;

import com.soltano.core.library.graphing.BarChart;
import com.soltano.core.library.graphing.PieChart;
import com.soltano.core.library.java2d.Abstract2dComponent.FillType;
import com.soltano.core.library.java2d.Canvas;
import com.soltano.core.library.java2d.Ellipse;
import com.soltano.core.library.java2d.RegularPolygon;
import com.soltano.core.library.java2d.interaction.Translation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.library.swing.table.HTable;
import com.soltano.core.library.swing.table.HTableColumn;
import com.soltano.core.library.swing.table.HTableModel;

/**
 * Shows the components of this library in one frame: a canvas with figures
 * (drag the red ellipse with the left button, turn the blue hexagon with the
 * right one), a bar chart, a pie chart, a table and a text slider.
 */
public class Example {

	public static void main(String[] args) {
		Canvas canvas = new Canvas();
		canvas.setBackground(Color.WHITE);
		Ellipse ellipse = new Ellipse();
		ellipse.setFillType(FillType.FILL_SOLID);
		ellipse.setFillColor(Color.RED);
		// The figure's size comes from this scale, 80 by 50, and translate then moves it.
		ellipse.setTransform(AffineTransform.getScaleInstance(80, 50));
		ellipse.translate(30, 40);
		UserInteraction drag = new UserInteraction();
		drag.setLeftDrag(new Translation(150, 100, -20, -30));
		// The drag behaviour lives in a UserInteraction object attached to the figure, so each
		// figure carries its own interaction.
		ellipse.setUserInteraction(drag);
		canvas.add(ellipse);
		// Six sides scaled equally in both directions, 70 by 70, so the hexagon stays regular.
		RegularPolygon hexagon = new RegularPolygon(6);
		hexagon.setFillType(FillType.FILL_SOLID);
		hexagon.setFillColor(Color.BLUE);
		hexagon.setTransform(AffineTransform.getScaleInstance(70, 70));
		hexagon.translate(180, 120);
		// Here the interaction is picked by a constant given to the constructor instead of by a
		// setter.
		hexagon.setUserInteraction(new UserInteraction(UserInteraction.RIGHT_ROTATE));
		canvas.add(hexagon);

		BarChart bars = new BarChart();
		bars.setHeaderTitle("Visits");
		// The four values pair by index with the four labels set next.
		bars.setData(new double[] { 3, 7, 5, 9 });
		bars.setBarLabels(new String[] { "Mon", "Tue", "Wed", "Thu" });
		bars.setColor(Color.ORANGE);

		PieChart pie = new PieChart();
		// Values, colours and labels are three parallel arrays that pair by index.
		pie.setData(new double[] { 2, 3, 5 });
		pie.setColors(new Color[] { Color.RED, Color.GREEN, Color.BLUE });
		pie.setSliceLabels(new String[] { "red", "green", "blue" });
		pie.setLabelType("legend");

		HTable table = new HTable();
		String[] headers = { "Name", "Done", "Level" };
		HTableColumn.CellType[] types = { HTableColumn.CellType.TEXT, 
				HTableColumn.CellType.CHECKBOX, HTableColumn.CellType.SLIDER };
		// headers and types are parallel arrays, and each column's model index is its position, so
		// column i shows model column i.
		for (int i = 0; i < headers.length; i++) {
			HTableColumn c = new HTableColumn();
			c.setHeaderValue(headers[i]);
			c.setCellType(types[i]);
			c.setModelIndex(i);
			table.addHTableColumn(c);
		}
		// All values are strings, including the check box's "true" and "false" and the slider
		// levels.
		table.setModel(new HTableModel(new String[][] { 
				{ "Anna", "true", "40" }, { "Carl", "false", "-10" }, { "Bea", "true", "75" } }));

		// The four components fill the grid in add order, left to right and top to bottom.
		JPanel grid = new JPanel(new GridLayout(2, 2));
		grid.add(canvas);
		grid.add(bars);
		grid.add(pie);
		grid.add(table);
		JFrame frame = new JFrame("Soltano component library");
		// DISPOSE_ON_CLOSE releases the frame when it is closed, without calling System.exit.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(grid, BorderLayout.CENTER);
		frame.getContentPane().add(new TextSlider(), BorderLayout.SOUTH);
		// The size is set before setVisible, so the frame opens at 800 by 600.
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
