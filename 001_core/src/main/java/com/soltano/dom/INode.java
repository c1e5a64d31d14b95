package com.soltano.dom;

/**
 * A node of a document model tree.
 */
public interface INode {
	/**
	 * @return the parent node, or null for the root of the tree
	 */
	INode getParent();
}
