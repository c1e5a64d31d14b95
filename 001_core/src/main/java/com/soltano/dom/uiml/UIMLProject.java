package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

/**
 * A UIML project, stored in the project.xml file of a workspace project: its id, its base and the
 * documents loaded for it.
 */
public interface UIMLProject {
	/**
	 * @return the document loaded for this project from the given path, or null
	 */
	UIMLDocument getDocumentByPath(String path);

	/**
	 * Makes the document known to this project by its path.
	 */
	void addDocument(UIMLDocument document);

	/**
	 * @return the absolute path of the project file
	 */
	String getPath();

	String getId();

	void setId(String id);

	/**
	 * @return the base (the vocabulary) of the project
	 */
	String getBase() throws ModelException;

	void setBase(String base);

	/**
	 * Writes the project to its file.
	 * 
	 * @throws ModelException when the file cannot be written
	 */
	void close() throws ModelException;
}
