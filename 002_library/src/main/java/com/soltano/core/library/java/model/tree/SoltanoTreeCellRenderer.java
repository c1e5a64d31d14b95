/*
 * Draws each tree row with one reused panel holding a label and, when the tree's SoltanoJTreeModel
 * has showcheckboxes set to "true", a check box to its left. Each call resets the label to the
 * tree's colours and font, then applies the SoltanoTreeNode's own text, colours, font, icon and
 * tooltip. Selected colours fall back from the node to the model's defaults, then to UIManager.
 * getPreferredSize and doLayout place both children by hand, since the panel has no layout
 * manager.
 */
package com.soltano.core.library.java.model.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * SoltanoTreeCellRenderer class is responsible to render
 * SoltanoTreeNode into a JTree. SoltanoTreeCellRenderer could 
 * draw textual data, image data and optional check box for a 
 * specific node.
 * 
 * @see TreeCellRenderer
 * @see DefaultTreeCellRenderer
 */
public class SoltanoTreeCellRenderer extends JPanel implements TreeCellRenderer {



    private static final long serialVersionUID = 1L;

    private JLabel label;
    private JCheckBox check;

    /**
     * SoltanoTreeCellRenderer is a JPanel that draw a JLabel and an optional JCheckBox.
     */
    public SoltanoTreeCellRenderer(){
    	super();
		setLayout(null);
		setOpaque(false);
		
		// The check box is built once but joins the panel only on calls where check boxes are
		// visible.
		check = new JCheckBox();
		label = new JLabel();
		
		add(label);
    }
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
	    boolean selected, boolean expanded, boolean leaf, int row,
	    boolean hasFocus) {
    	
    	// Adding an existing child again just moves it; removing the check box clears its parent,
    	// which doLayout tests to decide whether the label starts at x 0.
    	if(checkBoxesVisible(tree)){
    		add(check);
    	}else{
    		remove(check);
    	}
    	
		label.setOpaque(true);
		// The same panel draws every row, so colours and font are reset here before a node
		// overrides them; otherwise one node's colours would carry over to the next row.
		label.setBackground(tree.getBackground());
		label.setFont(tree.getFont());
		
		check.setOpaque(false);
		check.setBackground(tree.getBackground());
		
		if(tree.getForeground() != null){
			label.setForeground(tree.getForeground());
		}
		
		if (value instanceof SoltanoTreeNode) {
		    // cast object to tree node
		    SoltanoTreeNode node = (SoltanoTreeNode) value;
		    
		    check.setSelected(node.getSelected());
		    
		    setLabelProperties(tree, label, node, selected);
		}
		
		// label text should not be empty as render
		// has problems rendering empty string
		if(label.getText().equals("")){
			label.setText("                                      ");
		}
		return this;
    }
    
    @Override
    public Dimension getPreferredSize() {
    	Dimension returnValue = new Dimension(0, 0);
    	
    	Dimension checkDim = check.getPreferredSize();
		Dimension labelDim = label.getPreferredSize();
		
		int tWidth = checkDim.width + labelDim.width;
		// Width is the sum of both widths and height the larger one: a 20x20 check box beside a
		// 100x16 label gives 120x20.
		int tHeight = (checkDim.height < labelDim.height ? labelDim.height : checkDim.height);
		
		returnValue.setSize(tWidth, tHeight);
		return returnValue;
	}
    
    @Override
    public void doLayout() {
		Dimension checkDim = check.getPreferredSize();
		Dimension labelDim = label.getPreferredSize();
		
		int cTop = 0;
		int lTop = 0;
		int lLeft;
		
		// align on chekbox vs label center
		if(checkDim.height < labelDim.height){
			cTop = (labelDim.height - checkDim.height) / 2;
		}else{
			// With a 20-high check box and a 16-high label, the label gets lTop (20-16)/2 = 2 and
			// the check box stays at 0.
			lTop = (checkDim.height - labelDim.height) / 2;
		}
		
		// check width = 0 if no checkbox is visible
		lLeft = (check.getParent() == null ? 0 : checkDim.width);
		
		check.setBounds(0, cTop, checkDim.width, checkDim.height);
		label.setBounds(lLeft, lTop, labelDim.width, labelDim.height);
	}
    
    private void setLabelProperties(JTree tree, JLabel label, SoltanoTreeNode node, boolean selected){

    	// set background of node
    	Color bgColor = getNodeBackground(tree, node,  selected);
	    if(bgColor != null){
	    	label.setBackground(bgColor);
	    }
	    
	    // set foreground of node
	    Color fgColor = getNodeForeground(tree, node,  selected);
	    if(fgColor != null){
	    	label.setForeground(fgColor);
	    }

	    // set text to draw
	    String text = node.getText();
		if(text != null){
			label.setText(text);
		}else{
			// Empty text here lets the caller's empty-text check replace it with spaces.
			label.setText("");
		}

	    // set font of label
	    Font font = node.getFont();
		if(font != null){
			label.setFont(font);
		}
		
		// set icon to show
		Icon icon = node.getIcon();
		if(icon != null){
			label.setIcon(icon);
		}else{
			label.setIcon(null);
		}
		
		String tooltip = node.getToolTipText();
		if(tooltip != null){
			// The tooltip goes on the panel, which JTree asks for the row under the mouse once
			// JTreeUtilities.setupTree has registered the tree.
			setToolTipText(tooltip);
		}else{
			setToolTipText(null);
		}
    }
    
    private Color getNodeForeground(JTree tree, SoltanoTreeNode node, boolean selected){
    	Color fg = node.getForeground();
    	
    	if(selected){
	    	fg = node.getSelectedForeground();
	    	if(fg == null){
	    		// When selected, the node's normal foreground is dropped: its selected colour
	    		// wins, then the model's selectedForeground default, then the look and feel.
	    		fg = getTreeColor(tree, JTreeUtilities.SELECTEDFG);
	    	}
	    	if(fg == null){
	    		//retrive node foreground selection from UIManager
	    		fg = UIManager.getColor("Tree.selectionForeground");
	    	}
    	}
    	
    	return fg;
    }

    private Color getNodeBackground(JTree tree, SoltanoTreeNode node, boolean selected){
    	Color bg = node.getBackground();
    	
    	if(selected){
    		bg = node.getSelectedBackground();
	    	if(bg == null){
	    		bg = getTreeColor(tree, JTreeUtilities.SELECTEDBG);
	    	}
	    	if(bg == null){
	    		//retrive node background selection from UIManager
	    		bg = UIManager.getColor("Tree.selectionBackground");
	    	}
    	}
    	
    	return bg;
    }

    private Color getTreeColor(JTree tree, String property){
    	Color color = null;
    	
    	TreeModel model = tree.getModel();
    	if(model instanceof SoltanoJTreeModel){
    		// The model attribute must hold a Color, or this cast throws ClassCastException.
    		color = (Color) ((SoltanoJTreeModel)model).getDefaultAttribute(property);
    	}
    	
    	return color;
    }
    
    private boolean checkBoxesVisible(JTree tree){
    	boolean visible = false;
    	
    	TreeModel model = tree.getModel();
    	if(model instanceof SoltanoJTreeModel){
    		String showCheckboxes = (String)((SoltanoJTreeModel)model).getDefaultAttribute(JTreeUtilities.CHECKBOXES);
    		// Only the String "true" turns check boxes on; a missing attribute or any other text
    		// leaves them off.
    		if(showCheckboxes != null && showCheckboxes.equals("true")){
    			visible = true;
    		}
    	}
    	
    	return visible;
    }
}
