/*
 * Converts a double[] to and from semicolon-separated text, e.g. {1.0, 2.5} to "1.0;2.5" and back.
 */
package com.soltano.core.vc.java;

import com.soltano.core.vc.IValueConverter;

/*
 * This class instantiates a double[] from a string.
 */
public class DoublePrimitiveArrayValueConverter implements IValueConverter<double[]> {

	public double[] convertFromString(String value) {
		double[] returnValue = null;
		// Null or empty text gives null, not an empty array, so an empty array written as "" reads
		// back as null.
		if(value != null && !value.equals("")) {
			String[] strings = value.split(";");
			returnValue = new double[strings.length];
			for (int i = 0; i < strings.length; i++) {
				// An empty field between separators becomes 0.0, e.g. "1;;2" gives {1.0, 0.0,
				// 2.0}; split drops trailing empty fields.
				if("".equals(strings[i]))
					strings[i] = "0.0";
				returnValue[i] = Double.parseDouble(strings[i]);
			}
		}
		return returnValue;
	}

	public String convertToString(double[] value) {
		String output = "";
		// Each double is boxed to Double, so toString gives Java's decimal form, e.g. 3 is written
		// as "3.0".
		for (Double dd : value) {
			output = output + dd.toString() + ";"; 
		}
		//remove last ";", which an empty array has not
		if(value.length > 0)
			output = output.substring(0, output.lastIndexOf(";"));
		return output;
	}

}
