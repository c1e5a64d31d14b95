package com.soltano.core.library.swing.focus.vc;

import com.soltano.core.library.swing.focus.TraversalOrderFocusTraversalPolicy;
import com.soltano.core.vc.IValueConverter;

import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;

/**
 * Converts policies to and from fully qualified class names.
 */
public class FocusTraversalPolicyValueConverter implements IValueConverter<FocusTraversalPolicy> {

	/**
	 * Instantiates the policy class with the given name; returns null if that fails
	 */
	public FocusTraversalPolicy convertFromString(String value) {
		try {
			Class<?> classObj = Class.forName(value);
			// Needs a public no-argument constructor. A missing class, a wrong type or a null name
			// all give null.
			return (FocusTraversalPolicy) classObj.newInstance();
		} catch (Exception e) {
			System.out.println("class not found");
			return null;
		}
	}
	
	/**
	 * null returns "null"
	 * DefaultFocusTraversalPolicy returns "java.awt.DefaultFocusTraversalPolicy"
	 * TraversalOrderFocusTraversalPolicy returns "com.soltano.core.library.swing.focus.TraversalOrderFocusTraversalPolicy"
	 * any other policy returns null
	 */
	public String convertToString(FocusTraversalPolicy value) {
		if (null == value)
			return "null";
		// Subclasses of DefaultFocusTraversalPolicy are reported under the base class name.
		if (value instanceof DefaultFocusTraversalPolicy) {
			return "java.awt.DefaultFocusTraversalPolicy";
		}
		if (value instanceof TraversalOrderFocusTraversalPolicy) {
			return "com.soltano.core.library.swing.focus.TraversalOrderFocusTraversalPolicy";
		}
		return null;
	}
	
}
