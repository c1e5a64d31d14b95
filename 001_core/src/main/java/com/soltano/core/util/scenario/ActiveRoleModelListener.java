package com.soltano.core.util.scenario;

/**
 * This interface handles role model switches (changes of active role models) in
 * the XScenario part, so objects can keep track of them.
 */
public interface ActiveRoleModelListener {
	
	/**
	 * Notifies the listeners that the active role model has changed 
	 */
	public void activeRoleChanged(RoleModel roleModel);
}
