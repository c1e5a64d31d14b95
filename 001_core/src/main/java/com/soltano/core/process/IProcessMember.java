package com.soltano.core.process;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Performs processing on a piece of IExtension input, and produces output
 * 
 * 
 * 
 */
public interface IProcessMember {

	/**
	 * Provide any necessary processing for the input (i.e. instructions on how
	 * to parse input)
	 * 
	 * @param input
	 * @param context
	 * @return
	 */
	public Object process(IExtension input, IConfigurationElement context);

}
