/*
 * Turns a class name into a new LayoutManager instance, and maps six known layout managers back to
 * their class names, so layouts can be held as text. convertFromString loads the class by
 * reflection and returns null on any failure.
 */
package com.soltano.core.library.java.layout.vc;

import com.soltano.core.library.java.layout.FormLayout;
import com.soltano.core.vc.IValueConverter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;

/**
 * IValueConverter used to convert LayoutManager to string and viceversa
 * @see IValueConverter
 * @see LayoutManager
 */
public class LayoutManagerValueConverter implements IValueConverter<LayoutManager> {

	@Override
	public LayoutManager convertFromString(String value) {
		try {
			Class<?> superType = LayoutManager.class;
			// An unknown name, a null name, or a class without a public no-argument constructor
			// makes a call here throw, and the catch turns every such case into null.
			Class<?> layoutManagerType = Class.forName(value);
			// only instantiate classes that actually are layout managers
			if(layoutManagerType != null && superType.isAssignableFrom(layoutManagerType)){
				return (LayoutManager)layoutManagerType.newInstance();
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public String convertToString(LayoutManager value) {
		// A null layout gives the text "null", while an unrecognised layout type gives a null
		// reference; subclasses of the listed types map to their base class name.
		if(value == null){ return "null"; }
		if(value instanceof FlowLayout){ return "java.awt.FlowLayout"; }
		else if(value instanceof BoxLayout){ return "javax.swing.BoxLayout"; }
		else if(value instanceof GridLayout){ return "java.awt.GridLayout"; }
		else if(value instanceof GridBagLayout){ return "java.awt.GridBagLayout"; }
		else if(value instanceof BorderLayout){ return "java.awt.BorderLayout"; }
		else if(value instanceof FormLayout){ return "com.soltano.core.library.java.layout.FormLayout"; }
		return null;
	}

}
