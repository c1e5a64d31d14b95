package com.soltano.core.library.swing.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;

/**
 * A TableColumn that carries the settings an HTable applies per column: the
 * cell type (which picks the cell editor and the way cells are rendered),
 * the header and cell colours, fonts and alignments (-1 or null when unset,
 * so the HTable's defaults apply) and the editable flag (null when unset).
 * Changes to "editable" and "sortState" are fired to the property change
 * listeners (the HTable that holds the column).
 */
public class HTableColumn extends TableColumn {

	private static final long serialVersionUID = -1839482612397066124L;

	/**
	 * The kinds of cells a column can hold.
	 */
	public enum CellType {
		TEXT, IMAGE, BUTTON, CHECKBOX, COMBO, SLIDER, SPINNER, SLIDERTEXT, 
		TEXTBUTTON, COMBOBUTTON, SLIDERBUTTON
	}

	/*
	 * Members
	 */
	protected CellType cellType = CellType.TEXT;
	protected Color headerBackground = null;
	protected Color headerForeground = null;
	protected Font headerFont = null;
	protected int headerHorizontalAlignment = -1;
	protected int headerVerticalAlignment = -1;
	protected Color cellBackground = null;
	protected Color cellForeground = null;
	protected Font cellFont = null;
	protected int cellHorizontalAlignment = -1;
	protected int cellVerticalAlignment = -1;
	protected Boolean editable = null;
	protected int sortState = 0;
	protected EventListenerList columnListeners = new EventListenerList();
	/**
	 * TableColumn keeps its own property change support private, so the
	 * changes of this class go through this one (see addPropertyChangeListener).
	 */
	protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
	/**
	 * Given to the cell editors: an action in a cell is fired to the
	 * HTableColumnListeners.
	 */
	protected ActionListener cellActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			HTableColumnEvent event = new HTableColumnEvent(HTableColumn.this, e);
			for (HTableColumnListener l : columnListeners.getListeners(HTableColumnListener.class)) {
				l.columnEventOccurred(event);
			}
		}
	};

	/*
	 * Methods
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		super.addPropertyChangeListener(listener);
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		changes.removePropertyChangeListener(listener);
	}

	public void addHTableColumnListener(HTableColumnListener l) {
		columnListeners.add(HTableColumnListener.class, l);
	}

	public CellType getCellType() {
		return cellType;
	}

	/**
	 * Sets the cell type and the matching cell editor.
	 * @param cellType the new cell type
	 */
	public void setCellType(CellType cellType) {
		this.cellType = cellType;
		setCellEditor(HTableCellEditor.getEditorForCellType(cellActionListener, cellType, null));
	}

	public Color getHeaderBackground() {
		return headerBackground;
	}

	public void setHeaderBackground(Color headerBackground) {
		this.headerBackground = headerBackground;
	}

	public Color getHeaderForeground() {
		return headerForeground;
	}

	public void setHeaderForeground(Color headerForeground) {
		this.headerForeground = headerForeground;
	}

	public Font getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(Font headerFont) {
		this.headerFont = headerFont;
	}

	public int getHeaderHorizontalAlignment() {
		return headerHorizontalAlignment;
	}

	public void setHeaderHorizontalAlignment(int headerHorizontalAlignment) {
		this.headerHorizontalAlignment = headerHorizontalAlignment;
	}

	public int getHeaderVerticalAlignment() {
		return headerVerticalAlignment;
	}

	public void setHeaderVerticalAlignment(int headerVerticalAlignment) {
		this.headerVerticalAlignment = headerVerticalAlignment;
	}

	public Color getCellBackground() {
		return cellBackground;
	}

	public void setCellBackground(Color cellBackground) {
		this.cellBackground = cellBackground;
	}

	public Color getCellForeground() {
		return cellForeground;
	}

	public void setCellForeground(Color cellForeground) {
		this.cellForeground = cellForeground;
	}

	public Font getCellFont() {
		return cellFont;
	}

	public void setCellFont(Font cellFont) {
		this.cellFont = cellFont;
	}

	public int getCellHorizontalAlignment() {
		return cellHorizontalAlignment;
	}

	public void setCellHorizontalAlignment(int cellHorizontalAlignment) {
		this.cellHorizontalAlignment = cellHorizontalAlignment;
	}

	public int getCellVerticalAlignment() {
		return cellVerticalAlignment;
	}

	public void setCellVerticalAlignment(int cellVerticalAlignment) {
		this.cellVerticalAlignment = cellVerticalAlignment;
	}

	/**
	 * Returns the editable flag of this column, or null if it has never been set.
	 * @return the editable flag or null
	 */
	public Boolean getEditable() {
		return editable;
	}

	/**
	 * Sets the editable flag and fires an "editable" property change.
	 * @param editable true if the cells of this column may be edited
	 */
	public void setEditable(boolean editable) {
		Boolean oldValue = this.editable;
		this.editable = Boolean.valueOf(editable);
		changes.firePropertyChange("editable", oldValue, this.editable);
	}

	/**
	 * Sets the sorting status of this column (-1 descending, 0 unsorted,
	 * 1 ascending) and fires a "sortState" property change.
	 * @param sortState the new sorting status
	 */
	public void setSortState(int sortState) {
		int oldValue = this.sortState;
		this.sortState = sortState;
		changes.firePropertyChange("sortState", oldValue, sortState);
	}
}
