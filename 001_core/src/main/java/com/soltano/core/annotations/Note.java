package com.soltano.core.annotations;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an annotation note, which can correspond to a specific widget in a presentation
 * and relates to a set of annotation cases.
 * 
 * <p>Each note is applied by default in all cases of the widget set it is related to, and
 * some of those cases can be separately configured with cases.</p>
 * 
 * <p>The default annotation note source type is initially <code>NoteType.ALIAS</code>.</p>
 */
public class Note {

	private String displayName = "";
	private String presentationTarget = Annotations.PRESENTATION_TARGET_NONE;
	private Annotations parent = null;
	/**
	 * Keyed by widget class, so adding a case whose class is already present replaces the earlier
	 * one. The default case is kept apart and is never in this map.
	 */
	private Map<String, Case> cases = new HashMap<String, Case>();
	private Case defaultCase = null;

	public Note(Annotations parent) {
		this.parent = parent;
		this.defaultCase = new Case(Case.WIDGET_CLASS_DEFAULT, this);
		
	} // End constructor.
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		forwardUpdate();
		
	} // End setDisplayName.

	public String getPresentationTarget() {
		return presentationTarget;
	}

	/**
	 * Also sets the default type from the target: "none" gives CUSTOM_PROPERTY, anything else
	 * PRESENTATION_PROPERTY, overriding any type set before. A null target throws.
	 */
	public void setPresentationTarget(String presentationTarget) {
		this.presentationTarget = presentationTarget;
		
		if (presentationTarget.equals(Annotations.PRESENTATION_TARGET_NONE)) {
			setDefaultType(NoteType.CUSTOM_PROPERTY);
		}
		else {
			setDefaultType(NoteType.PRESENTATION_PROPERTY);
		}
		
		forwardUpdate();
		
	} // End setPresentationTarget.

	public NoteType getDefaultType() {
		return this.defaultCase.getType();
		
	} // End getDefaultType.

	public void setDefaultType(NoteType type) {
		this.defaultCase.setType(type);
		
	} // End setDefaultType.

	/**
	 * Returns the note target name, which may differ from {@link #getPresentationTarget()},
	 * for instance when the note represents a custom property.
	 */
	public String getDefaultActualTarget() {
		// Recomputes the target and stores it in the default case, replacing any value set with
		// setDefaultActualTarget.
		String result = "";
		NoteType type = this.defaultCase.getType();
		this.defaultCase.getActualTarget();

		if (type == NoteType.CUSTOM_PROPERTY) {
			result = Note.checkPrefix(this.displayName);
		}
		else {
			result = this.presentationTarget;
		}
		
		this.defaultCase.setActualTarget(result);

		return result;

	} // End getDefaultActualTarget.

	public void setDefaultActualTarget(String actual) {
		this.defaultCase.setActualTarget(actual);
	}
	
	public boolean isDefaultSystem() {
		return this.defaultCase.isSystem();
	}

	public List<String> getDefaultListValues() {
		return this.defaultCase.getListValues();
		
	} // End getDefaultListValues.

	public void setDefaultListValues(List<String> listValues) {
		this.defaultCase.setListValues(listValues);
		
	} // End setDefaultListValues.

	public Case getDefaultCase() {
		return defaultCase;
	}

	public Case getCase(String widgetClass) {
		return cases.get(widgetClass);
		
	} // End getCase.
	
	/**
	 * Returned in hash map order, not insertion order.
	 */
	public Case[] getCases() {
		Collection<Case> c = cases.values();
		return c.toArray(new Case[] {});

	} // End getCases.

	public void addCase(Case anAnnotationCase) {
		String key = anAnnotationCase.getWidgetClass();
		cases.put(key, anAnnotationCase);
		
	} // End addCase.
	
	/**
	 * Removes whatever case holds the same widget class, even if it is a different object.
	 */
	public void removeCase(Case anAnnotationCase) {
		String key = anAnnotationCase.getWidgetClass();
		cases.remove(key);
		
	} // End removeCase.

	public boolean isDefaultVisible() {
		return this.defaultCase.isVisible();
	}

	public void setDefaultVisible(boolean defaultVisible) {
		this.defaultCase.setVisible(defaultVisible);
	}

	public void forwardUpdate() {
		parent.updateViewers();
		
	} // End forwardUpdate.
	
	/**
	 * Adds the udt: prefix once: "x" gives "udt:x", "udt:x" stays as is, and a null target throws.
	 */
	public static String checkPrefix(String target) {
		if (!target.startsWith(Annotations.ANNOTATION_PREFIX)) {
			target = Annotations.ANNOTATION_PREFIX + target;
		}
		
		return target;
		
	} // End checkPrefix.

}
