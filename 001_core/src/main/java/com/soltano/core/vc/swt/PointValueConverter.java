/*
 * Converts SWT points to and from "x,y" text. Parsing returns null unless the string splits into
 * exactly two comma-separated parts; non-numeric parts throw NumberFormatException from
 * Integer.parseInt.
 */
package com.soltano.core.vc.swt;

import com.soltano.core.vc.IValueConverter;

import org.eclipse.swt.graphics.Point;

public class PointValueConverter implements IValueConverter<Point> {
	@Override
	public Point convertFromString(String value) {
		int x, y;
		String[] values = value.split(",");
		if (values.length != 2)
			return null;
		x = Integer.parseInt(values[0].trim());
		y = Integer.parseInt(values[1].trim());
		return new Point(x, y);
	}

	@Override
	public String convertToString(Point value) {
		int x = value.x;
		int y = value.y;
		return String.valueOf(x) + "," + y;
	}
}
