/*
 * Checks TraversalOrderFocusTraversalPolicy on a panel that is its own focus cycle root. Buttons
 * may carry an order number under TRAVERSAL_ORDER_KEY. The test expects hidden buttons, hidden
 * panels and nested focus cycle roots to be skipped together with their children.
 */
package com.soltano.core.library.swing.focus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TraversalOrderTest {

	/**
	 * Walks from getFirstComponent through getComponentAfter, and stops at the first repeat as
	 * well as on null, so a policy that wraps from the last component back to the first still ends
	 * the loop.
	 */
	static List<Component> cycle(TraversalOrderFocusTraversalPolicy policy, JPanel root) {
		List<Component> order = new ArrayList<Component>();
		Component c = policy.getFirstComponent(root);
		while (c != null && !order.contains(c)) {
			order.add(c);
			c = policy.getComponentAfter(root, c);
		}
		return order;
	}

	@Test
	void focusFollowsTraversalOrder() {
		JFrame frame = new JFrame();
		JPanel root = new JPanel();
		root.setFocusCycleRoot(true);
		JButton a = new JButton("a"), b = new JButton("b"), c = new JButton("c"), hidden = new JButton("hidden");
		JPanel nested = new JPanel();
		JButton d = new JButton("d"), e = new JButton("e");
		nested.add(d);
		nested.add(e);
		root.add(a);
		root.add(b);
		root.add(nested);
		root.add(c);
		root.add(hidden);
		frame.getContentPane().add(root);
		// a keeps its index 0, c (index 3) comes before b (5); the nested panel (2) keeps its own order
		b.putClientProperty(TraversalOrderFocusTraversalPolicy.TRAVERSAL_ORDER_KEY, 5);
		e.putClientProperty(TraversalOrderFocusTraversalPolicy.TRAVERSAL_ORDER_KEY, 0);
		d.putClientProperty(TraversalOrderFocusTraversalPolicy.TRAVERSAL_ORDER_KEY, 1);
		hidden.setVisible(false);
		try {
			frame.pack();
			TraversalOrderFocusTraversalPolicy policy = new TraversalOrderFocusTraversalPolicy();
			// Traced: a 0, then the nested panel at 2 with e 0 before d 1, then c 3 and b 5.
			assertEquals(List.of(a, e, d, c, b), cycle(policy, root));
			// Going back from the first component wraps around to the last one, b.
			assertEquals(b, policy.getComponentBefore(root, a));
			assertEquals(b, policy.getLastComponent(root));
			assertNull(policy.getComponentAfter(root, hidden));

			// a hidden panel or a nested focus cycle root is left out with its children
			nested.setVisible(false);
			assertEquals(List.of(a, c, b), cycle(policy, root));
			nested.setVisible(true);
			nested.setFocusCycleRoot(true);
			assertEquals(List.of(a, c, b), cycle(policy, root));
		} finally {
			frame.dispose();
		}
	}
}
