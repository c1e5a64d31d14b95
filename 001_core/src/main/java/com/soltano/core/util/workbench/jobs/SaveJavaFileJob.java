package com.soltano.core.util.workbench.jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A {@link IWorkspaceRunnable} job to write bytes to a plain file (a java.io.File, which may lie
 * outside the workspace).
 * 
 */
public class SaveJavaFileJob implements IWorkspaceRunnable {

    private File file = null;
    private byte[] content = null;

    /**
     * Constructor
     * 
     * @param file the file to write
     * @param content the bytes that replace its content
     */
    public SaveJavaFileJob(File file, byte[] content) {
        this.file = file;
        this.content = content;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(content);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.soltano.core", "Unable to write " + file, e));
        }
    }
}
