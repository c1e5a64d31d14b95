/*
 * The event carries one project-input notification from ProjectInput.fireEvent to its listeners:
 * the element that changed, or null, and the full flag given to fireEvent.
 */
package com.soltano.core.navigator;

import java.util.EventObject;

public class ProjectInputEvent extends EventObject {
    
    private static final long serialVersionUID = -2021207738421118297L;
    
    public Object element = null;
    public boolean full = false;

    public ProjectInputEvent(Object source) {
        super(source);
    }
}
