/*
 * Converts a String[] to and from text by joining the elements with ';' and splitting on it again.
 */
package com.soltano.core.vc.java;

import com.soltano.core.vc.IValueConverter;

public class StringArrayValueConverter implements IValueConverter<String[]> {

	public String[] convertFromString(String value) {
		String[] returnValue = null;
		if(value != null && !value.equals("")) {
			returnValue = value.split(";");
			for(int i=0;i<returnValue.length;i++) {
				// An empty field between separators becomes a single space, e.g. "a;;b" gives
				// {"a", " ", "b"}, so an empty-string element reads back as " ".
				if("".equals(returnValue[i]))
					returnValue[i] = " ";
			}
		}
		return returnValue;
	}

	public String convertToString(String[] value) {
		String output = "";
		for (String string : value) {
			// Elements are joined as they are, so an element containing ';' reads back as several
			// elements.
			output = output + string + ";"; 
		}
		//remove last ";", which an empty array has not
		if(value.length > 0)
			output = output.substring(0, output.lastIndexOf(";"));
		return output;
	}

}
