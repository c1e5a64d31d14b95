package com.soltano.core.util.workbench.jobs;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A {@link IWorkspaceRunnable} job to create a folder in the workspace.
 * 
 */
public class CreateFolderJob implements IWorkspaceRunnable {

    private IFolder folder = null;

    /**
     * Constructor
     * 
     * @param folder
     */
    public CreateFolderJob(IFolder folder) {
        this.folder = folder;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        // Creates the folder forcibly and locally; fails with CoreException if it already exists
        // or its parent is missing. The monitor passed in is not used.
        folder.create(true, true, new NullProgressMonitor());
    }
}
