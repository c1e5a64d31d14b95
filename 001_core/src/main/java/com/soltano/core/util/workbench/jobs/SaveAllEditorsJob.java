package com.soltano.core.util.workbench.jobs;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Saves all editors by executing this code in the UI thread.
 * 
 */
public class SaveAllEditorsJob implements Runnable {

    private boolean result = true;

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            IWorkbenchPage page = window.getActivePage();
            if (page != null) {
                // Passing true asks the user before saving; result is false once a page answers
                // false and stays true when there is none.
                result &= page.saveAllEditors(true);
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
