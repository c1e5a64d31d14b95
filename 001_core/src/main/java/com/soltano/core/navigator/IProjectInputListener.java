package com.soltano.core.navigator;

import java.util.EventListener;

/**
 * Listens to {@link ProjectInputEvent}.
 * @see ProjectInputEvent
 */
public interface IProjectInputListener extends EventListener {
    
    /**
     * Signals that the project input has been modified.
     * @param event The event object that has been triggered.
     */
    public void projectChanged(ProjectInputEvent event);
}
