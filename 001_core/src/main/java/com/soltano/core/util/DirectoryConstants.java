package com.soltano.core.util;

/**
 * Plain relative directory names inside a project, with no separators.
 */
public class DirectoryConstants {
	/**
	 * Resource directory in a project.
	 */
	public static final String RESOURCES = "resources";

	/**
	 * Library directory within a project
	 */
	public static final String LIBRARY = "library";

	/**
	 * Images directory within a project
	 */
	public static final String IMAGES = "images";

	/**
	 * Style sheet directory within a project
	 */
	public static final String STYLE = "style";
}
