/*
 * Carries the SoltanoTreeNode that fireTreeSelectedEvent hands to each registered listener.
 */
package com.soltano.core.library.java.model.tree;

import java.awt.AWTEvent;

public class TreeNodeSelectedEvent extends AWTEvent {

    private static final long serialVersionUID = 1L;

    private SoltanoTreeNode node;

    public TreeNodeSelectedEvent(SoltanoTreeNode node){
	// The node is also the AWT event source, with id 0.
	super(node, 0);

	this.node = node;
    }

    public SoltanoTreeNode getNode(){
        return this.node;
    }
}
