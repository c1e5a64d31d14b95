package com.soltano.core.editor;

import com.soltano.dom.uiml.UIMLDocument;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Abstract custom editor input for the workbench.  Forces an UIMLEditorInput implementation
 * to associate itself with a valid UIML document.
 */
public abstract class UIMLEditorInput extends FileEditorInput implements IUIMLEditorInput {
    
    /**
     * Set once by the constructor. Subclasses may replace it, since it is protected.
     */
    protected Object node;
    private List<UIMLInputListener> listeners;

    /**
     * Constructor.
     * 
     * @param file The underlying File.
     * @param node The underlying component node.
     */
    public UIMLEditorInput(IFile file, Object node) {
        super(file);
        this.node = node;
        // Listeners are notified in the order they were added. Duplicates are kept, so a listener
        // added twice is notified twice.
        listeners = new LinkedList<UIMLInputListener>();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    abstract public String getName();
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    abstract public String getToolTipText(); 
    
    /**
     * Retrieves the UIML document associated with this input.
     */
    abstract public UIMLDocument getDocument();
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    public boolean exists() {
        return getFile().exists();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        // Returning null means no icon is supplied for this input.
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable() {
        // Returning null tells the workbench this input cannot be persisted and restored across
        // sessions.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapterType) {
        // Only the document itself is offered as an adapter, and only when it is an instance of
        // the requested type. A null document never matches, so null is returned.
        if (adapterType.isInstance(getDocument()))
            return getDocument(); 
        return null;
    }
    
    
    public void addInputListener(UIMLInputListener listener) {
        listeners.add(listener);
    }
    
    public void removeInputListener(UIMLInputListener listener) {
        // Removes only the first occurrence of a listener that was added more than once.
        listeners.remove(listener);
    }
    
    protected void fireInputChange() {
        // A listener must not add or remove listeners from inside its callback, or the iteration
        // throws ConcurrentModificationException.
        for (UIMLInputListener listener : listeners) {
            listener.handleInputNameChange();
        }
    }
}
