/*
 * Key strings for extended metadata about tabs: their rectangle list, font and placement, with one
 * value for each of the four placement sides.
 */
package com.soltano.core.util;

/**
 * 
 * This file contains the extended meta-data constants.
 * 
 *
 */
public class ExtendedMetadataConstants {

	public static final String TAB_RECTANGLE_LIST = "tab_rectangle_list";
	public static final String TAB_FONT = "tab_font";
	public static final String TAB_PLACEMENT = "tab_placement";
	public static final String TAB_PLACEMENT_TOP = "tab_placement_top";
	public static final String TAB_PLACEMENT_BOTTOM = "tab_placement_bottom";
	public static final String TAB_PLACEMENT_LEFT = "tab_placement_left";
	public static final String TAB_PLACEMENT_RIGHT = "tab_placement_right";

}
