/*
 * A Runnable that refreshes a JFace StructuredViewer when run. With a non-null element it
 * refreshes only that element, and otherwise the whole viewer, passing full as the label-update
 * flag either way.
 */
package com.soltano.core.navigator;

import org.eclipse.jface.viewers.StructuredViewer;

public class ViewerRefresher implements Runnable {

    private StructuredViewer viewer = null;
    private Object element = null;
    private boolean full = false;

    public ViewerRefresher(StructuredViewer viewer, Object element, boolean full) {
        this.viewer = viewer;
        this.element = element;
        this.full = full;
    }


    public void run() {
        if (element != null) {
            viewer.refresh(element, full);
        }
        else {
            viewer.refresh(full);
        }
    }
}
