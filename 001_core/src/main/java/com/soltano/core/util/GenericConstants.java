/*
 * Names from the UIML generic vocabulary, used as string keys. Values with a "G:" prefix name part
 * classes such as containers, groups, lists, tables and combo boxes. Values with a lower-case "g:"
 * prefix name properties and types such as size, layout, text, images and visibility. The file
 * also holds a vocabulary base identifier and an event name.
 */
package com.soltano.core.util;

/*
 * UIML Generic vocabulary
 */
public class GenericConstants {
	public static final String GENERIC_TOP_CONTAINER = "G:TopContainer";
	public static final String GENERIC_GROUP = "G:Group";
	public static final String GENERIC_LIST = "G:List";
	public static final String GENERIC_TABLE = "G:Table";
	public static final String GENERIC_COLUMN_DEF = "G:ColumnDef";
	public static final String GENERIC_COMBO = "G:ComboBox";
	/**
	 * Property names carry the lower-case "g:" prefix. SoltanoUtil.removeNamespace cuts everything
	 * up to the first colon, so "g:size" becomes "size".
	 */
	public static final String GENERIC_SIZE = "g:size";
	public static final String GENERIC_LOCATION = "g:location";
	public static final String GENERIC_LAYOUT = "g:layout";
	public static final String GENERIC_LAYOUT_CONSTRAINTS = "g:layoutConstraints";
	public static final String GENERIC_TEXT = "g:text";
	public static final String GENERIC_TITLE = "g:title";
	public static final String GENERIC_TAB_NAME = "g:tabName";
	public static final String GENERIC_USER_INTERACTION = "g:userInteraction";
	public static final String GENERIC_IMAGE_SOURCE = "g:image-src";
	public static final String GENERIC_OFF_IMAGE_SOURCE = "g:off-image-src";
	public static final String GENERIC_ON_IMAGE_SOURCE = "g:on-image-src";
	public static final String GENERIC_FILL_SOURCE = "g:fillSource";
	/**
	 * Type names keep the "g:" prefix but are capitalised after it, unlike the property names.
	 */
	public static final String GENERIC_BOOLEAN = "g:Boolean";
	public static final String GENERIC_IMAGE = "g:Image";
	public static final String GENERIC_OBJECT = "g:Object";
	public static final String GENERIC_AFFINE_TRANSFORM_TRANSFORMATION = "g:transformation";
	public static final String GENERIC_AFFINE_TRANSFORM = "g:AffineTransform";
	public static final String GENERIC_CONTENT = "g:content";
	public static final String GENERIC_WIDTH = "g:width";
	public static final String GENERIC_HEADER = "g:header";
	public static final String GENERIC_MODEL_INDEX = "g:modelindex";
	public static final String GENERIC_VISIBLE = "g:visible";
	
	/**
	 * Has no colon, so removeNamespace returns it unchanged.
	 */
	public static final String VOCABULARY_BASE = "Generic_1.3_Soltano_1.0";
	
	/**
	 * Has no prefix at all, unlike the part and property names above.
	 */
	public static final String GENERIC_EVENT_INITIALIZATION = "InitializationEvent";

}
