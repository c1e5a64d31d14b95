package com.soltano.core.util.scenario;

/**
 * Notifies a listener about changes in the role model
 */
public interface RoleModelListener {
	
	/**
	 * Fired after every hide or insert. No details are passed, so listeners reread getTasks.
	 */
	void roleModelChanged();
	
}
