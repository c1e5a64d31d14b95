/*
 * Converts a draw2d Dimension to and from the text "width,height", and convertToString writes the
 * form that convertFromString parses back.
 */
package com.soltano.core.vc.d2d;

import com.soltano.core.vc.IValueConverter;

import org.eclipse.draw2d.geometry.Dimension;

public class DimensionValueConverter implements IValueConverter<Dimension> {

	@Override
	public Dimension convertFromString(String value) {
		
		String[] values = value.split(",");

		// split drops trailing empty fields, so "10," has one field and, like "1,2,3", gives null.
		if (values.length != 2) {
			return null;
		}

		return new Dimension(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()));
	}

	@Override
	public String convertToString(Dimension value) {
		int width = value.width;
		int height = value.height;
		return width + "," + height;
	}

}
