package com.soltano.core.util.workbench.jobs;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Closes all editors by executing this code in the UI thread.
 * 
 */
public class CloseAllEditorsJob implements Runnable {

    private boolean save = false;
    /**
     * Stays true when no window has an active page; false once a window's editors refuse to
     * close.
     */
    private boolean result = true;

    /**
     * Constructor
     * 
     * @param save
     */
    public CloseAllEditorsJob(boolean save) {
        this.save = save;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Close all editors, saving them if requested
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            IWorkbenchPage page = window.getActivePage();
            // Windows without an active page are skipped.
            if (page != null) {
                result &= page.closeAllEditors(save);
            }
        }
    }

    /**
     * Returns the result
     * 
     * @return
     */
    public boolean getResult() {
        return result;
    }
}
