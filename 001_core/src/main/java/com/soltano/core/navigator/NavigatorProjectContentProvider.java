/*
 * Supplies a viewer with the elements of a ProjectInput and refreshes that viewer whenever the
 * input reports a project change. inputChanged moves the listener registration from the old input
 * to the new one. projectChanged runs a ViewerRefresher on the display thread, and dispose
 * unregisters from the last input. Subclasses decide the thumbnail class for each element.
 */
package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.IThumbnailContentProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * The basic content provider for the underlying project.
 */
public abstract class NavigatorProjectContentProvider 
		implements IThumbnailContentProvider, IProjectInputListener {
	protected Viewer viewer = null;
	
	protected ProjectInput input = null;
	
	/* (non-Javadoc)
	 * @see com.soltano.core.ui.thumbnail.IThumbnailContentProvider#getThumbnailClass(java.lang.Object)
	 */
	abstract public Class<? extends IThumbnail> getThumbnailClass(Object element);

	/* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object input) {
        try {
            // A CoreException while listing yields an empty array, so the viewer shows nothing
            // instead of failing.
            return ((ProjectInput)input).getElements().toArray();
        } catch (CoreException e) {
            e.printStackTrace();
            return new Object[]{};
        }
    }
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
        if (this.input != null)
            this.input.removeListener(this);            
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.viewer = viewer;

        // Unhooking the old input keeps it from refreshing a viewer it no longer feeds.
        if (oldInput instanceof ProjectInput)
            ((ProjectInput)oldInput).removeListener(this);
        
        if (newInput instanceof ProjectInput) {
            ProjectInput projectInput = (ProjectInput) newInput;
            
            this.input = projectInput;
            this.input.addListener(this);
        }
        
        // A null new input skips the refresh.
        if (newInput != null)
            viewer.refresh();
    }
    
    /* (non-Javadoc)
     * @see com.soltano.core.navigator.IProjectInputListener#projectChanged(com.soltano.core.navigator.ProjectInputEvent)
     */
    public void projectChanged(ProjectInputEvent event){
        if (viewer != null){
	
	    		// The input is read back from the viewer rather than from the field, and the
	    		// event's element and full flag are handed to ViewerRefresher.
	    		ProjectInput input = (ProjectInput)viewer.getInput();
	    		if (input != null) {
	    
	    		    IProject p = input.getProject();
	    		    
	    		    //for running with GUI
	        		Display display = Display.getDefault();
	        		
	        		ViewerRefresher refresher = new ViewerRefresher(
	        				(StructuredViewer) viewer, event.element, event.full);
	        		// syncExec blocks the notifying thread until the refresh has run on the UI
	        		// thread; nothing is refreshed once the project no longer exists.
	        		if(p.exists()){            
	                    display.syncExec(refresher);
	        		}
	        	}
        }
    }
}
