/*
 * Saves an EMF resource holding a script, then refreshes the project's scripts folder so the
 * workspace sees the written file. Proxies are resolved before the save. An IOException while
 * saving becomes a CoreException with an error status naming the resource URI.
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A {@link IWorkspaceRunnable} job to create save new script.
 * 
 */
public class SaveScriptJob implements IWorkspaceRunnable {

    private IProject project = null;
    private Resource resource = null;

    /**
     * Constructor
     * 
     * @param project the parent project
     * @param resource the resource/script to save
     */
    public SaveScriptJob(IProject project, Resource resource) {
        this.project = project;
        this.resource = resource;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        try {
            IFolder folder = WorkbenchHelper.getInstance().getScriptsFolder(project);
            // Resolving all proxies loads every cross-referenced object first, so references are
            // in memory when the resource is written.
            EcoreUtil.resolveAll(resource);
            resource.save(Collections.EMPTY_MAP);
            // Only the scripts folder is refreshed, so the save shows up in the workspace only if
            // the resource's file lies under that folder.
            folder.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.soltano.core", "Unable to save " + resource.getURI(), e));
        }
    }
}
