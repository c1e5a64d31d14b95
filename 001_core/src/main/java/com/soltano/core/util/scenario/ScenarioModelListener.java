/*
 * Callback for any structural change to a scenario model's roles.
 */
package com.soltano.core.util.scenario;

public interface ScenarioModelListener {

	public abstract void scenarioModelChanged();

}
