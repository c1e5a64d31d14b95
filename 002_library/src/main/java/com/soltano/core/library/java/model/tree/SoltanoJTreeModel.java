package com.soltano.core.library.java.model.tree;

import java.util.HashMap;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A class that extends DefaultTreeModel, which will work 
 * with SoltanoTreeNode.
 * SoltanoJTreeModel is responsible to inform tree that 
 * a node has been changed, refreshing tree display.
 * 
 * @see DefaultTreeModel
 */
public class SoltanoJTreeModel extends DefaultTreeModel{
    
	/**
	 * Per-model defaults read by the renderer. Values are stored under any name, not only the
	 * custom ones.
	 */
	HashMap<String, Object> attributes = new HashMap<String, Object>();
	
    private static final long serialVersionUID = -4133713330173001693L;

    public SoltanoJTreeModel(TreeNode root, boolean asksAllowsChildren) {
	super(root, asksAllowsChildren);
	if(root != null){
	    ((SoltanoTreeNode)root).setModel(this);
	}
    }

    public SoltanoJTreeModel(TreeNode root) {
	this(root, false);
    }

    /**
     * Informs node that his root has been changed and reinit node with this Model.
     */
    public void setRoot(TreeNode root) {
	super.setRoot(root);
	if(root != null){
	    ((SoltanoTreeNode)root).setModel(this);
	}
    }
    
    /**
     * Always stores the value; the return value only tells whether the name is one of
     * JTreeUtilities' custom attributes.
     */
    public boolean setDefaultAttribute(String name, Object value){
    	boolean returnValue = false;
    	attributes.put(name, value);
    	if(JTreeUtilities.getCustomAttributes().contains(name)){
    		returnValue = true;
    	}
    	return returnValue;
    }
    
    public Object getDefaultAttribute(String name){
    	return attributes.get(name);
    }
    
}
