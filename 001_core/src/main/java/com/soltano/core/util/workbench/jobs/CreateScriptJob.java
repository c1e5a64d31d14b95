package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;

/**
 * A job to create a script for UIML file.
 * 
 */
public class CreateScriptJob implements IWorkspaceRunnable {

    private IProject project = null;
    private String name = null;
    private String extension = null;
    private Resource result = null;
    private ResourceSet resourceSet = null;

    /**
     * Constructor
     * 
     * @param project the parent project
     * @param name the script name
     * @param extension the file extension (XMI or ECORE)
     * @param resourceSet the resourceset to attach the new resource to
     */
    public CreateScriptJob(IProject project, String name, String extension, ResourceSet resourceSet) {
        this.project = project;
        this.name = name;
        this.extension = extension;
        this.resourceSet = resourceSet;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        try {
            // The name's own extension is swapped for the given one, e.g. name "Main.uiml" with
            // extension "xmi" gives the file Main.xmi, which is saved and refreshed.
            IFile file = WorkbenchHelper.getInstance().getScriptsFolder(project)
                    .getFile(new Path(name).removeFileExtension().addFileExtension(extension));
            URI uri = URI.createFileURI(file.getLocation().toFile().getPath());
            // Applies the converter's URI mapping before the resource is registered under this
            // URI.
            uri = new URIConverterImpl().normalize(uri);
            // The new resource is attached to the given set here, so it stays there even if the
            // save below fails.
            result = resourceSet.createResource(uri);
            // Saving the empty resource writes to disk outside the workspace API, which is why a
            // refresh follows.
            result.save(Collections.EMPTY_MAP);
            file.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.soltano.core", "Unable to save " + result.getURI(), e));
        }
    }

    /**
     * Returns the result
     * 
     * @return
     */
    public Resource getResult() {
        return result;
    }
}
