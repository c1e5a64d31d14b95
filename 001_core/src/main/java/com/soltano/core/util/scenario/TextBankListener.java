package com.soltano.core.util.scenario;

/**
 * An object implementing this interface
 * will be notified when the content of a {@link TextBank}
 * changes. 
 */

public interface TextBankListener {

	/**
	 * Notifies all the listeners that a change occured in the 
	 * text bank for key varName. 
	 * @param varName The key which was changed.
	 */
	public void textBankChange(String varName);

}
