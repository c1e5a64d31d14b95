/*
 * Callback interface: implementers receive each AnimationEvent through animationOccurred.
 */
package com.soltano.core.library.java2d.interaction;

import java.util.EventListener;

public interface AnimationListener extends EventListener {

	public void animationOccurred(AnimationEvent e);

}
