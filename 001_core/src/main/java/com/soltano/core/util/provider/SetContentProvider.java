package com.soltano.core.util.provider;

import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * A content provider for a structured viewer that provides the contents of a set
 */
public class SetContentProvider implements IStructuredContentProvider {

	/**
	 * Input must be a Set. Its elements come back as a new array in the set's iteration order.
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		Set<?> set = (Set<?>) inputElement;
		return set.toArray();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
