/*
 * Renames or moves a workspace resource to the given path in one forced move, ignoring the monitor
 * passed to run.
 */
package com.soltano.core.util.workbench.jobs;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A {@link IWorkspaceRunnable} job to rename a resource.
 * 
 */
public class RenameResourceJob implements IWorkspaceRunnable {

    private IResource resource = null;
    private IPath path = null;

    /**
     * Constructor
     * 
     * @param resource
     * @param path
     */
    public RenameResourceJob(IResource resource, IPath path) {
        this.resource = resource;
        this.path = path;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        // Force lets the move proceed when the resource is out of sync; a relative path is taken
        // against the resource's parent, so "b.txt" turns /p/a.txt into /p/b.txt.
        resource.move(path, true, new NullProgressMonitor());
    }

}
