package com.soltano.core.util;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a simple utility class for Soltano.
 * 
 *
 */
public class SoltanoUtil {

	private SoltanoUtil() {
		// do nothing.
	}

	/**
	 * Gets the value of a static field of a class.
	 * 
	 * @param <T>
	 *            return value type
	 * @param fieldName
	 *            name of the public static field to read.
	 * @param fieldClass
	 *            class that declares the field
	 * @return value of the field, or null if it cannot be read
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getFieldValue(String fieldName, Class fieldClass) {
		// Any caught reflection failure returns null, so null also means missing or inaccessible.
		// The cast is unchecked: a wrong T fails only where the caller uses the value.
		T obj = null;
		try {
			obj = (T) fieldClass.getField(fieldName).get(null);
		} catch (SecurityException e) {
			// do nothing.
		} catch (NoSuchFieldException e) {
			// do nothing.
		} catch (IllegalArgumentException e) {
			// do nothing.
		} catch (IllegalAccessException e) {
			// do nothing.
		}
		return obj;
	}

	/**
	 * Null or empty id gives an empty map. Keys are aliases or names in vocabulary order. A
	 * repeated key replaces the earlier value but keeps its position.
	 */
	public static Map<String, D_PropertyInformation> getD_Properties(UIMLDocument sourceDoc, String id, boolean includeAlias) {

		Map<String, D_PropertyInformation> propertiesMap = new LinkedHashMap<String, D_PropertyInformation>();

		if (id == null || "".equals(id)) {
			return propertiesMap;
		}

		// The element must be a Part, or the cast throws ClassCastException.
		Part part = (Part) sourceDoc.getElement(id);
		String partClassString = part.getPartClass();
		List<D_Property> properties = null;

		// If the base cannot be read, the error is printed and the lookup goes on anyway.
		String docBase = "";
		try {
			docBase = sourceDoc.getBase();
		} catch (ModelException e) {
			e.printStackTrace();
		}
		properties = VocabularyService.getInstance().getPartProperties(docBase, partClassString);

		Iterator<D_Property> itr = properties.iterator();
		while (itr.hasNext()) {
			D_Property dProperty = itr.next();
			String alias = dProperty.getAlias();
			String name = dProperty.getName();
			String type = dProperty.getReturnType();
			D_PropertyInformation dpropInfo = new D_PropertyInformation();
			dpropInfo.setAlias(alias);
			dpropInfo.setName(name);
			dpropInfo.setType(type);

			if (includeAlias) {
				propertiesMap.put(alias, dpropInfo);
			} else {
				propertiesMap.put(name, dpropInfo);
			}
		}
		return propertiesMap;
	}

	/**
	 * Drops everything up to the first colon, e.g. "g:size" gives "size" and "G:ComboBox" gives
	 * "ComboBox". Names without a colon come back unchanged.
	 */
	public static String removeNamespace(String _name) {

		String name = _name;
		int index = name.indexOf(":");
		if (index != -1) {
			name = name.substring(index + 1, name.length());
		}

		return name;

	}

}
