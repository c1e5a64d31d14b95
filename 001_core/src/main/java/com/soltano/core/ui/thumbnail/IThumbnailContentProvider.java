package com.soltano.core.ui.thumbnail;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the elements, and for each one the IThumbnail class the view must instantiate.
 */
public interface IThumbnailContentProvider extends IStructuredContentProvider {

	/**
	 * Returns the class of the IThumbnail to create to represent this element.
	 * Required so that the thumnail view can decide what kind of thumbnail to
	 * instantiate.
	 * 
	 * @param element
	 * @return
	 */
	public Class<? extends IThumbnail> getThumbnailClass(Object element);

}
