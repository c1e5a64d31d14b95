/*
 * Deletes the given project from the workspace, then makes the first project the workbench helper
 * still lists the current one. The progress monitor handed to run is not used; a
 * NullProgressMonitor goes to the delete instead.
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Deletes a project and advances the current project.
 * 
 */
public class DeleteProjectJob implements IWorkspaceRunnable {

    private IProject project = null;

    /**
     * The constructor
     * 
     * @param project
     */
    public DeleteProjectJob(IProject project) {
        this.project = project;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        // The first flag deletes the project's contents on disk too, and the second forces the
        // delete even when resources are out of sync with the file system.
        project.delete(true, true, new NullProgressMonitor());
        WorkbenchHelper wbh = WorkbenchHelper.getInstance();
        IProject[] projects = wbh.getProjects();
        // With no projects left, the current project is not changed here.
        if (projects.length > 0) {
            wbh.setCurrentProject(projects[0]);
        }
    }
}
