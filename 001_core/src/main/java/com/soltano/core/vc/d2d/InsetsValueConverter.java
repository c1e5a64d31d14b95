/*
 * Converts draw2d Insets to and from the text "top,left,bottom,right", with both directions using
 * the same field order.
 */
package com.soltano.core.vc.d2d;

import com.soltano.core.vc.IValueConverter;

import org.eclipse.draw2d.geometry.Insets;

public class InsetsValueConverter implements IValueConverter<Insets> {

	@Override
	public Insets convertFromString(String value) {
		
		String[] values = value.split(",");

		if (values.length != 4) {
			return null;
		}

		// Trimmed fields go in constructor order, so "1, 2, 3, 4" gives top 1, left 2, bottom 3,
		// right 4; a non-integer field makes parseInt throw.
		return new Insets(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()), Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
	}

	@Override
	public String convertToString(Insets value) {
		int top = value.top;
		int left = value.left;
		int bottom = value.bottom;
		int right = value.right;
		return top + "," + left + "," + bottom + "," + right;
	}

}
