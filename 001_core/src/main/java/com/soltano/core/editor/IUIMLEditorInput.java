package com.soltano.core.editor;

import org.eclipse.ui.IEditorInput;

/**
 * Custom editor interface for the workbench.
 */
public interface IUIMLEditorInput extends IEditorInput {

    /**
     * Retrieves the identifier of the underlying component.
     * 
     * @return The identifier.
     */
    public String getNodeIdentifier();
    
    /**
     * Retrieves the underlying component.
     * 
     * @return The component.
     */
    public Object getNode();

    /**
     * Adds a listener to the editor input.
     * 
     * @param listener
     */
    public void addInputListener(UIMLInputListener listener);
    
    /**
     * Removes a listener from the editor input list.
     * 
     * @param listener
     */
    public void removeInputListener(UIMLInputListener listener);

}
