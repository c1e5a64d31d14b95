package com.soltano.core.library.java.model.tree;

/**
 * Receives events from SoltanoTreeNode.fireTreeSelectedEvent, in registration order.
 */
public interface SoltanoTreeNodeListener {
    /**
     * Called when a node has been selected.
     */
    public void treeNodeSelected(TreeNodeSelectedEvent e);
}
