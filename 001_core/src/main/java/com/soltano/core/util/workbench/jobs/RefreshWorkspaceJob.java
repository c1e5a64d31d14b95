package com.soltano.core.util.workbench.jobs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A {@link IWorkspaceRunnable} job to refresh a workspace resource.
 * 
 */
public class RefreshWorkspaceJob implements IWorkspaceRunnable {

    private IResource resource = null;

    /**
     * Constructor
     * 
     * @param resource the resource to refresh
     */
    public RefreshWorkspaceJob(IResource resource) {
        this.resource = resource;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        // Refreshes the resource and everything below it, picking up changes made directly on
        // disk; the caller's monitor is passed through.
        resource.refreshLocal(IResource.DEPTH_INFINITE, monitor);
    }

}
