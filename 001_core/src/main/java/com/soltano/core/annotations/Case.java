package com.soltano.core.annotations;

import java.util.Collections;
import java.util.List;

/**
 * Represents an annotation for a specific case of a widget set.
 * 
 * <p>Cases can be used to apply an annotation note to a specific case of a widget set.</p>
 * 
 * <p>The default widget set is represented by <code>Case.WIDGET_CLASS_DEFAULT</code>.</p>
 */
public class Case {

	/**
	 * Must not be null: setType and setVisible forward to it, and custom-property targets read its
	 * display name.
	 */
	private Note parent = null;
	private String widgetClass = null;
	private String target = null;
	private NoteType type = NoteType.ALIAS;
	private boolean visible = true;
	/**
	 * Shared empty list that cannot be modified; replace it with setListValues rather than adding
	 * to it.
	 */
	private List<String> listValues = Collections.emptyList();

	public static final String WIDGET_CLASS_DEFAULT = "*";

	public Case(String widgetClass, Note parent) {
		this.widgetClass = widgetClass;
		this.parent = parent;
	}

	public String getWidgetClass() {
		return widgetClass;
		
	} // End getWidgetClass.

	/**
	 * For custom-property cases this overwrites the stored target with the prefixed display name,
	 * e.g. "title" gives "udt:title"; any value set earlier is lost.
	 */
	public String getActualTarget() {
		if (this.type == NoteType.CUSTOM_PROPERTY) {
			this.target = this.parent.getDisplayName();
			this.target = Note.checkPrefix(this.target);
		}

		return this.target;
		
	} // End getActualTarget.

	/**
	 * Unlike setType and setVisible, this does not refresh viewers.
	 */
	protected void setActualTarget(String actual) {
		this.target = actual;
	}

	public NoteType getType() {
		return type;
		
	} // End getType.

	public void setType(NoteType type) {
		this.type = type;
		forwardUpdate();
		
	} // End setType.
	
	public boolean isSystem() {
		return this.type.isSystem();
		
	} // End isSystem.

	public boolean isVisible() {
		return visible;
		
	} // End isVisible.

	public void setVisible(boolean visible) {
		this.visible = visible;
		forwardUpdate();
		
	} // End setVisible.

	public void forwardUpdate() {
		parent.forwardUpdate();

	} // End forwardUpdate.
	
	public List<String> getListValues() {
		return this.listValues;
		
	} // End getListValues.

	public void setListValues(List<String> listValues) {
		this.listValues = listValues;
		
	} // End setListValues.

}
