package com.soltano.core.util.workbench.event;

import java.util.EventObject;

import org.eclipse.core.resources.IProject;

/**
 * Used to represent an event that is to be fired when a project selection changes, added, removed,
 * changed, or even deselected (no project is open).
 * 
 */
public class WorkbenchHelperEvent extends EventObject {

    /**
     * ID
     */
    private static final long serialVersionUID = -5111222534177993314L;

    /**
     * The types are plain int codes; TYPE_UNKNOWN is the default until the sender assigns one of
     * the others.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_SELECTION = 0;
    public static final int TYPE_ADDITION = 1;
    public static final int TYPE_REMOVAL = 2;
    public static final int TYPE_CHANGE = 3;
    public static final int TYPE_CLOSED = 4;

    /**
     * Both fields are public and unset at construction; project stays null unless the sender fills
     * it in.
     */
    public int type = TYPE_UNKNOWN;
    public IProject project = null;

    /**
     * Constructor
     * 
     * @param source
     */
    public WorkbenchHelperEvent(Object source) {
        super(source);
    }

}
