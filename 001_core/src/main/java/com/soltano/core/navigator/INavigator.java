package com.soltano.core.navigator;

import org.eclipse.swt.widgets.Control;

/**
 * Navigator definition.
 */
public interface INavigator {

    /**
     * Retrieves the visual component that is associated with this navigator.
     * @return The control.
     */
    public Control getControl();
    
}
