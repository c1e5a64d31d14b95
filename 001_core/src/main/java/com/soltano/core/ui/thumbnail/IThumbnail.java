package com.soltano.core.ui.thumbnail;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A selectable, labelled tile that shows an optional image for an arbitrary model object.
 * Implementations report clicks to SelectionListeners and paint their own state. Callers may query
 * the size, selection and editing flags, and must call dispose() to release the widget.
 */
public interface IThumbnail {

	/**
	 * Returns the model associated with this thumbnail.
	 * 
	 * @return
	 */
	public abstract Object getModel();

	/**
	 * Sets the model associated with this thumbnail.
	 * 
	 * @param content
	 */
	public abstract void setModel(Object content);

	/**
	 * Returns the label for the thumbnail, if any.
	 * 
	 * @return
	 */
	public abstract String getLabel();

	/**
	 * Sets the label for the thumbnail.
	 * 
	 * @param label
	 */
	public abstract void setLabel(String label);

	/**
	 * Returns the image that is displayed by the thumbnail, if any.
	 * 
	 * @return
	 */
	public abstract Image getImage();

	/**
	 * Sets the image to be displayed by the thumbnail.
	 * 
	 * @param image
	 */
	public abstract void setImage(Image image);

	/**
	 * Returns whether the thumbnail is selected or not.
	 * 
	 * @return
	 */
	public abstract boolean isSelected();

	/**
	 * Sets whether or not the thumbnail is "selected".
	 * 
	 * @param selected
	 */
	public abstract void setSelected(boolean selected);

	/**
	 * Returns whether the thumbnail is being edited or not.
	 * 
	 * @return
	 */
	public abstract boolean isEditing();

	/**
	 * Adds a selection listener.
	 * 
	 * @param listener
	 */
	public abstract void addSelectionListener(SelectionListener listener);

	/**
	 * Removes a selection listener.
	 * 
	 * @param listener
	 */
	public abstract void removeSelectionListener(SelectionListener listener);

	/**
	 * Returns the size of the thumbnail.
	 * 
	 * @return
	 */
	public abstract Point getSize();

	/**
	 * Disposes of the thumbnail.
	 * 
	 */
	public abstract void dispose();

}
