/*
 * Converts SWT colors to and from text. Parsing first asks SoltanoUtil.getFieldValue for a Color
 * named by the string and returns any non-null result. Otherwise it reads either a comma-separated
 * decimal triple or one hex number. Formatting writes the decimal "r,g,b" form, which the triple
 * branch reads back.
 */
package com.soltano.core.vc.swt;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.core.vc.IValueConverter;

import org.eclipse.swt.graphics.Color;

public class ColorValueConverter implements IValueConverter<Color> {
	@Override
	public Color convertFromString(String value) {
		Color color = (Color) SoltanoUtil.getFieldValue(value, Color.class);
		if (color != null)
			return color;
		int r, g, b;
		String[] values = value.split(",");
		// Fewer than three parts is read as one hex number, e.g. "ff8000" gets a "#" and decodes
		// to 255,128,0; extra parts beyond three are ignored.
		if (values.length < 3) {
			try {
				if (value.startsWith("#") || value.startsWith("0x")) {
					return decode(value);
				} else {
					return decode("#" + value);
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("");
			}
		}
		r = Integer.parseInt(values[0].trim());
		g = Integer.parseInt(values[1].trim());
		b = Integer.parseInt(values[2].trim());
		return new Color(null, r, g, b);
	}

	private Color decode(String stringValue) {
		int value = Integer.decode(stringValue);
		int r = (value >> 16) & 0xff;
		int g = (value >> 8) & 0xff;
		int b = value & 0xff;
		return new Color(null, r, g, b);
	}

	@Override
	public String convertToString(Color value) {
		int r = value.getRed();
		int g = value.getGreen();
		int b = value.getBlue();
		return String.valueOf(r) + "," + g + "," + b;
	}
}
