/*
 * Event object that carries a change type code and the affected Eclipse project to
 * IWorkbenchHelperListener implementations.
 */
package com.soltano.core.util.workbench;

import java.util.EventObject;

import org.eclipse.core.resources.IProject;

public class WorkbenchHelperEvent extends EventObject
{
    private static final long serialVersionUID = -5111222534177993314L;
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_SELECTION = 0;
    public static final int TYPE_ADDITION = 1;
    public static final int TYPE_REMOVAL = 2;
    public static final int TYPE_CHANGE = 3;
    public static final int TYPE_CLOSED = 4;

    /**
     * The sender fills in these public fields after construction; type holds one of the TYPE_
     * codes and defaults to TYPE_UNKNOWN.
     */
    public int type = TYPE_UNKNOWN;
    public IProject project = null;

    public WorkbenchHelperEvent (Object source)
    {
        super(source);
    }
}
