/*
 * Reads a project file with a DOM parser and keeps the result as a UIMLProjectImpl, which callers
 * take with getDocument after a parse. The root element's id is always copied. The base is set
 * only when the attribute is present, so getBase stays null otherwise.
 */
package com.soltano.dom.uiml.parser;

import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a project file (<code>&lt;project id="..." base="..."/&gt;</code>).
 */
public class UIMLProjectParser {
	/**
	 * Replaced only after a parse succeeds, so a failed parse leaves the previous project in
	 * place.
	 */
	private UIMLProject document = null;

	public void parse(String path) throws SAXException, IOException {
		Element element;
		try {
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (ParserConfigurationException e) {
			// Wraps the configuration failure so that callers only need to handle SAXException and
			// IOException.
			throw new SAXException(e);
		}

		// The stored path is the one given by the caller, so a later close writes back to the same
		// file.
		document = new UIMLProjectImpl(path, element.getAttribute(UIMLProjectImpl.ATTRIBUTE_ID));
		if (element.hasAttribute(UIMLProjectImpl.ATTRIBUTE_BASE))
			document.setBase(element.getAttribute(UIMLProjectImpl.ATTRIBUTE_BASE));
	}

	/**
	 * @return the project read by the last parse, or null
	 */
	public UIMLProject getDocument() {
		return document;
	}
}
