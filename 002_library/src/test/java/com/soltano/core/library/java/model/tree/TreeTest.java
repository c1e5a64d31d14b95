/*
 * Checks the tree node, model and cell renderer together. Edits to a node's text, colour and
 * selection are expected to reach the model's listeners as node-changed events, and the renderer
 * is expected to show a check box only while the model's default attribute asks for one.
 */
package com.soltano.core.library.java.model.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;

class TreeTest {

	@Test
	void nodeChangesReachTheModel() {
		SoltanoTreeNode root = new SoltanoTreeNode("root");
		SoltanoTreeNode child = new SoltanoTreeNode("child");
		root.add(child);
		SoltanoJTreeModel model = new SoltanoJTreeModel(root);
		final List<Object> changed = new ArrayList<Object>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				// An event about the root carries no children, so in that case the changed node is
				// the last component of its path.
				changed.add(e.getChildren() == null ? e.getTreePath().getLastPathComponent() : e.getChildren()[0]);
			}
			public void treeNodesInserted(TreeModelEvent e) { }
			public void treeNodesRemoved(TreeModelEvent e) { }
			public void treeStructureChanged(TreeModelEvent e) { }
		});
		child.setText("renamed");
		child.setForeground(Color.RED);
		child.setSelected(true);
		// One event is expected for each of the three edits, and the first must name the child
		// itself.
		assertEquals(3, changed.size());
		assertSame(child, changed.get(0));
		// the root may be cleared, as in any DefaultTreeModel
		model.setRoot(null);
		assertNull(model.getRoot());
	}

	@Test
	void theRendererShowsCheckBoxesOnlyWhileTheModelAsksForThem() {
		SoltanoTreeNode root = new SoltanoTreeNode("root");
		SoltanoJTreeModel model = new SoltanoJTreeModel(root);
		JTree tree = new JTree(model);
		SoltanoTreeCellRenderer renderer = new SoltanoTreeCellRenderer();
		model.setDefaultAttribute(JTreeUtilities.CHECKBOXES, "true");
		Container c = (Container) renderer.getTreeCellRendererComponent(tree, root, false, false, true, 0, false);
		// With check boxes on, the rendered container holds two components, the second a
		// JCheckBox; with them off it holds one.
		assertEquals(2, c.getComponentCount());
		assertEquals(JCheckBox.class, c.getComponent(1).getClass());
		model.setDefaultAttribute(JTreeUtilities.CHECKBOXES, "false");
		c = (Container) renderer.getTreeCellRendererComponent(tree, root, false, false, true, 0, false);
		assertEquals(1, c.getComponentCount());
	}
}
