package com.soltano.core.vc.java;

import com.soltano.core.vc.IValueConverter;

/*
 * This class instantiates a Float from a string.
 */
public class FloatValueConverter implements IValueConverter<Float> {

	public Float convertFromString(String value) {
		// Throws on null or unparsable text; surrounding whitespace is accepted.
		return Float.parseFloat(value);
	}

	public String convertToString(Float value) {
		return value.toString();
	}

}
