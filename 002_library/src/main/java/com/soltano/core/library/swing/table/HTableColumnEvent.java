package com.soltano.core.library.swing.table;

import java.util.EventObject;

/**
 * The event an HTableColumn fires to its HTableColumnListeners. The source is
 * the column; the cause is the event of the cell component that led to it.
 */
public class HTableColumnEvent extends EventObject {

	private static final long serialVersionUID = 4127019486227133920L;

	protected EventObject cause = null;

	/**
	 * @param source the column that fires the event
	 * @param cause the event of the cell component
	 */
	public HTableColumnEvent(HTableColumn source, EventObject cause) {
		super(source);
		this.cause = cause;
	}

	/**
	 * Returns the event of the cell component that led to this event.
	 * @return the cause of this event
	 */
	public EventObject getCause() {
		return cause;
	}
}
