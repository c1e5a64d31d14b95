package com.soltano.core.util.workbench.jobs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A generic {@link IWorkspaceRunnable} job to delete a resource from the workspace.
 * 
 */
public class DeleteResourceJob implements IWorkspaceRunnable {

    private IResource resource = null;

    /**
     * Constructor
     * 
     * @param resource
     */
    public DeleteResourceJob(IResource resource) {
        this.resource = resource;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        // force=true deletes even when the file system is out of sync with the workspace; the
        // monitor passed in is not used.
        resource.delete(true, new NullProgressMonitor());
    }

}
