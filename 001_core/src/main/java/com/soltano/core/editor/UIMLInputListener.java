package com.soltano.core.editor;

import java.util.EventListener;

/**
 * Interface for getting notified of the editor's input changes.
 */
public interface UIMLInputListener extends EventListener {
    
    /**
     * Callback method that gets called upon the input changes.
     */
    public void handleInputNameChange();

}
