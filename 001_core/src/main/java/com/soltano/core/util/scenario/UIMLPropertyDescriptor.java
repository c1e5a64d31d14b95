/*
 * Holds a part id, property name and value, parsed from and printed as the comma text
 * pid,name,value. Setting the part id or name checks the name against the vocabulary properties of
 * that part's class in the current project's master document, clearing name and value when it is
 * absent.
 */
package com.soltano.core.util.scenario;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.IElement;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.Iterator;

/**
 * A class that describes a UIML property. It takes a textual representation,
 * which consists of a node Id, property name and a value, separated by a comma.
 * Example, PID,Name,Value.
 * 
 *
 */
public class UIMLPropertyDescriptor {
	private String partID;
	private String name;
	private String value;
	
	public UIMLPropertyDescriptor() {
		
	}
	
	/**
	 * Splits at the first two commas, so extra commas stay in the value: p1,text,a,b gives p1,
	 * text and a,b; fewer than two commas makes substring throw.
	 */
	public UIMLPropertyDescriptor(String fullName) {
		partID = fullName.substring(0, fullName.indexOf(","));
		fullName = fullName.substring(fullName.indexOf(",") + 1);
		name = fullName.substring(0, fullName.indexOf(","));
		value = fullName.substring(fullName.indexOf(",") + 1);
	}
	
	public UIMLPropertyDescriptor(String pid, String name, String value) {
		partID = pid;
		this.name = name;
		this.value = value;
	}

	public String getPartID() {
		return partID;
	}

	public void setPartID(String partID) {
		this.partID = partID;
		validatePropertyName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		validatePropertyName();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Call setPartID, then setName, then setValue: a null part id or an unmatched name clears both
	 * name and value.
	 */
	private void validatePropertyName() {
		boolean resetProperty = true;
		if (partID != null) {
			WorkbenchHelper wh = WorkbenchHelper.getInstance();
			UIMLDocument doc = wh.getMasterDocument(wh.getCurrentProject());
			IElement element = doc.getElement(partID);
			if (element instanceof Part) {
				String c = ((Part) element).getPartClass();
				Iterator properties = VocabularyService.getInstance().getPartProperties(doc, c).iterator();
				while (properties.hasNext()) {
					if (((D_Property) properties.next()).getName().equals(name)) {
						resetProperty = false;
						break;
					}
				}
			}
		}
		if (resetProperty) {
			name = null;
			value = null;
		}
	}
	
	@Override
	public String toString() {
		// Null fields print as null.
		return partID + "," + name + "," + value;
	}
}
