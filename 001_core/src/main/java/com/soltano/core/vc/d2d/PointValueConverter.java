/*
 * Converts a draw2d Point to and from the text "x,y"; convertToString output parses back to an
 * equal point.
 */
package com.soltano.core.vc.d2d;

import com.soltano.core.vc.IValueConverter;

import org.eclipse.draw2d.geometry.Point;

public class PointValueConverter implements IValueConverter<Point> {

	@Override
	public Point convertFromString(String value) {
		
		String[] values = value.split(",");

		// Any field count other than two, e.g. "5" or "5,6,7", yields null instead of throwing.
		if (values.length != 2) {
			return null;
		}

		return new Point(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()));
	}

	@Override
	public String convertToString(Point value) {
		int x = value.x;
		int y = value.y;
		return x + "," + y;
	}

}
