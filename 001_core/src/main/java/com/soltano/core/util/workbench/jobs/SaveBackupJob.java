package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * A job to save a backup particle that is supposed to be displayed immediately.
 * 
 */
public class SaveBackupJob implements IWorkspaceRunnable {

    private byte[] data = null;
    private String name = null;

    /**
     * Constructor
     * 
     * @param data the file contents
     * @param name the IUI, file name
     */
    public SaveBackupJob(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        try {
            // write the contents into the backup folder of the current project
            WorkbenchHelper wbh = WorkbenchHelper.getInstance();
            // Always targets the backup folder of the current project, whatever project the caller
            // has in mind.
            IFolder backupFolder = wbh.getBackupFolder(wbh.getCurrentProject());
            // The name may hold separators, e.g. "a/b.xml" lands in subfolder a, which must
            // already exist for create to succeed.
            IFile file = backupFolder.getFile(Path.fromOSString(name));
            ByteArrayInputStream bais = null;
            bais = new ByteArrayInputStream(data);
            // Overwrites with force=true and no local history; otherwise creates the file.
            if (file.exists()) {
                file.setContents(bais, true, false, new NullProgressMonitor());
            } else {
                file.create(bais, true, new NullProgressMonitor());
            }
        } catch (CoreException ce) {
            throw ce;
        }
    }
}
