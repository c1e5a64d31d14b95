package com.soltano.dom.uiml;

import com.soltano.dom.exception.ModelException;

/**
 * A UIML project, stored in the project.xml file of a workspace project: its id and its base.
 */
public interface UIMLProject {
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
