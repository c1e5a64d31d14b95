package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.events.MouseEvent;

/**
 * Stand-in for Nebula's IButtonListener (no Maven registry serves Nebula CollapsibleButtons):
 * told when a button of a CollapsibleButtons bar is clicked, entered, left or hovered.
 */
public interface IButtonListener {

	public void buttonClicked(CustomButton button, MouseEvent event);

	public void buttonEnter(CustomButton button, MouseEvent event);

	public void buttonExit(CustomButton button, MouseEvent event);

	public void buttonHover(CustomButton button, MouseEvent event);
}
