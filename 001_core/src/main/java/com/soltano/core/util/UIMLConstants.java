package com.soltano.core.util;

public class UIMLConstants {

	/** The constant of variation that specifies the structure of the object which will transmitted as the response of the service call. */
	public static final String MODEL_LIST = "list";
	/**
	 * Table model variations, ordered by column or by row.
	 */
	public static final String MODEL_TABLE_COLUMNMAJOR = "table.columnMajor";
	public static final String MODEL_TABLE_ROWMAJOR = "table.rowMajor";
}
