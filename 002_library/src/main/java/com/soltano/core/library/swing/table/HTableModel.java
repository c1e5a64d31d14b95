package com.soltano.core.library.swing.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Class {@code HTableModel} expands the {@code DefaultTableModel} class to help
 * correctly handle some table models: multi-column, editable columns and
 * loading from array data.
 * 
 * <p>
 * Editable columns can be set in two ways: through
 * {@link #setColumnEditable(int, boolean)}, or from the {@code editable}
 * settings of an {@code HTable} and its {@code HTableColumn}s, which this
 * model listens to.
 * </p>
 * 
 */

public class HTableModel extends DefaultTableModel implements
		PropertyChangeListener {

    private static final long serialVersionUID = 2771955271379556064L;

	/*************************************************************************
	 * The columns' editable settings are stored in this array, where the column number is the
	 * array index. Do not change this directly, but use the proper methods instead.
	 * 
	 * 
	 */
    protected boolean[] columnsEditable = null;


    /*************************************************************************
	 * Creates a {@code HTableModel} instance.
	 * 
	 */
    public HTableModel() {
	}

    
    /*************************************************************************
	 * Creates a {@code HTableModel} instance with data from the provided data
	 * model.
	 * <p>
	 * All columns in the {@code HTableModel} instance will be set to editable
	 * by default. To set individual values, see
	 * {@link #setColumnEditable(int, boolean)}.
	 * </p>
	 * 
	 * @param data
	 *            Model describing the data
	 */
    public HTableModel(String[][] data) {
		this();
		loadData(data);
	}

	
    /*************************************************************************
	 * Override of {@code DefaultTableModel} method, checks whether a
	 * particular cell is editable.
	 * <p>
	 * The check depends on the columns editable values, see
	 * {@link #setColumnEditable(int, boolean)}
	 * </p>
     * 
	 * @param	row
	 * 			index of the {@code row} to check
	 * 
     * @param	column
     *         	index of the {@code column} to check
     * @return	{@code true} if the cell is editable
	 * 
     */
    @Override
    public boolean isCellEditable(int row, int column) {
		// Indices outside the array fall back to DefaultTableModel, which reports every cell as
		// editable.
		if (columnsEditable != null && column >= 0
				&& column < columnsEditable.length)
			return columnsEditable[column];

		return super.isCellEditable(row, column);
    }

    
    /*************************************************************************
	 * Loads into the invoking {@code HTableModel} the information given by the
	 * {@code data} argument. All strings from {@code data} are set as the cell
     * values of the corresponding cells.
     *
     * @param	data
     *          It is a {@code String} model containing the {@code HTableModel}
     *          data
     *        
	 * 
     */
    public void loadData(String[][] data) {
		setRowCount(data.length);

		// With empty data, the column count and editable settings keep their previous values.
		if (getRowCount() > 0) {
			// Width comes from the first row only. For example, 3 rows of 4 strings give 4
			// columns, all editable.
			setColumnCount(data[0].length);

			// Columns that were there keep their editable settings; new ones are editable.
			boolean[] kept = columnsEditable;
			columnsEditable = new boolean[data[0].length];

			for (int i = 0; i < columnsEditable.length; i++)
				columnsEditable[i] = kept == null || i >= kept.length || kept[i];
		}

		for (int row = 0; row < data.length; row++) {
			for (int column = 0; column < data[row].length; column++)
				setValueAt(data[row][column], row, column);
		}

		fireTableDataChanged();
	}

	
    /*************************************************************************
     * Sets the {@code column}'s editable property. 
     * 
     * @param	column
     * 			The index of the column being referenced.
     * 
     * @param	editable	
     * 			Specifies whether the {@code column} is editable.
     * 			If {@code true} the cells of the column {@code column} are
     * 			reported as editable by {@link #isCellEditable(int, int)}.
     * 
     */
    public void setColumnEditable(int column, boolean editable)
			throws IllegalArgumentException {
		// The array exists only after loadData with at least one row, or after an "editable" or
		// "model" property change from a table showing this model; before that no index is taken.
		if (columnsEditable == null || column < 0 || column >= columnsEditable.length)
			throw new IllegalArgumentException("Column index out of range");

		columnsEditable[column] = editable;
    }

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getSource() instanceof HTable) {
			HTable source = (HTable) event.getSource();

			// Ignore tables that show a different model, so they cannot overwrite these settings.
			if (source.getModel() != this)
				return;

			// "model" is included so that a newly attached model picks up the table's settings.
			if (event.getPropertyName().equals("editable")
					|| event.getPropertyName().equals("model")) {
	            columnsEditable = new boolean[getColumnCount()];

	            // The table-wide value is the default, and null counts as editable. Column
	            // settings are applied afterwards so that they override it.
	            Arrays.fill(
	                    columnsEditable,
	                    source.getEditable() != null ? source.getEditable()
	                            .booleanValue() : true);

	            for (TableColumn column : source.getTableColumns()) {
					if (column instanceof HTableColumn) {
						HTableColumn hColumn = (HTableColumn) column;

						if (hColumn.getEditable() != null)
							columnsEditable[hColumn.getModelIndex()] = hColumn
									.getEditable();
					}
				}
	            return;
			}
		}
    }
}
