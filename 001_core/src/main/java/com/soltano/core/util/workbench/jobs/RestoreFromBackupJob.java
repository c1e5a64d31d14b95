/*
 * Writes a byte array back into a workspace file, overwriting the contents when the file exists
 * and creating it otherwise.
 */
package com.soltano.core.util.workbench.jobs;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * A job to restore a backed up file.
 * 
 */
public class RestoreFromBackupJob implements IWorkspaceRunnable {

    /**
     * Held by reference, so changes made to the array before run appear in the written file.
     */
    private byte[] data = null;
    private IFile destination = null;

    /**
     * Constructor
     * 
     * @param data the file contents
     * @param destination the file
     */
    public RestoreFromBackupJob(byte[] data, IFile destination) {
        this.data = data;
        this.destination = destination;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        ByteArrayInputStream bais = null;
        bais = new ByteArrayInputStream(data);
        // setContents gets force true and keepHistory false, so the old contents are not kept in
        // local history; create handles the missing file, where setContents would fail.
        if (destination.exists()) {
            destination.setContents(bais, true, false, new NullProgressMonitor());
        } else {
            destination.create(bais, true, new NullProgressMonitor());
        }
    }

}
