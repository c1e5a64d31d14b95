/*
 * Renames a project: the document helper first updates its documents for the new name, then the
 * project is moved in the workspace to that name.
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Renames the given project, updating handles accordingly.
 */
public class RenameProjectJob implements IWorkspaceRunnable {

    private final IProject project;
    private final String projectName;

    public RenameProjectJob(IProject project, String projectName) {
        this.project = project;
        this.projectName = projectName;
    }

    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        DocHelper docHelper = WorkbenchHelper.getInstance().getDocHelper();
        // This runs before the move, so the helper still sees the project under its old name; if
        // it throws, the project is not moved.
        docHelper.renameProject(project, projectName);
        project.move(Path.fromOSString(projectName), true, monitor);
    }

}
