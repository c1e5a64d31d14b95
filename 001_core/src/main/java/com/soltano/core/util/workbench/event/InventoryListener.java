package com.soltano.core.util.workbench.event;

import java.util.EventListener;

/**
 * Something observing the inventory
 * 
 */
public interface InventoryListener extends EventListener {

    /**
     * A new object was added to the inventory
     * 
     * @param event
     */
    void objectAdded(InventoryEvent event);

    /**
     * An object was removed from the inventory
     * 
     * @param event
     */
    void objectRemoved(InventoryEvent event);
}
