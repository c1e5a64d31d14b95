/*
 * Exercises HTable, which wraps a JTable that getTable returns, together with HTableColumn
 * settings and an HTableModel. The areas covered are typed cell renderers and editors,
 * header-click sorting, per-column editability and a row header list. The table helper adds the
 * columns before setting the model, giving column i model index i and cell type types[i]. It then
 * validates a 400 by 200 table so that renderers and editors can be asked for directly.
 */
package com.soltano.core.library.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

import com.soltano.core.library.swing.SliderButton;

class HTableTest {

	/**
	 * The rows are out of key order (b, c, a) so that sorting moves them. In the typed cells the
	 * part before ';' is the value and the part after it is the label.
	 */
	static final String[][] DATA = {
		{ "b", "true;Done", "14;Up", "Go" },
		{ "c", "false;Todo", "-3;Up", "Go" },
		{ "a", "true;Done", "7;Up", "Go" } };

	static HTable table(HTableColumn.CellType... types) {
		HTable ht = new HTable();
		for (int i = 0; i < types.length; i++) {
			HTableColumn c = new HTableColumn();
			c.setCellType(types[i]);
			c.setHeaderValue("H" + i);
			c.setModelIndex(i);
			ht.addHTableColumn(c);
		}
		ht.setModel(new HTableModel(DATA));
		ht.setSize(400, 200);
		ht.validate();
		return ht;
	}

	/**
	 * Reads through the JTable, so the values come in view row order and show the effect of
	 * sorting.
	 */
	static List<String> column(JTable t, int column) {
		List<String> values = new ArrayList<String>();
		for (int row = 0; row < t.getRowCount(); row++) {
			values.add((String) t.getValueAt(row, column));
		}
		return values;
	}

	@Test
	void theTableShowsTypedCells() {
		HTable ht = table(HTableColumn.CellType.TEXT, HTableColumn.CellType.CHECKBOX, 
				HTableColumn.CellType.SLIDERBUTTON, HTableColumn.CellType.BUTTON);
		JTable t = ht.getTable();
		ht.getColumn(0).setCellForeground(Color.RED);
		ht.setRowBackgroundCycle(new Color[] { Color.YELLOW, Color.GREEN });

		// Row 1 is the c row, and the background cycle gives row 0 yellow and row 1 green. The
		// text comes back wrapped in HTML.
		JLabel text = (JLabel) t.prepareRenderer(t.getCellRenderer(1, 0), 1, 0);
		assertTrue(text.getText().endsWith(">c</html>"), text.getText());
		assertEquals(Color.RED, text.getForeground());
		assertEquals(Color.GREEN, text.getBackground());
		JCheckBox check = (JCheckBox) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
		assertTrue(check.isSelected());
		assertEquals("Done", check.getText());
		assertEquals(Color.YELLOW, check.getBackground());

		// The slider button starts from 14, the part of "14;Up" before ';'. Stopping the edit at
		// 20 writes "20;Up" back, so the label is kept.
		assertTrue(t.editCellAt(0, 2));
		SliderButton slider = (SliderButton) t.getEditorComponent();
		assertEquals(14, slider.getValue());
		slider.setValue(20);
		t.getCellEditor().stopCellEditing();
		assertEquals("20;Up", ht.getModel().getValueAt(0, 2));
		// a Boolean cell stays Boolean; an empty one starts unchecked
		ht.getModel().setValueAt(Boolean.TRUE, 2, 1);
		assertTrue(t.editCellAt(2, 1));
		((JCheckBox) t.getEditorComponent()).doClick();
		assertEquals(Boolean.FALSE, ht.getModel().getValueAt(2, 1));
		ht.getModel().setValueAt(null, 1, 1);
		assertFalse(((JCheckBox) t.prepareRenderer(t.getCellRenderer(1, 1), 1, 1)).isSelected());
		// empty slider, spinner and text slider cells start at 0
		HTable numbers = table(HTableColumn.CellType.SLIDER, HTableColumn.CellType.SPINNER, HTableColumn.CellType.SLIDERTEXT);
		for (int column = 0; column < 3; column++) {
			numbers.getModel().setValueAt(null, 1, column);
			assertTrue(numbers.getTable().editCellAt(1, column));
			// The expected value is the Integer 0, so these three editors hand back numbers rather
			// than strings.
			assertEquals(0, numbers.getTable().getCellEditor().getCellEditorValue());
		}

		// a click on a button cell is told to the column's listeners and ends the edit
		final List<HTableColumnEvent> events = new ArrayList<HTableColumnEvent>();
		ht.getColumn(3).addHTableColumnListener(e -> events.add(e));
		assertTrue(t.editCellAt(1, 3));
		((JButton) t.getEditorComponent()).doClick();
		assertEquals(1, events.size());
		assertEquals(ht.getColumn(3), events.get(0).getSource());
		assertTrue(events.get(0).getCause() instanceof ActionEvent);
		assertFalse(t.isEditing());
	}

	@Test
	void aHeaderClickSortsTheRows() {
		HTable ht = table(HTableColumn.CellType.TEXT, HTableColumn.CellType.TEXT);
		JTable t = ht.getTable();
		JTableHeader header = t.getTableHeader();
		header.setSize(400, 20);
		List<String> original = column(t, 0);

		// x 10 lies in the first header column. Clicks there cycle column 0 through ascending,
		// descending and back to the model's own order.
		click(header, 10);
		assertEquals(List.of("a", "b", "c"), column(t, 0));
		Component renderer = header.getDefaultRenderer().getTableCellRendererComponent(t, "H0", false, false, -1, 0);
		// A non-null icon on the rendered header of column 0 marks it as sorted.
		assertNotNull(((JLabel) renderer).getIcon());
		click(header, 10);
		assertEquals(List.of("c", "b", "a"), column(t, 0));
		// the row values move with their key
		assertEquals("false;Todo", t.getValueAt(0, 1));
		click(header, 10);
		// The third click restores the model order b, c, a.
		assertEquals(original, column(t, 0));

		// a column's sort state sorts too
		ht.getColumn(1).setSortState(1);
		assertEquals(List.of("false;Todo", "true;Done", "true;Done"), column(t, 1));
		assertEquals(List.of("c", "b", "a"), column(t, 0));
	}

	/**
	 * Sends one left click at (x, 5) straight to the header's listeners, with no window or robot
	 * needed.
	 */
	static void click(JTableHeader header, int x) {
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void eachColumnKeepsItsOwnEditability() {
		HTable ht = new HTable();
		HTableColumn name = new HTableColumn();
		name.setModelIndex(0);
		name.setEditable(true);
		ht.addHTableColumn(name);
		HTableColumn done = new HTableColumn();
		done.setModelIndex(1);
		ht.addHTableColumn(done);
		HTableModel model = new HTableModel(DATA);
		ht.setModel(model);
		// Column 1 was never made editable, yet its cells are editable before setEditable(false)
		// is called.
		assertTrue(model.isCellEditable(0, 1));

		// Only the column that set its own editability keeps it: name stays editable and done
		// becomes read-only.
		ht.setEditable(false);
		assertTrue(model.isCellEditable(0, 0));
		assertFalse(model.isCellEditable(0, 1));
		done.setEditable(true);
		name.setEditable(false);
		// Column changes made after setModel still reach the model, as the JTable's own
		// isCellEditable shows.
		assertFalse(ht.getTable().isCellEditable(2, 0));
		assertTrue(ht.getTable().isCellEditable(2, 1));
		// new rows keep the columns' settings
		model.loadData(DATA);
		assertFalse(model.isCellEditable(0, 0));

		// a table that shows another model leaves this one alone
		HTable other = new HTable();
		other.setModel(new HTableModel(DATA));
		other.addPropertyChangeListener(model);
		other.setEditable(true);
		assertFalse(model.isCellEditable(0, 0));
		// a model without columns refuses any column
		assertThrows(IllegalArgumentException.class, () -> new HTableModel().setColumnEditable(0, false));
	}

	@Test
	void theRowHeaderTakesTheFirstColumnAndGivesItBack() {
		HTable ht = table(HTableColumn.CellType.TEXT, HTableColumn.CellType.TEXT, HTableColumn.CellType.TEXT);
		final List<Object> shown = new ArrayList<Object>();
		ht.addPropertyChangeListener("rowHeaderVisible", e -> shown.add(e.getNewValue()));

		// the column of model index 0 goes to the header, wherever it is shown
		ht.moveColumn(2, 0);
		// moveColumn(2, 0) leaves the view order as models 2, 0, 1. The header takes the column
		// shown second, and its first element b is row 0 of model column 0.
		ht.setRowHeaderVisible(true);
		JList list = ht.getHeaderView();
		assertEquals(2, ht.getColumnCount());
		assertEquals("b", list.getModel().getElementAt(0));
		assertEquals(3, list.getModel().getSize());
		assertNull(ht.getColumn(0));
		// while the header is shown, both indexes count it: view 2 moves to the front
		ht.moveColumn(2, 1);
		// Counting the header as view 0, the JTable's columns are view 1 (model 2) and view 2
		// (model 1). Moving 2 to 1 puts model 1 first.
		assertEquals(1, ht.getTable().getColumnModel().getColumn(0).getModelIndex());
		// a selected header row selects its table row
		list.setSelectedIndex(2);
		// The list holds one element per model row, so header index 2 and table row 2 are the same
		// row.
		assertEquals(2, ht.getSelectedRow());
		// the header list grows with a row added to the model
		int height = list.getPreferredSize().height;
		ht.getModel().addRow(new Object[] { "d", "e", "f" });
		assertTrue(list.getPreferredSize().height > height);

		// Hiding the header puts model column 0 at the front of the JTable, not at the view 1 it
		// held before, and empties the list.
		ht.setRowHeaderVisible(false);
		assertEquals(3, ht.getColumnCount());
		assertEquals(0, ht.getTable().getColumnModel().getColumn(0).getModelIndex());
		assertEquals(0, list.getModel().getSize());
		assertEquals(List.of(true, false), shown);

		// a column added while the header is shown is held aside, and still heard
		HTable held = new HTable();
		held.setModel(new HTableModel(DATA));
		held.setRowHeaderVisible(true);
		HTableColumn c0 = new HTableColumn();
		held.addHTableColumn(c0);
		HTableColumn c1 = new HTableColumn();
		c1.setModelIndex(1);
		held.addHTableColumn(c1);
		held.setRowHeaderVisible(false);
		c0.setEditable(false);
		assertFalse(held.getModel().isCellEditable(0, 0));
	}
}
