/*
 * Callback interface for scenario files being added, removed or saved by the manager.
 */
package com.soltano.core.util.scenario;

public interface ScenarioManagerListener {

	public abstract void scenarioAdded(ScenarioManagerEvent event);

	public abstract void scenarioRemoved(ScenarioManagerEvent event);

	public abstract void scenarioChanged(ScenarioManagerEvent event);

}
