package com.soltano.core.library.java.layout;

import java.awt.Component;

/**
 * 
 * This interface provides a generic means for one layout 
 * to exchange layout constraints with another.
 * 
 * 
 */
public interface ConstraintProvider
{	
	/**
	 * The type of the returned object is left to the implementing layout.
	 */
	public Object getConstraints( Component component );
	
	public void setConstraints( Component component, Object constraints );
}
