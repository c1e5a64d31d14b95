/*
 * Callback that receives WorkbenchHelperEvent notices when a project change occurs.
 */
package com.soltano.core.util.workbench;

import java.util.EventListener;

public interface IWorkbenchHelperListener extends EventListener
{
    public void projectChangeOccurred (WorkbenchHelperEvent modelEvent);
}
