package com.soltano.core.library.swing.table;

import java.util.EventListener;

/**
 * Listens to the events of the cells of an HTableColumn (for example a click
 * on the button of a BUTTON or TEXTBUTTON cell).
 */
public interface HTableColumnListener extends EventListener {

	/**
	 * Called when something happened in a cell of the column.
	 * @param e the event, whose source is the column
	 */
	public void columnEventOccurred(HTableColumnEvent e);
}
