/*
 * Plain event object that holds only its source, passed to AnimationListener.animationOccurred.
 */
package com.soltano.core.library.java2d.interaction;

import java.util.EventObject;

public class AnimationEvent extends EventObject{

	private static final long serialVersionUID = 1687434788041918030L;

	public AnimationEvent(Object source) {
		super(source);
	}

}
