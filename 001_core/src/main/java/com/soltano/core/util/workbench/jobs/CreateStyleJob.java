package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.identifier.StyleNameTracker;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * A job to create a new style for the given document.
 */
public class CreateStyleJob implements IWorkspaceRunnable {

    private UIMLProject project;
    private UIMLDocument original;
    private Part result = null;

    /**
     * Constructor
     * 
     * @param project the parent project
     * @param original the original document to be styled
     */
    public CreateStyleJob(UIMLProject project, UIMLDocument original) {
        this.project = project;
        this.original = original;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        String id;
        IFile file;
        IFolder folder;
        UIMLDocument style;

        // initialize
        StyleNameTracker fixer = new StyleNameTracker();
        // Reset so a failure before the style part is read leaves getResult null; a later failure
        // leaves the part set even if its alias or save did not complete.
        result = null;

        try {
            WorkbenchHelper wbh = WorkbenchHelper.getInstance();
            DocHelper docHelper = wbh.getDocHelper();
            // The local shadows the field of the same name; from here on project is the workspace
            // project.
            IProject project = wbh.asIProject(this.project);
            folder = wbh.getStyleFolder(project);

            // serialize directly to the filesystem
            id = original.getHandle().toString();
            String path = folder.getFile(id).getLocation().addFileExtension("suiml").toOSString();
            // The serializer writes through the OS path, bypassing the workspace, so the refresh
            // below is needed before the file can be read through its IFile.
            new UIMLXMLSerializer().serialize(original, path);

            // refresh the folder handle
            folder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());

            // get the newly created style
            file = folder.getFile(Path.fromOSString(id).addFileExtension("suiml"));
            style = docHelper.getDocument(file);
            result = docHelper.getStylePart(style);

            // make sure alias is a unique identifier
            String alias = fixer.getIdentifier(result.getAlias(), project);
            result.setAlias(alias);
            docHelper.saveDocument(style, monitor);
        } catch (ModelException e) {
            e.printStackTrace();
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the result of this job; can either be positive (new style) or NULL (resource creation
     * failed).
     * 
     * @return the new style or NULL
     */
    public Part getResult() {
        return result;
    }

}
