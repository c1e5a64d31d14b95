package com.soltano.core.util.workbench.jobs;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * A job that handles the creation/saving of new images to the file system (workspace). This is used
 * to save thumbnails for components before start drawing them.
 * 
 */
public class CreateImageJob implements IWorkspaceRunnable {

    private IPath path = null;
    private Image image = null;

    /**
     * Constructor
     * 
     * @param path the path to store the image under
     * @param image the image to store
     */
    public CreateImageJob(IPath path, Image image) {
        this.path = path;
        this.image = image;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void run(IProgressMonitor monitor) throws CoreException {
        String filename = path.toOSString();
        // The loader saves an array of frames; a single frame is enough for a still image.
        ImageData[] data = new ImageData[1];
        // Checking and copying under the image's lock keeps a holder of the same lock from
        // disposing it in between; a disposed image writes no file.
        synchronized (image) {
            if (image.isDisposed()) {
                return;
            }
            data[0] = image.getImageData();
        }
        ImageLoader loader = new ImageLoader();
        loader.data = data;
        // Always written as JPEG, whatever the path's extension; the write goes through the OS
        // path, so the workspace is not refreshed here.
        loader.save(filename, SWT.IMAGE_JPEG);
    }
}
