package com.soltano.core.library.swing.table.vc;

import com.soltano.core.library.swing.table.HTableColumn.CellType;
import com.soltano.core.vc.IValueConverter;

public class CellTypeValueConverter implements IValueConverter<CellType> {
	@Override
	public CellType convertFromString(String value) {
		// Compares only the part after the last dot, ignoring case; unknown values map to TEXT
		for (CellType cellType : CellType.class.getEnumConstants()) {
			// With no dot, lastIndexOf gives -1 and the whole string is compared. For example,
			// "a.b.Name" compares "Name".
			if (cellType.toString().equalsIgnoreCase(
					value.substring(value.lastIndexOf('.') + 1)))
				return cellType;
		}
		return CellType.TEXT;
	}

	@Override
	public String convertToString(CellType value) {
		return value.toString();
	}
}
