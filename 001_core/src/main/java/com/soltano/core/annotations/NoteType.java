package com.soltano.core.annotations;

/**
 * Represents the target type of an annotation note.
 */
public enum NoteType {

	/**
	 * The type strings are the source-type values stored in annotation files. Renaming one makes
	 * existing entries unrecognized, so parsed cases fall back to ALIAS.
	 */
	ALIAS("alias", 0, true),
	DEPTH("depth", 1, true),
	INDEX("index", 2, true),
	CLASS("class", 3, true),
	PRESENTATION_PROPERTY("presentation-property", 4, true),
	CUSTOM_PROPERTY("custom-property", 5, false),
	DROP_LIST("drop-list", 6, false),
	CHECK_LIST("check-list", 7, false),
	RADIO_LIST("radio-list", 8, false),
	SCREEN_NAME("screen-name", 9, true);

	/** Represents the annotation target source type. */
	private String type = null;

	/** Represents the numeric value of the annotation target source type. */
	private int value = 0;

	/** Indicates if it is a system source type (an alias, array index, etc.). */
	private boolean system = false;

	NoteType(String type, int value, boolean system) {
		this.type = type;
		this.value = value;
		this.system = system;
	}

	public String getType() {
		return this.type;
	} // End getType.

	public int getValue() {
		return this.value;
	}

	public boolean isSystem() {
		return this.system;
	}

}
