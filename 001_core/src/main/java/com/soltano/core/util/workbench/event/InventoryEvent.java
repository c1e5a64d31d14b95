package com.soltano.core.util.workbench.event;

import java.util.EventObject;

/**
 * A change that occurs in the inventory
 * 
 */
public class InventoryEvent extends EventObject {

    /**
     * ID
     */
    private static final long serialVersionUID = 6410876396202954186L;

    /**
     * The URL of the object added/removed
     */
    public String url;

    /**
     * Constructor
     * 
     * @param source
     */
    public InventoryEvent(Object source) {
        // The source is whatever fired the event; url is not set here and stays null until the
        // sender assigns it.
        super(source);
    }
}
