package com.soltano.core.library.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The cell renderer of an HTable. It applies the cell settings the HTable
 * stores (alignments, auto-wrapping, row background cycle) and those of each
 * HTableColumn (cell colours, font and alignments, which win). Cells of a
 * column whose type is neither TEXT nor IMAGE are drawn with the component
 * that edits them (a check box, slider, button...).
 */
public class HTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 6009826722040926466L;

	/**
	 * One editor per cell type, used only to draw cells.
	 */
	protected Map<HTableColumn.CellType, HTableCellEditor> editors = 
		new EnumMap<HTableColumn.CellType, HTableCellEditor>(HTableColumn.CellType.class);
	/**
	 * A check box editor asks the table's renderer for its colours, which
	 * lands here again: that inner call is given the plain label.
	 */
	protected boolean rendering = false;

	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		HTable ht = (HTable) table.getClientProperty(HTable.hTable);
		TableColumn c = table.getColumnModel().getColumn(column);
		HTableColumn hc = (c instanceof HTableColumn ? (HTableColumn) c : null);
		Color background = table.getBackground();
		Color foreground = table.getForeground();
		int horizontalAlignment = LEFT;
		int verticalAlignment = CENTER;
		boolean autoWrapping = false;
		if (null != ht) {
			if (null != ht.getRowBackgroundCycle() && ht.getRowBackgroundCycle().length > 0) {
				background = ht.getRowBackgroundCycle()[row % ht.getRowBackgroundCycle().length];
			}
			horizontalAlignment = ht.getCellHorizontalAlignment();
			verticalAlignment = ht.getCellVerticalAlignment();
			autoWrapping = ht.isCellAutoWrapping();
		}
		if (null != hc) {
			if (null != hc.getCellBackground()) {
				background = hc.getCellBackground();
			}
			if (null != hc.getCellForeground()) {
				foreground = hc.getCellForeground();
			}
			if (null != hc.getCellFont()) {
				setFont(hc.getCellFont());
			}
			if (-1 != hc.getCellHorizontalAlignment()) {
				horizontalAlignment = hc.getCellHorizontalAlignment();
			}
			if (-1 != hc.getCellVerticalAlignment()) {
				verticalAlignment = hc.getCellVerticalAlignment();
			}
		}
		// A selected row keeps the table's selection colours.
		if (!isSelected) {
			setBackground(background);
			setForeground(foreground);
		}
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
		JComponent cell = this;
		if (null != hc && HTableColumn.CellType.TEXT != hc.getCellType() 
				&& HTableColumn.CellType.IMAGE != hc.getCellType() && !rendering) {
			HTableCellEditor editor = editors.get(hc.getCellType());
			if (null == editor) {
				editor = HTableCellEditor.getEditorForCellType(null, hc.getCellType(), null);
				editors.put(hc.getCellType(), editor);
			}
			rendering = true;
			try {
				cell = (JComponent) editor.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
			finally {
				rendering = false;
			}
			cell.setBackground(getBackground());
			cell.setForeground(getForeground());
			cell.setFont(getFont());
		}
		else if (autoWrapping && !"".equals(getText())) {
			// HTML text as wide as the cell wraps at that width; a row too low for it is made
			// higher (through the HTable, so the row header follows).
			setText("<html><body width=\"" 
					+ (c.getWidth() - getInsets().left - getInsets().right) + "\">" 
					+ getText().replace("&", "&amp;").replace("<", "&lt;") + "</html>");
			int height = getPreferredSize().height;
			if (table.getRowHeight(row) < height) {
				if (null != ht) {
					ht.setRowHeight(row, height);
				}
				else {
					table.setRowHeight(row, height);
				}
			}
		}
		return cell;
	}
}
