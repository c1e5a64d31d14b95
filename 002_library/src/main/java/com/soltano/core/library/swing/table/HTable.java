package com.soltano.core.library.swing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class HTable extends JComponent 
	implements 
		PropertyChangeListener, 
		TableModelListener {
	
	private static final long serialVersionUID = -3984607022515986796L;

	/*
	 * Members
	 */
	protected JScrollPane scroll = null;
	protected JTable table = null;
	protected JList headerView = null;
	protected HTableModel model = null;
	/**
	 * These defaults are read from UIManager once, when the HTable is constructed.
	 */
	protected Color columnHeaderBackground = 
		UIManager.getColor("TableHeader.background");
	protected Color columnHeaderForeground = 
		UIManager.getColor("TableHeader.foreground");
	protected Font columnHeaderFont = 
		UIManager.getFont("TableHeader.font");
	protected int columnHeaderHorizontalAlignment = SwingConstants.CENTER;
	protected int columnHeaderVerticalAlignment = SwingConstants.CENTER;
	protected boolean columnHeaderAutoWrapping = true;
	protected Icon columnHeaderSortingIconAscending = null;
	protected Icon columnHeaderSortingIconDescending = null;
	protected Icon columnHeaderSortingIconUnsorted = null;
	protected Color rowHeaderBackground = 
		UIManager.getColor("TableHeader.background");
	protected Color rowHeaderForeground = 
		UIManager.getColor("TableHeader.foreground");
	protected Font rowHeaderFont = 
		UIManager.getFont("TableHeader.font");
	protected int rowHeaderHorizontalAlignment = SwingConstants.CENTER;
	protected int rowHeaderVerticalAlignment = SwingConstants.CENTER;
	protected boolean rowHeaderAutoWrapping = true;
	protected int cellHorizontalAlignment = SwingConstants.LEFT;
	protected int cellVerticalAlignment = SwingConstants.CENTER;
	protected boolean cellAutoWrapping = true;
	/**
	 * Null means no color cycle.
	 */
	protected Color[] rowBackgroundCycle = null;
	/**
	 * Null means the table-wide flag was never set.
	 */
	protected Boolean editable = null;
	
	/**
	 * This is the key to be used inside a data source to indicate the base URI
	 * for the image resources in the model.
	 */
	public static final String baseURI = "HTable.baseURI";

	/**
	 * This constant is added as a client property to the JTable and the 
	 * row header list so that renderers have a way to access the HTable 
	 * object that manages the cell.
	 */
	protected static final String hTable = "HTable.table";
	
	/**
	 * The first column is shoved into this as it is moved to the header  
	 * list view from the table.  This way it can be added back in if 
	 * setRowHeaderVisible(boolean) is called.
	 */
	protected TableColumn columnZero = null;

	/*
	 * Constructors
	 */
	/**
	 * This is the default constructor where all of the internal
	 * members are established including the scroll pane and the
	 * actual table.
	 */
	public HTable() {
		init();
	}
	
	/*
	 * Overridden Methods
	 */
	/**
	 * Only the scroll pane may be added to this component.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		// Any other component passed to add is silently ignored, so the layout only ever holds the
		// scroll pane.
		if (comp == scroll) {
			super.addImpl(comp, constraints, index);
		}
	}
	
	/*
	 * Methods
	 */
	/**
	 * Initialize the component and the scroll pane.
	 */
	protected void init() {
		setOpaque(true);
		setLayout(new BorderLayout());
		super.setBackground(UIManager.getColor("Table.background"));
		scroll = new JScrollPane();
		add(scroll, BorderLayout.CENTER);
		table = new JTable() {
			private static final long serialVersionUID = 7120148843381368616L;

			// JTable normally installs its header into an enclosing JScrollPane when it is added
			// there. These no-ops leave that to init and setColumnHeaderVisible, so a hidden
			// column header stays hidden when the table is added or removed again.
			protected void configureEnclosingScrollPane() { }
			protected void unconfigureEnclosingScrollPane() { }
		};
		// Columns come only from addHTableColumn. If this were true, setModel would rebuild plain
		// TableColumns from the model, dropping the HTableColumn settings, and the casts in
		// getHTableColumns and getColumn would fail.
		table.setAutoCreateColumnsFromModel(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Lets renderers find this HTable from the JTable or from the header list.
		table.putClientProperty(hTable, this);
		table.setDefaultRenderer(Object.class, new HTableCellRenderer());
		scroll.setViewportView(table);
		scroll.setColumnHeaderView(table.getTableHeader());
		Border border = UIManager.getBorder("Table.scrollPaneBorder");
		if (null != border) {
			scroll.setBorder(border);
		}
		headerView = new JList();
		// -1 makes the JList measure each row through the renderer, so every header cell can take
		// the height of its table row.
		headerView.setFixedCellHeight(-1);
		headerView.setFixedCellWidth(-1);
		headerView.setOpaque(false);
		headerView.putClientProperty(hTable, this);
		headerView.setCellRenderer(new HeaderCellRenderer());
		table.getTableHeader().setDefaultRenderer(new HeaderCellRenderer());
		// Selection flows from the header list to the table. A selected header row selects the
		// same table row, and no selection (-1) clears the table selection. Nothing here copies
		// table selection back to the list.
		headerView.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int r = headerView.getSelectedIndex();
				if (r < 0) {
					table.getSelectionModel().clearSelection();
				}
				else {
					table.getSelectionModel().setSelectionInterval(r, r);
				}
			}
		});
	}

	/**
	 * Part of the PropertyChangeListener
	 * @param e the event that has the property that has changed info.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (e.getSource() instanceof HTableColumn) {
			// Forwarded with null old and new values. PropertyChangeSupport still fires when both
			// are null, so listeners such as the model hear every column editability change.
			if (e.getPropertyName().equals("editable")) {
				firePropertyChange("editable", null, null);
			}
			else if (e.getPropertyName().equals("sortState")) {
				HTableColumn c = (HTableColumn) e.getSource();
				TableSorter ts = (TableSorter) table.getModel();
				if (null != ts) {
					ts.setSortingStatus(c.getModelIndex(), 
									((Integer) e.getNewValue()).intValue());
				}
			}
		}
		// Every change from a column relayouts and repaints the whole component.
		invalidate();
		repaint();
	}

	/**
	 * This will add a column to the end of the set of columns
	 * in the table currently.  If the row header is currently
	 * visible and no column zero is held yet, a column with model
	 * index 0 is kept aside as the row header column instead.
	 * @param c the column to add
	 */
	public void addHTableColumn(HTableColumn c) {
		if (null == c.getHeaderRenderer()) {
			c.setHeaderRenderer(new HeaderCellRenderer());
		}
		// Without a model yet, the column's editable setting is not passed to a model here.
		if (null != model && null != c.getEditable()) {
			model.setColumnEditable(c.getModelIndex(), c.getEditable());
		}
		// While the row header is shown, the first model-index-0 column is kept aside instead of
		// added. It is not in the table's column model; its values show in the header list.
		c.addPropertyChangeListener(this);
		if (null == columnZero && 0 == c.getModelIndex() && getRowHeaderVisible()) {
			columnZero = c;
		}
		else {
			table.addColumn(c);
		}
	}
	
	/**
	 * This will return the current collection of table columns
	 * in this component.
	 * @return a List of HTableColumns that make up this table
	 */
	public List<HTableColumn> getHTableColumns() {
		// Every column in the column model must be an HTableColumn. The held-aside column zero is
		// not included.
		List<HTableColumn> columns = new LinkedList<HTableColumn>();
		Enumeration<TableColumn> e = table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			columns.add((HTableColumn) e.nextElement());
		}
		return columns;
	}

	/**
	 * This will look for a given column that maps to the
	 * provided modelIndex, and return that column if it
	 * exists.
	 * @param modelIndex the model index to look for
	 * @return the column if found or null if not found
	 */
	public HTableColumn getColumn(int modelIndex) {
		HTableColumn retVal = null;
		Enumeration<TableColumn> e = table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			HTableColumn c = (HTableColumn) e.nextElement();
			if (c.getModelIndex() == modelIndex) {
				retVal = c;
				break;
			}
		}
		return retVal;
	}

	/**
	 * This will remove all rows from the current model, and
	 * will also remove all of the columns from the table.
	 */
	public void clearTable() {
		// Needs a model to be set, since getModel() is null before setModel. Rows are removed from
		// the front until none remain.
		while (getModel().getRowCount() > 0) {
			getModel().removeRow(0);
		}
		// getHTableColumns returns a new list, so removing columns while iterating it is allowed.
		// The held-aside column zero is kept.
		Iterator<HTableColumn> i = getHTableColumns().iterator();
		while (i.hasNext()) {
			HTableColumn c = i.next();
			removeHTableColumn(c);
		}
	}

	/**
	 * Removes an HTableColumn from the table and removes 
	 * the HTable as a PropertyChangeListener
	 * @param c the column to remove
	 */
	public void removeHTableColumn(HTableColumn c) {
		c.removePropertyChangeListener(this);
		table.removeColumn(c);
	}

	/**
	 * Returns the List used inside the JScrollPane as the 
	 * Row Header View.
	 * @return the JList used in the row header view of the JSCrollPane
	 */
	public JList getHeaderView() {
		return headerView;
	}

	/**
	 * Returns the JTable inside this HTable.
	 * @return the JTable shown inside the JScrollPane
	 */
	public JTable getTable() {
		return table;
	}
	
	/**
	 * Returns an array of the columns in the table.
	 * @return an array of the columns in the table in 
	 * whatever their index happens to be as defined by
	 * the Enumeration from the TableColumnModel of 
	 * the table.
	 */
	public TableColumn[] getTableColumns() {
		Enumeration<TableColumn> e = table.getColumnModel().getColumns();
		List<TableColumn> columns = new ArrayList<TableColumn>(
										table.getColumnCount());
		while (e.hasMoreElements()) {
			columns.add(e.nextElement());
		}
		return columns.toArray(new TableColumn[0]);
	}

	/**
	 * This will add a ListSelectionListener to the ListSelectionModel
	 * for the table.
	 * @param l the listener to add
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		table.getSelectionModel().addListSelectionListener(l);
	}

	/**
	 * This will remove a ListSelectionListener from the ListSelectionModel
	 * for the table if it is there to do so.
	 * @param l the listener to remove
	 */
	public void removeListSelectionListener(ListSelectionListener l) {
		table.getSelectionModel().removeListSelectionListener(l);
	}
	
	/**
	 * This will add a TableModelListener to the current table model.
	 * @param l the listener to add to the model
	 */
	public void addTableModelListener(TableModelListener l) {
		// Listeners go to the table's current model. Before setModel that is the JTable's initial
		// model, which setModel replaces.
		table.getModel().addTableModelListener(l);
	}
	
	/**
	 * This will remove a TableModelListener from the current table model
	 * if it exists in the list of listeners.
	 * @param l the listener to remove
	 */
	public void removeTableModelListener(TableModelListener l) {
		table.getModel().removeTableModelListener(l);
	}

	/**
	 * Sets the background for the component and table.
	 * @param background the new background color
	 */
	public void setBackground(Color background) {
		super.setBackground(background);
		table.setBackground(background);
	}
	
	/**
	 * Sets the font for this component and the table.
	 * @param font the new font for the HTable
	 */
	public void setFont(Font font) {
		super.setFont(font);
		table.setFont(font);
	}

	/**
	 * Sets the foreground for this component and the table
	 * within the JScrollPane
	 * @param foreground the new foreground color
	 */
	public void setForeground(Color foreground) {
		super.setForeground(foreground);
		table.setForeground(foreground);
	}

	/**
	 * Returns true if the contents of the cells that might not fit
	 * in the width of the table should be wrapped.  The default is 
	 * true.
	 * @return true if the text will wrap in each cell
	 */
	public boolean isCellAutoWrapping() {
		return cellAutoWrapping;
	}

	/**
	 * Sets the flag to indicate that the contents of the cells of the
	 * table should auto wrap if those contents cannot fit in the 
	 * boundaries of the cell.
	 * @param cellAutoWrapping the flag to set for cell wrapping
	 */
	public void setCellAutoWrapping(boolean cellAutoWrapping) {
		this.cellAutoWrapping = cellAutoWrapping;
		invalidate();
		repaint();
	}

	/**
	 * Returns the default horizontal alignment for cells within the
	 * table.
	 * @return the horizontal alignment for the default cell renderer
	 * @see javax.swing.SwingConstants
	 */
	public int getCellHorizontalAlignment() {
		return cellHorizontalAlignment;
	}

	/**
	 * Sets the default horizontal cell alignment for cells within the
	 * table.
	 * @param cellHorizontalAlignment the horizontal alignment
	 * @see javax.swing.SwingConstants
	 */
	public void setCellHorizontalAlignment(int cellHorizontalAlignment) {
		this.cellHorizontalAlignment = cellHorizontalAlignment;
		invalidate();
		repaint();
	}

	/**
	 * Returns the default vertical alignment in the cells of the table.
	 * By default this alignment is SwingConstants.CENTER
	 * @return the default vertical alignment for each cell in the table
	 * @see javax.swing.SwingConstants
	 */
	public int getCellVerticalAlignment() {
		return cellVerticalAlignment;
	}

	/**
	 * Sets the default vertical cell alignment for cells within the
	 * table.
	 * @param cellVerticalAlignment the new vertical alignment
	 * @see javax.swing.SwingConstants
	 */
	public void setCellVerticalAlignment(int cellVerticalAlignment) {
		this.cellVerticalAlignment = cellVerticalAlignment;
		invalidate();
		repaint();
	}

	/**
	 * This returns true if the contents of the column header should auto 
	 * wrap when the text cannot fit in the boundaries of the column.  
	 * The default is true.
	 * @return true if the text of the header loads should auto wrap
	 */
	public boolean isColumnHeaderAutoWrapping() {
		return columnHeaderAutoWrapping;
	}

	/**
	 * Sets the columnHeaderAutoWrapping flag to indicate if the text
	 * of the header loads should auto wrap or not if the text cannot fit
	 * in the provided width.
	 * @param columnHeaderAutoWrapping the new flag to set for column 
     * 		  header text auto wrapping
	 */
	public void setColumnHeaderAutoWrapping(boolean columnHeaderAutoWrapping) {
		this.columnHeaderAutoWrapping = columnHeaderAutoWrapping;
		invalidate();
		repaint();
	}
	
	/**
	 * This returns the background color to be used by the column header
	 * in the JScrollPane.  This color will override the color set as a 
	 * default column header color in the UIManager, but not one set
	 * in a column.
	 * @return the column header background color
	 */
	public Color getColumnHeaderBackground() {
		return columnHeaderBackground;
	}
	
	/**
	 * Sets the background color for the column header.
	 * @param columnHeaderBackground the column header background
	 */
	public void setColumnHeaderBackground(Color columnHeaderBackground) {
		this.columnHeaderBackground = columnHeaderBackground;
		invalidate();
		repaint();
	}
	
	/**
	 * This returns the font being used for the column headers
	 * of the table.  This will be the default font unless 
	 * overridden on a column by column basis.
	 * @return the column header font
	 */
	public Font getColumnHeaderFont() {
		return columnHeaderFont;
	}
	
	/**
	 * Sets the font for the column header.
	 * @param columnHeaderFont the new columnHeaderFont
	 */
	public void setColumnHeaderFont(Font columnHeaderFont) {
		// Null restores the look-and-feel default rather than clearing the font.
		this.columnHeaderFont = 
			(null != columnHeaderFont 
				? columnHeaderFont 
				: UIManager.getFont("TableHeader.font"));
		invalidate();
		repaint();
	}
	
	/**
	 * This returns the foreground color used on the column
	 * headers of the table.  This will be the default foreground
	 * color that is overridden on a column by column basis.
	 * @return the column header foreground color
	 */
	public Color getColumnHeaderForeground() {
		return columnHeaderForeground;
	}
	
	/**
	 * Sets the column header foreground color.
	 * @param columnHeaderForeground
	 */
	public void setColumnHeaderForeground(Color columnHeaderForeground) {
		this.columnHeaderForeground = columnHeaderForeground;
		invalidate();
		repaint();
	}

	/**
	 * Returns the default horizontal alignment for the column header in
	 * the HTable.
	 * @return the default horizontal alignment
	 */
	public int getColumnHeaderHorizontalAlignment() {
		return columnHeaderHorizontalAlignment;
	}

	/**
	 * Sets the default horizontal alignment to be used by the column header.
	 * @param columnHeaderHorizontalAlignment the horizontal alignment to set
	 */
	public void setColumnHeaderHorizontalAlignment(
			int columnHeaderHorizontalAlignment) {
		this.columnHeaderHorizontalAlignment = columnHeaderHorizontalAlignment;
		invalidate();
		repaint();
	}

	/**
	 * Returns an Icon to be used for the ascending status of the column headers.
	 * @return the Icon to use for ascending in column header
	 */
	public Icon getColumnHeaderSortingIconAscending() {
		return columnHeaderSortingIconAscending;
	}

	/**
	 * This will set the ascending icon to be used.  If this is not set, and the model
	 * supports TableSorter, the default values will be used instead.
	 * @param columnHeaderSortingIconAscending
	 */
	public void setColumnHeaderSortingIconAscending(
			Icon columnHeaderSortingIconAscending) {
		this.columnHeaderSortingIconAscending = columnHeaderSortingIconAscending;
		invalidate();
		repaint();
	}

	/**
	 * This will return descending sorting icon
	 * @return the Icon to use for the descending sort in column headers
	 */
	public Icon getColumnHeaderSortingIconDescending() {
		return columnHeaderSortingIconDescending;
	}

	/**
	 * This will set the descending sort icon to use in the column headers
	 * @param columnHeaderSortingIconDescending the descending icon
	 */
	public void setColumnHeaderSortingIconDescending(
			Icon columnHeaderSortingIconDescending) {
		this.columnHeaderSortingIconDescending = columnHeaderSortingIconDescending;
		invalidate();
		repaint();
	}

	/**
	 * This will get the unsorted Icon to use in column headers
	 * @return the Icon to use for the unsorted column headers
	 */
	public Icon getColumnHeaderSortingIconUnsorted() {
		return columnHeaderSortingIconUnsorted;
	}

	/**
	 * This will set the Icon to use and display for the unsorted columns.
	 * @param columnHeaderSortingIconUnsorted the new Icon
	 */
	public void setColumnHeaderSortingIconUnsorted(
			Icon columnHeaderSortingIconUnsorted) {
		this.columnHeaderSortingIconUnsorted = columnHeaderSortingIconUnsorted;
		invalidate();
		repaint();
	}

	/**
	 * Returns the vertical alignment for each cell in the column header.
	 * @return the default vertical alignment for each header cell
	 */
	public int getColumnHeaderVerticalAlignment() {
		return columnHeaderVerticalAlignment;
	}
	
	/**
	 * Sets the columnHeaderVerticalAlignment to be used for the
	 * default header renderer in this component.
	 * @param columnHeaderVerticalAlignment the new default vertical alignment
	 */
	public void setColumnHeaderVerticalAlignment(int columnHeaderVerticalAlignment) {
		this.columnHeaderVerticalAlignment = columnHeaderVerticalAlignment;
		invalidate();
		repaint();
	}
	
	/**
	 * This will return true if the column header in the JScrollPane of 
	 * this component is visible.  The default is true.
	 * @return true if the column header in the scroller is visible
	 */
	public boolean getColumnHeaderVisible() {
		// Visible means the column header viewport holds a view. Hiding sets that view to null but
		// keeps the viewport.
		if (null != scroll.getColumnHeader()) {
			if (null != scroll.getColumnHeader().getView()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the visibility of the column of the JScrollPane within 
	 * this component.
	 * @param visible true if the column header is to be visible
	 */
	public void setColumnHeaderVisible(boolean visible) {
		if (visible) {
			JViewport vp = scroll.getColumnHeader();
			// With no viewport at all, the header is left hidden.
			if (null == vp) {
				return;
			}
			Component view = vp.getView();
			if (null != view && view == table.getTableHeader()) {
				return;
			}
			scroll.setColumnHeaderView(table.getTableHeader());
		}
		else {
			scroll.setColumnHeaderView(null);
		}
	}
	
	/**
	 * Returns the editable flag of this table, or null if it
	 * has never been set.
	 * @return the editable flag or null if not set
	 */
	public Boolean getEditable() {
		return editable;
	}
	
	/**
	 * Sets the editable flag of this table and fires an
	 * "editable" property change.
	 * @param editable true if this is editable or not.
	 */
	public void setEditable(boolean editable) {
		Boolean oldValue = this.editable;
		// Equal non-null old and new values fire no event. The first call always fires, since the
		// old value is null.
		this.editable = Boolean.valueOf(editable);
		this.firePropertyChange("editable", oldValue, this.editable);
	}
	
	/**
	 * Returns the current model, or null if none has been set.
	 * @return the model
	 */
	public HTableModel getModel() {
		return model;
	}
	
	/**
	 * Sets the model to be used by this table.  The model is wrapped
	 * in a TableSorter that is installed on the table and on the row
	 * header view, and the model is registered as a property change
	 * listener of this component.
	 * @param model the model to be used to display data
	 */
	public void setModel(HTableModel model) { 
		TableSorter ts = null;
		// An existing TableSorter is reused only with a non-null new model. It is detached from
		// the header and from this listener so both can be attached again below without duplicate
		// registration.
		if (null != model) {
			if (table.getModel() instanceof TableSorter) {
				ts = (TableSorter) table.getModel();
				ts.setTableHeader(null);
				table.getModel().removeTableModelListener(this);
			}
			// Keeps this component from listening to the raw model as well as the sorter, so only
			// sorter events reach tableChanged.
			model.removeTableModelListener(this);
		}
		HTableModel oModel = this.model;
		this.model = model;
		// A null model gets a new TableSorter around null.
		if (null == ts) {
			ts = new TableSorter(model, table.getTableHeader());
		}
		else {
			ts.setTableModel(model);
			ts.setTableHeader(table.getTableHeader());
		}
		ts.addTableModelListener(this);
		table.setModel(ts);
		// The header list reads the sorter, so row headers follow the table's sorted order.
		headerView.setModel(new HListModel(ts));
		// The model listens to this component's property changes ("editable", "rowHeaderVisible",
		// "model"). It is added before the "model" event, so the new model receives that event
		// too.
		addPropertyChangeListener(model);
		firePropertyChange("model", oModel, model);
	}
	
	/**
	 * This will get the colors to be used for the row background of the
	 * table.
	 * @return the background cycle of colors to use to alternate colors
     * 		   in the background of the rows.
	 */
	public Color[] getRowBackgroundCycle() {
		return rowBackgroundCycle;
	}
	
	/**
	 * This method sets a cycle of colors to use for the row backgrounds.
	 * @param rowBackgroundCycle the new array of colors to define the 
     * 		  cycle (set to null to clear)
	 */
	public void setRowBackgroundCycle(Color[] rowBackgroundCycle) {
		this.rowBackgroundCycle = rowBackgroundCycle;
		invalidate();
		repaint();
	}

	/**
	 * This returns true if the contents of the row header cells that 
	 * might not fit should be wrapped.  The default is true.
	 * @return true if row header text is to wrap
	 */
	public boolean isRowHeaderAutoWrapping() {
		return rowHeaderAutoWrapping;
	}

	/**
	 * Sets whether row header contents are to auto wrap or not.
	 * @param rowHeaderAutoWrapping
	 */
	public void setRowHeaderAutoWrapping(boolean rowHeaderAutoWrapping) {
		this.rowHeaderAutoWrapping = rowHeaderAutoWrapping;
		invalidate();
		repaint();
	}

	/**
	 * Returns the background color used by the row header view.
	 * @return the color used for the row header view background
	 */
	public Color getRowHeaderBackground() {
		return rowHeaderBackground;
	}

	/**
	 * Sets the background color used by the row header view.
	 * @param rowHeaderBackground the background for the row header view.
	 */
	public void setRowHeaderBackground(Color rowHeaderBackground) {
		this.rowHeaderBackground = rowHeaderBackground;
		invalidate();
		repaint();
	}

	/**
	 * Returns the font to be used in the row header view cells.
	 * @return the font for cells of the row header view
	 */
	public Font getRowHeaderFont() {
		return rowHeaderFont;
	}

	/**
	 * Sets the font used for the cells in the row header view
	 * @param rowHeaderFont the font to set
	 */
	public void setRowHeaderFont(Font rowHeaderFont) {
		this.rowHeaderFont = 
			(null != rowHeaderFont 
				? rowHeaderFont 
				: UIManager.getFont("TableHeader.font"));
		invalidate();
		repaint();
	}

	/**
	 * Returns the foreground color of the row header view.
	 * @return the foreground used for the row header view
	 */
	public Color getRowHeaderForeground() {
		return rowHeaderForeground;
	}

	/**
	 * Sets the foreground color to use for the row header view cells.
	 * @param rowHeaderForeground the foreground color to set
	 */
	public void setRowHeaderForeground(Color rowHeaderForeground) {
		this.rowHeaderForeground = rowHeaderForeground;
		invalidate();
		repaint();
	}

	/**
	 * Returns the horizontal alignment of the row header view cells.
	 * @return the horizontal alignment of the row header view
	 */
	public int getRowHeaderHorizontalAlignment() {
		return rowHeaderHorizontalAlignment;
	}

	/**
	 * Sets the horizontal alignment to use for the row header view.
	 * @param rowHeaderHorizontalAlignment the horizontal alignment
	 */
	public void setRowHeaderHorizontalAlignment(int rowHeaderHorizontalAlignment) {
		this.rowHeaderHorizontalAlignment = rowHeaderHorizontalAlignment;
		invalidate();
		repaint();
	}

	/**
	 * Returns the vertical alignment of the cells in the row header view.
	 * @return the vertical alignment of the row header view
	 */
	public int getRowHeaderVerticalAlignment() {
		return rowHeaderVerticalAlignment;
	}

	/**
	 * Sets the vertical alignment of the cells for the row header view.
	 * @param rowHeaderVerticalAlignment the vertical alignment to set
	 */
	public void setRowHeaderVerticalAlignment(int rowHeaderVerticalAlignment) {
		this.rowHeaderVerticalAlignment = rowHeaderVerticalAlignment;
		invalidate();
		repaint();
	}
	
	/**
	 * This method returns true if the row header view is visible.
	 * @return true if the row header view is visible
	 */
	public boolean getRowHeaderVisible() {
		if (null != scroll.getRowHeader()) {
			if (null != scroll.getRowHeader().getView()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * This method sets the visibility of the row header view.
	 * @param visible true if the row header view is to be visible
	 */
	public void setRowHeaderVisible(boolean visible) {
		boolean oldValue = getRowHeaderVisible();
		// No event fires and no column moves when the state is unchanged.
		if (visible == getRowHeaderVisible()) {
			return;
		}
		if (visible) {
			// Takes the column of model index 0, wherever it is shown. With no columns, columnZero
			// stays as it was, so addHTableColumn can later hold aside a model-index-0 column.
			if (table.getColumnCount() > 0) {
				columnZero = getColumn(0);
				table.removeColumn(columnZero);
			}
			scroll.setRowHeaderView(headerView);
		}
		else {
			if (null != columnZero) {
				// addColumn appends at the end, so the column is moved back to view position 0.
				table.getColumnModel().addColumn(columnZero);
				table.getColumnModel().moveColumn(
						table.getColumnModel().getColumnCount()-1, 0);
				columnZero = null;
			}
			scroll.setRowHeaderView(null);
		}
		firePropertyChange(
				"rowHeaderVisible", oldValue, visible);
	}
	
	/**
	 * This returns the policy for the JScrollPane of the horizontal 
	 * scroll bar.
	 * @return the policy for the horizontal scrollbarpolicy
	 * @see javax.swing.JScrollPane
	 */
	public int getHorizontalScrollBarPolicy() {
		return scroll.getHorizontalScrollBarPolicy();
	}
	
	/**
	 * This returns the policy for the JScrollPane of the vertical 
	 * scroll bar.
	 * @return the policy for the vertical scrollbar policy
	 * @see javax.swing.JScrollPane
	 */
	public int getVerticalScrollBarPolicy() {
		return scroll.getVerticalScrollBarPolicy();
	}

	/**
	 * For the table inside the JScrollPane, this will set the 
	 * horizontal scroll bar policy.
	 * @param policy for the horizontal scroll bar policy
	 * @see javax.swing.JScrollPane
	 * @see javax.swing.JTable
	 */
	public void setHorizontalScrollBarPolicy(int policy) {
		scroll.setHorizontalScrollBarPolicy(policy);
	}

	/**
	 * This sets the amount of space between cells.
	 * @param intercellSpacing the space between cells in a Dimension object
	 * @see javax.swing.JTable
	 */
	public void setIntercellSpacing(Dimension intercellSpacing) {
		table.setIntercellSpacing(intercellSpacing);
	}
	
	/**
	 * For the table inside the JScrollPane, this will set the 
	 * vertical scroll bar policy.
	 * @param policy for the vertical scroll bar policy
	 * @see javax.swing.JScrollPane
	 * @see javax.swing.JTable
	 */
	public void setVerticalScrollBarPolicy(int policy) {
		scroll.setVerticalScrollBarPolicy(policy);
	}
	
	/**
	 * This gets the AutoCreateColumnsFromModel property from the table
	 * @return the AutoCreateColumnsFromModel property from the table
	 * @see javax.swing.JTable
	 */
	public boolean getAutoCreateColumnsFromModel() {
		return table.getAutoCreateColumnsFromModel();
	}

	/**
	 * This method returns the type of JTable auto resize mode of the table.
	 * @return int indicating the type of JTable auto resize mode
	 * @see javax.swing.JTable
	 */
	public int getAutoResizeMode() {
		return table.getAutoResizeMode();
	}
	
	/**
	 * Returns the color of the gridlines if the showGrid property is set to 
	 * true.
	 * @return the Color of the gridlines
	 * @see javax.swing.JTable
	 */
	public Color getGridColor() {
		return table.getGridColor();
	}

	/**
	 * Returns the amount of space between cells
	 * @return the Dimension object describing the space between the cells
	 * @see javax.swing.JTable
	 */
	public Dimension getIntercellSpacing() {
		return table.getIntercellSpacing();
	}
	
	/**
	 * Returns the row height to use for each row unless it has a specific 
	 * row height
	 * @return the default height of each row
	 * @see javax.swing.JTable
	 */
	public int getRowHeight() {
		return table.getRowHeight();
	}
	
	/**
	 * This returns the row height for the row in the table at the 
     * provided integer offset.
	 * @param row the index of the row to get
	 * @return the height of the request row
	 * @see javax.swing.JTable
	 */
	public int getRowHeight(int row) {
		return table.getRowHeight(row);
	}
	
	/**
	 * This returns the index of the currently selected row of the table.
	 * @return int specifying the index of the row selected
	 * @see javax.swing.JTable
	 */
	public int getSelectedRow() {
		return table.getSelectedRow();
	}
	
	/**
	 * This returns the background color for the selected cell.
	 * @return the color of the background
	 * @see javax.swing.JTable
	 */
	public Color getSelectionBackground() {
		return table.getSelectionBackground();
	}

	/**
	 * This returns the color of the text for the selected cell.
	 * @return the color of the Text
 	 * @see javax.swing.JTable
	 */
	public Color getSelectionForeground() {
		return table.getSelectionForeground();
	}

	/**	
	 * This gets a boolean indicating if the horizontal lines should be 
     * shown in the table.
	 * @return true if horizontal lines will be drawn
	 * @see javax.swing.JTable
	 */
	public boolean getShowHorizontalLines() {
		return table.getShowHorizontalLines();
	}
	
	/**	
	 * This gets a boolean indicating if the vertical lines should be 
     * shown in the table.
	 * @return true if vertical lines will be drawn
	 * @see javax.swing.JTable
	 */
	public boolean getShowVerticalLines() {
		return table.getShowVerticalLines();
	}

	/**
	 * Sets if auto create columns from model
 	 * @param autoCreate set to true or false
 	 * @see javax.swing.JTable
	 */
	public void setAutoCreateColumnsFromModel(boolean autoCreate) {
		table.setAutoCreateColumnsFromModel(autoCreate);
	}

	/**
	 * Sets the auto resize mode
	 * @param mode the mode to set the auto resize to
 	 * @see javax.swing.JTable
 	 * @see javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS
	 */
	public void setAutoResizeMode(int mode) {
		table.setAutoResizeMode(mode);
	}

	/**
	 * This sets the color of the gridlines a Color object
	 * @param color the color to draw the gridlines with
 	 * @see javax.swing.JTable
	 */
	public void setGridColor(Color color) {
		table.setGridColor(color);
	}
	
	/**
	 * This sets the height of the given row.  The row header view
	 * is refreshed as well.
	 * @param row the index of the row to set the height.
	 * @param rowHeight the height of the row
	 * @see javax.swing.JTable
	 */
	public void setRowHeight(int row, int rowHeight) {
		table.setRowHeight(row, rowHeight);
		// The header list caches its row heights. Firing a contents change makes it measure the
		// rows again and follow the new table heights.
		if (headerView.getModel() instanceof HListModel) {
			((HListModel) headerView.getModel()).refresh();
		}
		invalidate();
		repaint();
	}
	
	/**
	 * This sets the height of the rows rendered by this Table.  The 
	 * row header view is refreshed as well.
	 * @param rowHeight the height of the row
	 * @see javax.swing.JTable
	 */
	public void setRowHeight(int rowHeight) {
		table.setRowHeight(rowHeight);
		if (headerView.getModel() instanceof HListModel) {
			((HListModel) headerView.getModel()).refresh();
		}
		invalidate();
		repaint();
	}
	
	/**
	 * Sets the selection to be between two rows in the table.
	 * @param index0 one index in the range.
	 * @param index1 a second index in the range.
	 * @see javax.swing.JTable
	 */
	public void setRowSelectionInterval(int index0, int index1) {
		table.setRowSelectionInterval(index0, index1);
	}

	/**
	 * Sets the background color of the selected cells to the color 
     * passed in as a Color object
	 * @param selectionBackground the color to paint the Background of
     * 		  selected rows with
	 * @see javax.swing.JTable
	 */
	public void setSelectionBackground(Color selectionBackground) {
		table.setSelectionBackground(selectionBackground);
	}

	/**	
	 * Sets the foreground color of the selected cells.
	 * @param selectionForeground the color to paint the Text of the selected
     * 		  field with
	 * @see javax.swing.JTable
	 */
	public void setSelectionForeground(Color selectionForeground) {
		table.setSelectionForeground(selectionForeground);
	}

	
	/**
	 * Sets the Selection mode
	 * @param mode the mode to set the selection model to
	 * @see javax.swing.JTable
	 */
	public void setSelectionMode(int mode) {
		table.setSelectionMode(mode);
	}

	/**
	 * This just sets the showGrid property.
	 * @param show indicates whether to draw gridlines.
	 * @see javax.swing.JTable
	 */
	public void setShowGrid(boolean show) {
		table.setShowGrid(show);
	}
	
	/**
	 * Sets the showHorizontalLines property.
	 * @param showHorizontalLines set to true to show horizontal lines.
	 * @see javax.swing.JTable
	 */
	public void setShowHorizontalLines(boolean showHorizontalLines) {
		table.setShowHorizontalLines(showHorizontalLines);
	}

	/**
	 * Sets the showVerticalLines property.
	 * @param showVerticalLines set to true to show vertical lines
	 * @see javax.swing.JTable
	 */
	public void setShowVerticalLines(boolean showVerticalLines) {
		table.setShowVerticalLines(showVerticalLines);
	}
	
	/**
	 * This demonstrates the use of this component with a few 
	 * simple pieces of data (String[][] most specifically).
	 * @param args typical args.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setSize(new Dimension(640, 480));
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		HTable ht = new HTable();
		f.getContentPane().add(ht, BorderLayout.CENTER);
		String[] columns = new String[] {
				"One", 
				"Two Column Header That Needs Wrapped", 
				"Three", 
				"Four", 
				"Five", 
				"Six",
				"Seven",
				"Eight",
				"Nine",
				"Ten",
				"Eleven"};
		Color[] background = new Color[] {
				Color.BLUE, 
				Color.red, 
				Color.green, 
				Color.white, 
				Color.yellow, };
		Color[] foreground = new Color[] {
				Color.red, 
				Color.green, 
				Color.magenta, 
				Color.cyan, 
				Color.darkGray, };
		int[] ha = new int[] {
				SwingConstants.LEFT, 
				SwingConstants.CENTER, 
				SwingConstants.RIGHT,
				SwingConstants.CENTER,
				SwingConstants.LEFT,
		};
		int[] va = new int[] {
				SwingConstants.TOP, 
				SwingConstants.CENTER, 
				SwingConstants.BOTTOM,
				SwingConstants.CENTER,
				SwingConstants.TOP,
		};
		Font[] fonts = new Font[] {
				Font.decode("Times-Plain-12"), 
				Font.decode("Times-Italic-14"), 
				Font.decode("Times-Bold-16"), 
				Font.decode("Times-Italic-18"), 
				Font.decode("Times-Plain-20"), };
		HTableColumn.CellType[] ct = new HTableColumn.CellType[] { 
				HTableColumn.CellType.TEXT,
				HTableColumn.CellType.TEXT,
				HTableColumn.CellType.BUTTON,
				HTableColumn.CellType.CHECKBOX,
				HTableColumn.CellType.COMBO,
				HTableColumn.CellType.SLIDER,
				HTableColumn.CellType.SPINNER,
				HTableColumn.CellType.SLIDERTEXT,
				HTableColumn.CellType.COMBOBUTTON,
				HTableColumn.CellType.SLIDERBUTTON,
				HTableColumn.CellType.TEXTBUTTON,
		};
		// With one entry, the modulo makes every column editable. The table-wide flag is set to
		// false at the end.
		boolean[] editable = new boolean[] {true};
		for (int i = 0; i < columns.length; i++) {
			HTableColumn c = new HTableColumn();
			// The modulo cycles each style array over all eleven columns.
			c.setCellType(ct[i%ct.length]);
			c.setHeaderValue(columns[i]);
			c.setHeaderBackground(background[i%background.length]);
			c.setHeaderForeground(foreground[i%foreground.length]);
			c.setHeaderFont(fonts[i%fonts.length]);
			c.setHeaderHorizontalAlignment(ha[i%ha.length]);
			c.setHeaderVerticalAlignment(va[i%va.length]);
			c.setEditable(editable[i%editable.length]);
			c.setCellBackground(
					background[i%background.length].darker().darker());
			c.setCellForeground(
					foreground[i%foreground.length].brighter().brighter());
			c.setCellFont(fonts[i%fonts.length]);
			c.setCellHorizontalAlignment(ha[i%ha.length]);
			c.setCellVerticalAlignment(va[i%va.length]);
			c.addHTableColumnListener(new HTableColumnListener() {
				public void columnEventOccurred(HTableColumnEvent e) {
					System.out.println("Column Event Occurred: Column: "+
								((TableColumn)e.getSource()).getHeaderValue()+
								" Event: "+e.getCause());
				}
			});
			c.setModelIndex(i);
			ht.addHTableColumn(c);
		}
		HTableModel model = new HTableModel();
		String data[][] = new String[][]  {
				{"Row One Long", 
					"C11 really long cell that needs wrapped", 
					"C12", 
					"C13", 
					"C14", 
					"C15",
					"C16",
					"C17",
					"C18",
					"Combo;Button",
					"14;Slider",
					"Text;Button",
			},
				{"Row Two Longer", "C21", "C22", "C23", "C24", "C25", "C26", "C27", "C28", "Combo;Button", "0;Slider", "Text;Button"},
				{"Row Three Longest", "C31", "C32", "C33", "C34", "C35", "C36", "C37", "C38", "Combo;Button", "-14;Slider", "Text;Button"},
				{"Row Four Really Longest", "C41", "C42", "C43", "C44", "C45", "C46", "C47", "C48", "Combo;Button", "100;Slider", "Text;Button"},
		};
		model.loadData(data);
		ht.setModel(model);
		// All columns were added while the row header was hidden, so this moves view column 0
		// ("One") into the header list.
		ht.setRowHeaderVisible(true);
		ht.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		ht.setColumnHeaderBackground(Color.magenta);
		ht.setColumnHeaderForeground(Color.cyan);
		ht.setColumnHeaderFont(Font.decode("Times-Plain-14"));
		ht.setColumnHeaderHorizontalAlignment(SwingConstants.RIGHT);
		ht.setColumnHeaderVerticalAlignment(SwingConstants.TOP);
		
		ht.setRowHeaderBackground(Color.black);
		ht.setRowHeaderForeground(Color.white);
		ht.setRowHeaderFont(Font.decode("Times-Italic-16"));
		ht.setRowHeaderHorizontalAlignment(SwingConstants.LEFT);
		ht.setRowHeaderVerticalAlignment(SwingConstants.CENTER);
		
		ht.setBackground(Color.lightGray);
		ht.setForeground(Color.CYAN);
		ht.setFont(Font.decode("Times-Bold-16"));
		
		ht.setEditable(false);
		f.setVisible(true);
	}

	/**
	 * This just gets the row margin information from the table.
	 * @return the row margin to use in drawing the table
	 */
	public int getRowMargin() {
		return table.getRowMargin();
	}

	/**
	 * This sets the size of the row margin in the JTable being rendered
     * by this component.
	 * @param rowMargin the size of the row margin in pixels.
	 */
	public void setRowMargin(int rowMargin) {
		table.setRowMargin(rowMargin);
	}

	/**
	 * This will handle a special condition in which the row header is
	 * visible and skip the first column if it exists.  Without this 
	 * any call of moveColumn on this class would mess up the tables
	 * understanding of where columns are when it comes to translating
	 * the columns from the view to the model.
	 * @param columnIndex The first index of a column to be moved.
	 * @param newIndex The second index to indicate the new location of
     * 		  the column.
	 */
	public void moveColumn(int columnIndex, int newIndex) {
		if (!getRowHeaderVisible()) {
			table.moveColumn(columnIndex, newIndex);
		}
		else {
			// While the row header is shown, both indexes count it and are shifted down by one.
			// For example, moveColumn(2, 3) becomes table.moveColumn(1, 2).
			if (table.getColumnCount() > 0) {
				table.moveColumn(columnIndex-1, newIndex-1);
			}
		}
	}

	/**
	 * This returns the column count of the table.
	 * @return the currently visible column count
	 */
	public int getColumnCount() {
		return table.getColumnCount();
	}

	/**
	 * This is an override of the method inside the TableModelListener object.
	 * This is implemented to just invalidate and repaint the row header view
	 * as a function of making the row header view repaint.
	 * @param e the TableModelEvent fired by the TableModel being used.
	 */
	public void tableChanged(TableModelEvent e) {
		// Row header cells are rendered from the sorter's data, so any table change makes the
		// list measure its rows again and repaints it.
		((HListModel) headerView.getModel()).refresh();
		headerView.invalidate();
		headerView.repaint();
	}

	/**
	 * This just sets the String to be used as the tool tip text of 
	 * the table and this component.
	 * @param text the text to be used as the tool tip text
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		table.setToolTipText(text);
	}
	
	/*
	 * Inner Classes
	 */
	/**
	 * This class renders the cells of the row header view (as a
	 * ListCellRenderer for the JList) and of the column header (as a 
	 * TableCellRenderer for the table header).
	 */
	protected class HeaderCellRenderer 
				extends JLabel 
				implements ListCellRenderer, TableCellRenderer {
		
		private static final long serialVersionUID = -7948910316176181857L;

		/**
		 * The basic constructor for this class.
		 */
		public HeaderCellRenderer() {
			setOpaque(true);
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}
		
		/**
		 * This will get a component that has been configured to display
		 * a text entry for each cell.
		 * @param list The JList that is being rendered
		 * @param value a value assigned to this component
		 * @param index the index of the cell being drawn
		 * @param isSelected true if the specified cell is currently selected
		 * @param cellHasFocus true if the cell has focus
		 * @return the component created to draw the cell
		 */
		public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus) {
			// Clears the size forced for the previously rendered row, so getPreferredSize below is
			// computed from this row's text.
			setPreferredSize(null);
			setBackground(rowHeaderBackground);
			setForeground(rowHeaderForeground);
			setFont(rowHeaderFont);
			// Row header text wraps at a fixed width of 100 pixels, measured with the table's
			// graphics. Colors and font are set first because formatText and the style string read
			// them.
			setText((formatText(table, (null != value ? 
					value.toString() : ""), 100)));
			setHorizontalAlignment(rowHeaderHorizontalAlignment);
			setVerticalAlignment(rowHeaderVerticalAlignment);
			Dimension d = new Dimension(getPreferredSize());
			// Keeps the header cell and its table row the same height. A taller table row pads
			// this label, and a taller label grows the table row. Rendering the list can therefore
			// change table row heights: a row of height 16 whose label needs 40 becomes 40 high.
			if (table.getRowHeight(index) > d.height) {
				d.height = table.getRowHeight(index);
				setPreferredSize(d);
			}
			else if (table.getRowHeight(index) < d.height) {
				table.setRowHeight(index, d.height);
			}
			return this;
		}

		/**
		 * This will get a component that has been configured to display
		 * a text entry for each cell.
		 * @param table The JTable whose header is being rendered
		 * @param value a value assigned to this component
		 * @param isSelected true if the specified cell is currently selected
		 * @param hasFocus true if the cell has focus
		 * @param row the row index of the cell being drawn
		 * @param column the column index of the cell
		 * @return the component created to draw the cell
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			TableColumn c = table.getColumnModel().getColumn(column);
			setBackground(columnHeaderBackground);
			setForeground(columnHeaderForeground);
			setFont(columnHeaderFont);
			setHorizontalAlignment(columnHeaderHorizontalAlignment);
			setVerticalAlignment(columnHeaderVerticalAlignment);
			// The defaults from this HTable are set first. Any non-null color or font, and any
			// alignment other than -1, on the column overrides them.
			if (c instanceof HTableColumn) {
				HTableColumn hc = (HTableColumn) c;
				if (null != hc.getHeaderBackground()) {
					setBackground(hc.getHeaderBackground());
				}
				if (null != hc.getHeaderForeground()) {
					setForeground(hc.getHeaderForeground());
				}
				if (null != hc.getHeaderFont()) {
					setFont(hc.getHeaderFont());
				}
				if (-1 != hc.getHeaderHorizontalAlignment()) {
					setHorizontalAlignment(hc.getHeaderHorizontalAlignment());
				}
				if (-1 != hc.getHeaderVerticalAlignment()) {
					setVerticalAlignment(hc.getHeaderVerticalAlignment());
				}

			}
			// Set after colors, font and alignment so the wrap and the HTML style use the final
			// values. Wraps to the column's current width; a null header value becomes a single
			// space.
			setText(formatText(table, (null != value ? 
					value.toString() : " "), c.getWidth())); 
			// Sort icons are shown only when the table model is a TableSorter. The directive is
			// looked up by model index because column is a view index.
			if (table.getModel() instanceof TableSorter) {
				TableSorter ts = (TableSorter) table.getModel();
				int modelIndex = table.convertColumnIndexToModel(column);
				TableSorter.Directive d = ts.getDirective(modelIndex);
				Icon sortIcon = null;
				// Direction -1 is descending, 0 unsorted and 1 ascending. A custom icon wins;
				// otherwise the sorter supplies one sized to the header font. For unsorted only
				// the custom icon is used, so null shows no icon. Any other direction leaves the
				// icon null.
				switch (d.direction) {
					// descending
					case -1:
					{
						sortIcon = 
							(null != columnHeaderSortingIconDescending 
								? columnHeaderSortingIconDescending
								: ts.getHeaderRendererIcon(modelIndex, getFont().getSize()));
					}
					break;
					// not sorted
					case 0:
					{
						sortIcon = columnHeaderSortingIconUnsorted;
					}
					break;
					// ascending
					case 1:
					{
						sortIcon = 
							(null != columnHeaderSortingIconAscending 
								? columnHeaderSortingIconAscending
								: ts.getHeaderRendererIcon(modelIndex, getFont().getSize()));
					}
					break;
				}
				// Places the text to the left of the sort icon.
				setHorizontalTextPosition(SwingConstants.LEFT);
				setIcon(sortIcon);
			}
			return this;
		}

		/**
		 * This method is used to format the cell contents to best 
		 * fit the given width by breaking the text at whitespace.
		 * @param c the JComponent (the JList or the JTable) that is being rendered
		 * @param text the text that is to be drawn for this cell
		 * @param width the width contraint for the contents to be rendered
		 * @return the formatted HTML, or the text unchanged if it is blank
		 * 		   or the component has no graphics
		 */
		protected String formatText(JComponent c, String text, int width) {
			// Without graphics, or with blank text, the text is returned as is, without HTML or
			// wrapping. The metrics come from a copy of the component's graphics set to this
			// label's font, so setFont must already have run.
			if (null != c.getGraphics() && !text.trim().equals("")) {
				Insets in = getInsets();
				Graphics g = c.getGraphics();
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setFont(getFont());
				FontMetrics fm = g2d.getFontMetrics();
				StringBuffer sb = new StringBuffer();
				// Output is "<html>" plus one styled <p> per line, closed by "</html>".
				sb.append("<html>"+getHtmlFontStyleString());
				int i = 0;
				while (i < text.length()) {
					int lastSpaceIndex = -1;
					int recordIndex = i;
					int recordWidth = 0;
					while (i < text.length()) {
						char c0 = text.charAt(i);
						// don't need any whitespace at the beginning of lines
						if (Character.isWhitespace(c0) && 0 == recordWidth) {
							recordIndex++;
							i++;
							continue;
						}
						// Greedy wrap against the width left after the label insets. For example,
						// width 60 with insets of 2 and 2 leaves 56. With 8 pixel characters, "ab
						// cd efgh" reaches 56 at "e", and "f" would make 64, so i goes back to the
						// space at 5 and the line is "ab cd". The next line skips that space and
						// takes "efgh". A word with no earlier space on its line is never broken,
						// so it may run past the width.
						if (recordWidth + fm.charWidth(c0) > width - in.left - in.right && lastSpaceIndex >= 0) {
							i = lastSpaceIndex;
							break;
						}
						if (Character.isWhitespace(c0)) {
							lastSpaceIndex = i;
						}
						recordWidth += fm.charWidth(c0);
						i++;
					}
					// A line made only of whitespace adds nothing. A new paragraph style is opened
					// before each following line, since each <p> is one visual line.
					if (recordWidth > 0) {
						sb.append(text.substring(recordIndex, i));
						if (i < text.length()) {
							sb.append(getHtmlFontStyleString());
						}
					}
				}
				sb.append("</html>");
				return sb.toString();
			}
			return text;
		}
		
		/**
		 * This method returns a String containing the style information
		 * to put at the beginning of each line of a header cell
		 * @return the HTML paragraph style String
		 */
		protected String getHtmlFontStyleString() {
			StringBuffer style = new StringBuffer();
			Color fg = getForeground();
			Font f = getFont();
			style.append("<p style=\"");
			style.append("font-family: "+f.getFamily()+";");
			// The point size is written without a unit.
			style.append("font-size: "+f.getSize()+";");
			style.append("font-style: "+(f.isItalic() ? "italic" : "normal")+";");
			style.append("font-weight: "+(f.isBold() ? "bold" : "normal")+";");
			// getRGB carries alpha in the top byte and the mask drops it, so Color.red
			// (0xFFFF0000) is written as "ff0000".
			style.append("color: #"+Integer.toHexString(fg.getRGB()&0x00FFFFFF)+";");
			style.append("\">");
			return style.toString();
		}

		/**
		 * This just determines if this object is opaque enough to ignore the 
		 * parent it is painted into.  This only returns true if the background
		 * color differs from that of an opaque grandparent.
		 * @return true if this component is to be considered opaque
		 */
		public boolean isOpaque() {
			// The grandparent is the list or table header, since a renderer is painted through a
			// CellRendererPane. When the background matches an opaque grandparent, the label
			// reports itself non-opaque and its background is not filled.
			Color back = getBackground();
			Component p = getParent(); 
			if (null != p) {
				p = p.getParent(); 
			}
			boolean colorMatch = 
				(null != back && null != p && back.equals(p.getBackground()) && p.isOpaque());
			return !colorMatch && super.isOpaque();
		}
		
		/*
		 * The following methods are overridden to do nothing (or, for
		 * firePropertyChange, to pass on only the "text" property) so that
		 * rendering does not trigger needless layout and repaint work.
		 */
		/**
		 * Does nothing; a renderer does not need to be invalidated.
		 */
		public void invalidate() { }

		/**
		 * Does nothing; a renderer does not need to be validated.
		 */
		public void validate() { }
		
		/**
		 * Does nothing; a renderer does not need to be revalidated.
		 */
		public void revalidate() { }
		
		/**
		 * Does nothing; a renderer does not repaint itself.
		 */
		public void repaint(long tm, int x, int y, int width, int height) { }
		
		/**
		 * Does nothing; a renderer does not repaint itself.
		 */
		public void repaint(Rectangle r) { }

		/**
		 * Does nothing; a renderer does not repaint itself.
		 */
		public void repaint() { }
		
		/**
		 * Only the "text" property change is passed on, as done in
		 * DefaultTableCellRenderer.
		 * @param propertyName the String containing the property name
		 * @param oldValue an object holding the old value of the property
		 * @param newValue an object holding the new value of the property
		 */
		protected void firePropertyChange(
				String propertyName, Object oldValue, Object newValue) {
			// Compared by reference, which matches the literal "text" that JLabel passes. Other
			// property events are dropped to keep rendering cheap.
			if (propertyName == "text") {
				super.firePropertyChange(propertyName, oldValue, newValue);
			}
		}

		/**
		 * Does nothing; boolean property changes are not fired by a renderer.
		 */
		public void firePropertyChange(
				String propertyName, boolean oldValue, boolean newValue) { }
	}

	/**
	 * This class supplies the row header view with the values of the
	 * first model column while the row header is visible.
	 */
    protected class HListModel extends AbstractListModel {
		
    	private static final long serialVersionUID = -5821836695434141070L;

    	private TableModel model = null;
    	
		public HListModel(TableModel model) {
			this.model = model;
		}

		public Object getElementAt(int index) {
			// The header list shows model column 0 of the sorter, and is empty while the row
			// header is hidden.
			if (getRowHeaderVisible()) {
				return model.getValueAt(index, 0);
			}
			return null;
		}

		public int getSize() {
			if (getRowHeaderVisible()) {
				return model.getRowCount();
			}
			return 0;
		}
		
		public void refresh() {
			// With no rows, the range is 0 to -1.
			fireContentsChanged(this, 0, model.getRowCount()-1);
		}
	}
}
