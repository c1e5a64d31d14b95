package com.soltano.dom.uiml.impl;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A UIML project, written as <code>&lt;project id="..." base="..."/&gt;</code>.
 */
public class UIMLProjectImpl implements UIMLProject {
	public static final String TAG_PROJECT = "project"; //$NON-NLS-1$
	public static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	public static final String ATTRIBUTE_BASE = "base"; //$NON-NLS-1$

	private String path;
	private String id;
	private String base = null;

	/**
	 * @param path the absolute path of the project file
	 * @param name the id of the project
	 */
	public UIMLProjectImpl(String path, String name) {
		this.path = path;
		this.id = name;
	}

	public String getPath() {
		return path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void close() throws ModelException {
		Document document = UIMLXMLSerializer.newDocument();
		Element element = document.createElement(TAG_PROJECT);
		element.setAttribute(ATTRIBUTE_ID, id);
		if (base != null)
			element.setAttribute(ATTRIBUTE_BASE, base);
		document.appendChild(element);
		UIMLXMLSerializer.write(document, path);
	}
}
