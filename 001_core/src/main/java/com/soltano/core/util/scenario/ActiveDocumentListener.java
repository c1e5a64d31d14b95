package com.soltano.core.util.scenario;

/**
 * This interface handles document switches (changes of active documents) in the
 * XScenario part, so objects can keep track of them.
 */
public interface ActiveDocumentListener {

	/**
	 * Notifies the listeners that the active document has changed
	 */
	void activeDocumentChanged(ScenarioModelWithRoles model);
}
