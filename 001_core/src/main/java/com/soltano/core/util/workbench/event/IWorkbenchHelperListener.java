package com.soltano.core.util.workbench.event;

import java.util.EventListener;

/**
 * The interface on which listeners of the workbench helper can be hooked.
 */
public interface IWorkbenchHelperListener extends EventListener {
    /**
     * Called whenever a project change occurs to the selection or the content of a project.
     * 
     * @param event the event holding the context of this change
     */
    void projectChangeOccurred(final WorkbenchHelperEvent event);
}
