package com.soltano.core.util.scenario;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.xscenario.Paragraph;
import com.soltano.dom.xscenario.Param;
import com.soltano.dom.xscenario.Task;
import com.soltano.dom.xscenario.Trait;
import com.soltano.dom.xscenario.XScenarioElementFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * A utility for Tasks.
 * 
 */
public class TaskUtil {
	/**
	 * The name trait
	 */
	public static final String TRAIT_NAME = "name";

	/**
	 * The description trait
	 */
	public static final String TRAIT_DESCRIPTION = "description";

	/**
	 * The reference to the UIML element trait
	 */
	public static final String TRAIT_UIMLELEMENTID = "UIMLElementID";

	/**
	 * Trait holding one param per UIMLPropertyDescriptor, each in its "partID,name,value" text
	 * form.
	 */
	private static final String UIML_PROPERTIES = "uimlProperties";

	/**
	 * The screen ID trait
	 */
	public static final String TRAIT_SCREENID = "ScreenID";

	/**
	 * Trait names are stored in the model. Changing any of these strings leaves traits saved under
	 * the old name unreachable through these accessors.
	 */
	public static final String TRAIT_STEPNAME = "step-name";
	
	public static final String TRAIT_REF_SCENARIO = "ScenarioLink";

	/**
	 * Get the name of the xscenario component.
	 * 
	 * @param task
	 *            the xscenario component
	 * @return the name of the xscenario component
	 */
	public static String getName(Task task) {
		return getTraitValueByName(task, TRAIT_NAME);
	}

	/**
	 * Set the name of the xscenario component. WARNING: this method makes no
	 * sanity checks!
	 * 
	 * @param task
	 *            the xscenario component
	 * @param name
	 *            the new name
	 */
	public static void setName(Task task, String name) throws ModelException {
		setTraitValueByName(task, TRAIT_NAME, name);
	}

	/**
	 * Get the description of the xscenario component.
	 * 
	 * @param task
	 *            the xscenario component
	 * @return the description of the xscenario component
	 */
	public static String getDescription(Task task) {
		return getTraitValueByName(task, TRAIT_DESCRIPTION);
	}

	/**
	 * Set the description of the xscenario component. WARNING: this method makes
	 * no sanity checks!
	 * 
	 * @param task
	 *            the xscenario component
	 * @param description
	 *            the new description (may be <code>null</code>)
	 */
	public static void setDescription(Task task, String description)
			throws ModelException {
		setTraitValueByName(task, TRAIT_DESCRIPTION, description);
	}

	/**
	 * Get the ID of the UIML element.
	 * 
	 * @param task
	 *            the xscenario component
	 * @return the ID of the UIML element
	 */
	public static String getUIMLElementId(Task task) {
		return getTraitValueByName(task, TRAIT_UIMLELEMENTID);
	}

	/**
	 * Set the ID of the UIML element. WARNING: this method makes no sanity
	 * checks!
	 * 
	 * @param task
	 *            the xscenario component
	 * @param elementId
	 *            the UIML element ID
	 */
	public static void setUIMLElementId(Task task, String elementId)
			throws ModelException {
		setTraitValueByName(task, TRAIT_UIMLELEMENTID, elementId);
	}

	/**
	 * Get the ID of the UI screen depicted by the xscenario component.
	 * 
	 * @param task
	 *            the xscenario component
	 * @return the ID of the UI screen
	 */
	public static String getScreenId(Task task) {
		return getTraitValueByName(task, TRAIT_SCREENID);
	}

	/**
	 * Set the ID of the UI screen depicted by the xscenario component. WARNING:
	 * this method makes no sanity checks!
	 * 
	 * @param task
	 *            the xscenario component
	 * @param screenId
	 *            the UI screen ID
	 */
	public static void setScreenID(Task task, String screenId)
			throws ModelException {
		setTraitValueByName(task, TRAIT_SCREENID, screenId);
	}

	public static void setTaskStep(Task task, String stepName) throws ModelException {
		setTraitValueByName(task, TRAIT_STEPNAME, stepName);
	}

	public static String getTaskStep(Task task) {
		return getTraitValueByName(task, TRAIT_STEPNAME);
	}
	
	public static void setScenarioLink(Task task, String link) throws ModelException {
		setTraitValueByName(task, TRAIT_REF_SCENARIO, link);
	}

	public static String getScenarioLink(Task task) {
		return getTraitValueByName(task, TRAIT_REF_SCENARIO);
	}
	
	/**
	 * Get the UI properties that were specified at design time for a given
	 * Storyline. The UI properties are stored as part of the Storyline itself
	 * to make sure that Storyline and their corresponding UI properties remain
	 * coupled. This method returns objects of type {@link UIMLPropertyDescriptor}.
	 * 
	 * @see #setProperties(Task, List)
	 * @param task the Storyline under analysis
	 * @return the list of UI properties
	 */
	public static List<UIMLPropertyDescriptor> getProperties(Task task) {
		// A task without the trait yields an empty list. The double cast adapts the list from
		// getParams to List<Param>. Each param text needs at least two commas for the descriptor
		// constructor.
		Trait propertiesTrait = task.getTrait(UIML_PROPERTIES);
		List<UIMLPropertyDescriptor> list = new LinkedList<UIMLPropertyDescriptor>();
		if (propertiesTrait == null) {
			return list;
		}		
		
		for (Param descriptor : (List<Param>) (List) propertiesTrait.getParams()) {
			String text = descriptor.getTextValue();
			list.add(new UIMLPropertyDescriptor(text));
		}
		
		return list;
	}

	/**
	 * Set the property of the Storyline. The UI properties are stored as part of the Storyline itself
	 * to make sure that Storyline and their corresponding UI properties remain
	 * coupled.
	 * 
	 * @see #getProperties(Task)
	 * @param task the Storyline to change
	 * @param properties the properties
	 * @throws ModelException 
	 */
	public static void setProperties(Task task, List<UIMLPropertyDescriptor> properties) throws ModelException {
		// Old params are removed first, so the trait ends up holding exactly the given descriptors
		// in list order. Each is stored as its toString text, so a null field is written as
		// "null".
		Trait propertiesTrait = task.getTrait(UIML_PROPERTIES);
		if (propertiesTrait == null) {
			propertiesTrait = XScenarioElementFactory.createTrait(task);
			propertiesTrait.setName(UIML_PROPERTIES);
		}		
		
		// remove the children
		for (Param p : (List<Param>) (List) propertiesTrait.getParams()) {
			p.getParent().remove(p);
		}
		
		for (UIMLPropertyDescriptor pd : properties) {
			String text = pd.toString();
			Param p = XScenarioElementFactory.createParam(propertiesTrait);
			p.setTextValue(text);
		}
	}

	/**
	 * Get the value associated with a given Trait with a given name
	 * @param workingStoryline the xscenario component with the trait
	 * @param traitName the trait name
	 * @return the trait value
	 */
	public static String getTraitValueByName(Task workingStoryline,
			String traitName) {
		// Only the first param is read, and its first paragraph's text is preferred when it has
		// paragraphs. Never returns null: a missing trait, param or text gives "".
		Trait nameTrait = workingStoryline.getTrait(traitName);
		if (nameTrait != null) {
			Param p = nameTrait.getParam(0);
			if (p != null) {
				List paragraphs = p.getParagraphs();
				String result = null;
				if (!paragraphs.isEmpty()) {
					result = ((Paragraph) paragraphs.get(0)).getTextValue();
				} else {
					result = p.getTextValue();
				}
				if (result != null) {
					return result;
				}
			}
		}
		return "";
	}
	
	/**
	 * Set the xscenario component trait identified by the trait name with the
	 * given value. NOTE: this method assumes that the text of params is used to
	 * store trait values.
	 * 
	 * @param workingStoryline
	 *            the xscenario component to change
	 * @param traitName
	 *            the trait name
	 * @param text
	 *            the value (can be <code>null</code>)
	 * @throws ModelException
	 */
	public static void setTraitValueByName(Task workingStoryline,
			String traitName, String text) throws ModelException {
		// The trait and its first param are created on demand. Only the param's text value is set;
		// if that param has paragraphs, getTraitValueByName keeps returning the first paragraph
		// instead.
		Trait nameTrait = workingStoryline.getTrait(traitName);
		if (nameTrait == null) {
			nameTrait = XScenarioElementFactory.createTrait(workingStoryline);
			nameTrait.setName(traitName);
		}
		Param p = nameTrait.getParam(0);
		if (p == null) {
			p = XScenarioElementFactory.createParam(nameTrait);
		}
		p.setTextValue(text);
	}
	

	/**
	 * Static helpers only.
	 */
	private TaskUtil() {

	}
}
