/*
 * Reads and writes public fields by name through reflection, treating a missing or inaccessible
 * field as absent: the getter returns null and the setter does nothing.
 */
package com.soltano.core.util;

import java.lang.reflect.Field;

public class ReflectionUtility {

	public static Object getValueIfFieldExists(Object object, String fieldName){
		
		Object result = null;
		Field field;
		try {
			// getField finds only public fields, including inherited ones; a null object is not
			// caught and throws NullPointerException.
			field = object.getClass().getField(fieldName);
			if(field != null)
				result = field.get(object);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			;
		}
		
		return result;
	}

	public static void setValueIfFieldExists(Object object,
			String fieldName, Object value) {
		Field field;
		try {
			field = object.getClass().getField(fieldName);
			if(field != null)
				field.set(object, value);
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
	}
	
}
