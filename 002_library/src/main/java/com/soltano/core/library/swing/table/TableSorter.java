package com.soltano.core.library.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A TableModel that shows the rows of another TableModel sorted by one or
 * more of its columns. A click on a column header of the table header it
 * is given cycles that column through ascending, descending and unsorted;
 * with Ctrl held the other columns keep their sorting, otherwise they are
 * cleared. Column indices here are model indices.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = -2213658424580893263L;

	/**
	 * The sorting of one column: direction -1 descending, 0 unsorted, 1 ascending.
	 */
	public static class Directive {
		public int column;
		public int direction;

		public Directive(int column, int direction) {
			this.column = column;
			this.direction = direction;
		}
	}

	protected static final Directive UNSORTED = new Directive(-1, 0);

	protected TableModel tableModel = null;
	protected JTableHeader tableHeader = null;
	/**
	 * The sorted columns, the first one deciding first.
	 */
	protected List<Directive> sortingColumns = new ArrayList<Directive>();
	/**
	 * The model row of each view row, or null while it must be worked out again.
	 */
	protected Integer[] viewToModel = null;
	protected MouseAdapter headerListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			int viewColumn = tableHeader.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			int column = tableHeader.getTable().convertColumnIndexToModel(viewColumn);
			// unsorted -> ascending -> descending -> unsorted
			int direction = getDirective(column).direction;
			direction = (1 == direction ? -1 : direction + 1);
			if (!e.isControlDown()) {
				sortingColumns.clear();
			}
			setSortingStatus(column, direction);
		}
	};

	public TableSorter(TableModel tableModel, JTableHeader tableHeader) {
		setTableHeader(tableHeader);
		setTableModel(tableModel);
	}

	/**
	 * Sets the model whose rows are sorted; null shows no rows.
	 * @param tableModel the model to sort
	 */
	public void setTableModel(TableModel tableModel) {
		if (null != this.tableModel) {
			this.tableModel.removeTableModelListener(this);
		}
		this.tableModel = tableModel;
		if (null != tableModel) {
			tableModel.addTableModelListener(this);
		}
		viewToModel = null;
		fireTableStructureChanged();
	}

	/**
	 * Sets the header whose clicks sort the rows; null for none.
	 * @param tableHeader the header to listen to
	 */
	public void setTableHeader(JTableHeader tableHeader) {
		if (null != this.tableHeader) {
			this.tableHeader.removeMouseListener(headerListener);
		}
		this.tableHeader = tableHeader;
		if (null != tableHeader) {
			tableHeader.addMouseListener(headerListener);
		}
	}

	/**
	 * Returns the sorting of a column (direction 0 when it is not sorted).
	 * @param column the model index of the column
	 * @return the directive of the column
	 */
	public Directive getDirective(int column) {
		for (Directive d : sortingColumns) {
			if (d.column == column) {
				return d;
			}
		}
		return UNSORTED;
	}

	/**
	 * Sets the sorting of a column: -1 descending, 0 unsorted, 1 ascending.
	 * @param column the model index of the column
	 * @param status the direction
	 */
	public void setSortingStatus(int column, int status) {
		sortingColumns.remove(getDirective(column));
		if (0 != status) {
			sortingColumns.add(new Directive(column, status));
		}
		viewToModel = null;
		fireTableDataChanged();
		if (null != tableHeader) {
			tableHeader.repaint();
		}
	}

	/**
	 * Returns an arrow that shows the sorting of a column, or null if it is
	 * not sorted.
	 * @param column the model index of the column
	 * @param size the height of the arrow in pixels
	 * @return the arrow icon or null
	 */
	public Icon getHeaderRendererIcon(int column, final int size) {
		final int direction = getDirective(column).direction;
		if (0 == direction) {
			return null;
		}
		return new Icon() {
			public int getIconWidth() {
				return size;
			}

			public int getIconHeight() {
				return size;
			}

			public void paintIcon(Component c, Graphics g, int x, int y) {
				// A triangle pointing up for ascending, down for descending.
				int top = (1 == direction ? y + size / 4 : y + size * 3 / 4);
				int bottom = (1 == direction ? y + size * 3 / 4 : y + size / 4);
				g.setColor(null != c ? c.getForeground() : Color.BLACK);
				g.fillPolygon(
						new int[] { x, x + size / 2, x + size }, 
						new int[] { bottom, top, bottom }, 3);
			}
		};
	}

	/**
	 * Returns the model row shown at a view row.
	 * @param viewRow the row as shown
	 * @return the row in the sorted model
	 */
	public int modelIndex(int viewRow) {
		if (sortingColumns.isEmpty()) {
			return viewRow;
		}
		if (null == viewToModel) {
			viewToModel = new Integer[tableModel.getRowCount()];
			for (int i = 0; i < viewToModel.length; i++) {
				viewToModel[i] = i;
			}
			Arrays.sort(viewToModel, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					Iterator<Directive> i = sortingColumns.iterator();
					while (i.hasNext()) {
						Directive d = i.next();
						int result = compareValues(
								tableModel.getValueAt(row1, d.column), 
								tableModel.getValueAt(row2, d.column));
						if (0 != result) {
							return d.direction * result;
						}
					}
					return row1 - row2;
				}
			});
		}
		return viewToModel[viewRow];
	}

	/**
	 * Values of one Comparable class compare naturally, others by their
	 * text; null comes first.
	 */
	@SuppressWarnings("unchecked")
	protected int compareValues(Object o1, Object o2) {
		if (null == o1 || null == o2) {
			return (null == o1 ? 0 : 1) - (null == o2 ? 0 : 1);
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable<Object>) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}

	/*
	 * TableModel
	 */
	public int getRowCount() {
		return (null != tableModel ? tableModel.getRowCount() : 0);
	}

	public int getColumnCount() {
		return (null != tableModel ? tableModel.getColumnCount() : 0);
	}

	public String getColumnName(int column) {
		return tableModel.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return tableModel.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(modelIndex(row), column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		tableModel.setValueAt(value, modelIndex(row), column);
	}

	/*
	 * TableModelListener
	 */
	/**
	 * Changes of the sorted model are passed on as they are while nothing is
	 * sorted; otherwise the order is worked out again and all rows change.
	 */
	public void tableChanged(TableModelEvent e) {
		viewToModel = null;
		if (sortingColumns.isEmpty() || TableModelEvent.HEADER_ROW == e.getFirstRow()) {
			fireTableChanged(new TableModelEvent(
					this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		}
		else {
			fireTableDataChanged();
		}
	}
}
