package com.soltano.dom.uiml;

import com.soltano.dom.muiml.Model;
import com.soltano.dom.xscenario.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of the tags that have an element type of their own, used by the parser to create the
 * elements of a document.
 */
public class UIMLElementMapper {
	private static final Map<String, Class<? extends UIMLElement>> classes = new LinkedHashMap<String, Class<? extends UIMLElement>>();

	static {
		classes.put("uiml", UIML.class); //$NON-NLS-1$
		classes.put("interface", Interface.class); //$NON-NLS-1$
		classes.put("structure", Structure.class); //$NON-NLS-1$
		classes.put("part", Part.class); //$NON-NLS-1$
		classes.put("event", Event.class); //$NON-NLS-1$
		classes.put("handler", Handler.class); //$NON-NLS-1$
		classes.put("peers", Peers.class); //$NON-NLS-1$
		classes.put("presentation", Presentation.class); //$NON-NLS-1$
		classes.put("d-class", D_Class.class); //$NON-NLS-1$
		classes.put("d-property", D_Property.class); //$NON-NLS-1$
		classes.put("d-method", D_Method.class); //$NON-NLS-1$
		classes.put("d-param", D_Param.class); //$NON-NLS-1$
		classes.put("template", Template.class); //$NON-NLS-1$
		classes.put("constant", Constant.class); //$NON-NLS-1$
		classes.put("model", Model.class); //$NON-NLS-1$
		classes.put("task", Task.class); //$NON-NLS-1$
	}

	private UIMLElementMapper() {
	}

	/**
	 * @return the tag of the given element type, or null when it has none
	 */
	public static String getTagNameByElementClass(Class<?> elementClass) {
		for (Map.Entry<String, Class<? extends UIMLElement>> entry : classes.entrySet())
			if (entry.getValue() == elementClass)
				return entry.getKey();

		return null;
	}

	/**
	 * @return a new element for the tag: of the tag's own type, or a plain UIMLElement
	 */
	public static UIMLElement createElement(String tagName) {
		Class<? extends UIMLElement> elementClass = classes.get(tagName);
		if (elementClass == null)
			return new UIMLElement(tagName);

		try {
			return elementClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
