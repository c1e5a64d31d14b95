/*
 * Lists the attribute names that SoltanoJTreeModel counts as known defaults, and registers a tree
 * for tooltips.
 */
package com.soltano.core.library.java.model.tree;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.ToolTipManager;

public class JTreeUtilities {
	
	public static final String SELECTEDFG = "selectedForeground";
	public static final String SELECTEDBG = "selectedBackground";
	public static final String NODESELECTEDFG = "selectedForeground";
	public static final String NODESELECTEDBG = "selectedBackground";
	public static final String CHECKBOXES = "showcheckboxes";
	public static final String TOOLTIP = "toolTipText";
	
	/**
	 * SoltanoJTreeModel.setDefaultAttribute only tests membership here; the NODESELECTED constants
	 * share the SELECTED strings, so those two names appear twice among the six entries.
	 */
	public static Vector<String> getCustomAttributes(){
		Vector<String> returnValue = new Vector<String>();
		
		returnValue.add(SELECTEDBG);
		returnValue.add(SELECTEDFG);
		returnValue.add(NODESELECTEDBG);
		returnValue.add(NODESELECTEDFG);
		returnValue.add(CHECKBOXES);
		returnValue.add(TOOLTIP);
		return returnValue;
	}
	
	public static void setupTree(JTree tree){
		
        // Without this registration the tree shows none of the tooltips SoltanoTreeCellRenderer
        // sets per node.
        ToolTipManager.sharedInstance().registerComponent(tree);
	}
}
