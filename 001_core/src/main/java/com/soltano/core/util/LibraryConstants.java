package com.soltano.core.util;

public class LibraryConstants {

	/**
	 * Composite file extension.
	 */
	public static final String COMPOSITE_EXT = ".tuiml";

	/**
	 * Data service file extension.
	 */
	public static final String SERVICE_EXT = ".ds.tuiml";

	/**
	 * Stylesheet file extension.
	 */
	public static final String STYLE_EXT = ".suiml";

	/**
	 * Image file extension.
	 */
	public static final String IMAGE_EXT = ".png";

	/**
	 * JPEG file
	 */
	public static final String JPG_IMAGE_EXT = "jpg";
	
	/**
	 * PNG file
	 */
	public static final String PNG_IMAGE_EXT = "png";

	public static final String META_COMP_ALIAS = "composite-alias";

	public static final String META_SEARCH_TAG = "composite-search-tags";

	public static final String META_COMP_DESC = "composite-description";

	public static final String META_COMP_AUTHOR = "composite-author";

	public static final String BEHAVIOR_EXT = ".rproc";
}
