package com.soltano.core.library.java.model.tree;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class provides a node for JTree component.
 * SoltanoTreeNode allows to add textual data, iconic data 
 * and optional selection to a node. 
 */
public class SoltanoTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = -3881204369148665382L;

    private String text;
    private Color bgColor;
    private Color fgColor;
    private Color selFgColor;
    private Color selBgColor;
    private Font font;
    private Icon icon;
    private boolean selected;
    private String tooltip = null;

    private Vector<SoltanoTreeNodeListener> listeners = new Vector<SoltanoTreeNodeListener>();
    
    private SoltanoJTreeModel model;
    
    public SoltanoTreeNode(Object obj) {
	super(obj);
    }
    
    /**
     * Set the text that will be displayed by node.
     * @param text - text to display
     */
    public void setText(String text){
    	this.text = text;
    	notifyPropertyChanged(this);
    }
    
    /**
     * A getter for the text object.
     * @return text that will be displayed by node.
     */
    public String getText(){
    	return this.text;
    }
    
    /**
     * Set the node all round background color.
     */
    public void setBackground(Color color){
    	this.bgColor = color;
    	notifyPropertyChanged(this);
    }
    
    /**
     * A getter for the background color object. 
     * @return node's background color object
     */
    public Color getBackground(){
    	return this.bgColor;
    }

    /**
     * Set the text appearance color.
     */
    public void setForeground(Color color){
    	this.fgColor = color;
    	notifyPropertyChanged(this);
    }

    /**
     * A getter for the text foreground color object. 
     * @return node's text color 
     */
    public Color getForeground(){
    	return this.fgColor;
    }
    
    /**
     * Set the node's text appearance color when selected.
     */
    public void setSelectedForeground(Color color){
    	this.selFgColor = color;
    	notifyPropertyChanged(this);
    }

    /**
     * A getter for the foreground color when node is selected object. 
     * @return node's text color ehen selected 
     */
    public Color getSelectedForeground(){
    	return this.selFgColor;
    }
    
    /**
     * Set the node's all round background color when selected.
     */
    public void setSelectedBackground(Color color){
    	this.selBgColor = color;
    	notifyPropertyChanged(this);
    }

    /**
     * A getter for the background color when node is selected object. 
     * @return node's background color ehen selected 
     */
    public Color getSelectedBackground(){
    	return this.selBgColor;
    }
    
    /**
     * Set node's text font font object.
     * @param font - new font for text
     */
    public void setFont(Font font){
    	this.font = font;
    	notifyPropertyChanged(this);
    }
    
    /**
     * A getter for node's text font font object.
     * @return font - font used for text
     */
    public Font getFont(){
    	return font;
    }

    /**
     * Set node's icon icon object.
     * @param icon - new icon for icon
     */
    public void setIcon(Icon icon){
    	this.icon = icon;
    	notifyPropertyChanged(this);
    }
    
    /**
     * A getter for node's text icon icon object.
     * @return icon - icon to show on node
     */
    public Icon getIcon(){
    	return icon;
    }

    /**
     * Change the selection status of node.
     * @param selected - true if node should be selected
     */
    public void setSelected(boolean selected){
    	this.selected = selected;
    	notifyPropertyChanged(this);
    	for(int iChild = 0; iChild < getChildCount(); iChild++){
    	    ((SoltanoTreeNode)getChildAt(iChild)).setSelected(selected);
    	}
    }
    
    /**
     * A setter for SoltanoJTreeModel that will be used to check-in changings.
     * @param model - SoltanoJTreeModel used by the node.
     */
    public void setModel(SoltanoJTreeModel model){
    	this.model = model;
    }
    
    /**
     * A getter for SoltanoJTreeModel used by node.
     * @return model
     */
    public SoltanoJTreeModel getModel(){
    	return this.model;
    }

    /**
     * A getter for node selected status.
     * @return true if node is selected.
     */
    public boolean getSelected(){
	return this.selected;
    }
    
    /**
     * Node can be selected using optional checkbox that could 
     * be drawn next to node. Therefore selection event is 
     * fired using SoltanoTreeNode listeners.
     */
    public void addTreeNodeListener(SoltanoTreeNodeListener listener){
	listeners.add(listener);
    }

    /**
     * Notify NodeSelected listeners that a node has
     * been selected.
     */
    public void fireTreeSelectedEvent(){
	TreeNodeSelectedEvent event = new TreeNodeSelectedEvent(this);
	for(int i = 0; i < listeners.size(); i ++){
	    listeners.get(i).treeNodeSelected(event);
	}
    }
    
    /**
     * Notifies model that a node has been changed. Model 
     * is in charge to tell JTree to repaint changed node.
     * If no model is associated to node no message is sent.
     */
    private void notifyPropertyChanged(SoltanoTreeNode node){
    	if(node == null){
    		return;
    	}
    	// getRoot returns this node when it has no parent, so a detached node looks up its own
    	// model. The root must be a SoltanoTreeNode.
    	SoltanoTreeNode root  = (SoltanoTreeNode)getRoot();
    	if(root != null){
        	SoltanoJTreeModel model = root.getModel();
        	if(model != null){
        		model.nodeChanged(node);
        	}
    	}
    }
    
    public String toString(){
    	// May return null when no text has been set.
    	return getText();
    }

    /**
     * Strings become the display text, and the stored user object stays unchanged. Edited text
     * from DefaultTreeModel.valueForPathChanged arrives here.
     */
    public void setUserObject(Object obj){
    	if(obj instanceof String){
    		setText((String)obj);
    	}
    	else{
    		super.setUserObject(obj);
    	}

    }
    
    public String getToolTipText(){
    	return tooltip;
    }
    
    public void setToolTipText(String text){
    	this.tooltip = text;
    	notifyPropertyChanged(this);
    }
}
