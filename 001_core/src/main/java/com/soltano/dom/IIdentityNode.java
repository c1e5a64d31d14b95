package com.soltano.dom;

/**
 * A node that keeps the same handle across save and reload.
 */
public interface IIdentityNode extends INode {
	/**
	 * @return the handle of this node
	 */
	String getHandle();
}
