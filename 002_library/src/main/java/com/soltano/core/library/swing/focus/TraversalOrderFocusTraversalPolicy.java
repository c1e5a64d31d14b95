/*
 * Sets focus order across a container tree from an Integer client property stored under
 * TRAVERSAL_ORDER_KEY. Each query rebuilds the whole order with sortComponents. That method sorts
 * a container's direct children, then descends into every visible container that is not itself a
 * focus cycle root and places its children right after it. accept decides which containers join
 * the list, and next and previous wrap around at the ends.
 */
package com.soltano.core.library.swing.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;

public class TraversalOrderFocusTraversalPolicy extends FocusTraversalPolicy {

	/**
	 * The stored value is cast to Integer. A component without it is ranked by its index among its
	 * siblings, so explicit values compete with those indices.
	 */
	public static final String TRAVERSAL_ORDER_KEY = "traversalOrder";
	
	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		List<Component> aComponents = sortComponents(focusCycleRoot);
		if (! aComponents.contains(aComponent)) {
			return null;
		}
		// Wraps past the end: with four components, index 3 gives index 0.
		return aComponents.get((aComponents.indexOf(aComponent) + 1) % aComponents.size());
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		List<Component> aComponents = sortComponents(focusCycleRoot);
		if (! aComponents.contains(aComponent)) {
			return null;
		}
		// Adding size before subtracting keeps the operand non-negative: index 0 of four gives (0
		// + 4 - 1) % 4 = 3.
		return aComponents.get((aComponents.indexOf(aComponent) + aComponents.size() - 1) % aComponents.size());
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		List<Component> aComponents = sortComponents(focusCycleRoot);
		if (aComponents.isEmpty()) {
			return null;
		}
		return aComponents.get(0);
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		List<Component> aComponents = sortComponents(focusCycleRoot);
		if (aComponents.isEmpty()) {
			return null;
		}
		return aComponents.get(aComponents.size() - 1);
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return getFirstComponent(focusCycleRoot);
	}

	protected boolean accept(Component aComponent) {
		
		// First gate: the component must be visible, displayable, focusable and enabled.
		if (!(aComponent.isVisible() && aComponent.isDisplayable() && aComponent.isFocusable() && aComponent.isEnabled())) {
			return false;
		}
		// _DISABLED_ components are OK iff they are lightweight (see isLightweight)
		// If ancestors are not enabled we will not be active
		if (!(aComponent instanceof Window)) {
			Container parent = aComponent.getParent();
			while (parent != null) {
				if (!(parent.isEnabled() || parent.isLightweight())) {
					return false;
				}
				// Don't go above parent window
				if (parent instanceof Window) {
					break;
				}
				parent = parent.getParent();
			}
		}
		
		if (aComponent instanceof JTable) {
			return true;
		}

		if (aComponent instanceof JComboBox) {
			JComboBox<?> comboBox = (JComboBox<?>) aComponent;
			return comboBox.getUI().isFocusTraversable(comboBox);
		}

		if (aComponent instanceof JComponent) {
			// Components with key bindings when focused are traversable
            InputMap inputMap = ((JComponent)aComponent).getInputMap(JComponent.WHEN_FOCUSED);
            // Walks up the parent input maps until one holds bindings, so inherited bindings also
            // count.
            while (inputMap != null && inputMap.size() == 0) {
            	inputMap = inputMap.getParent();
            }
            if (inputMap != null && inputMap.size() > 0) {
            	return true;
            }
		}
		
		// DefaultFocusTraversalPolicy.accept is protected, so the inner subclass exposes it; a new
		// instance is made on each call.
		return new DelegateDefaultFocusTraversalPolicy().accept(aComponent);
		
	}

	protected List<Component> sortComponents(Container focusCycleRoot) {
		
		List<Component> aComponents = new LinkedList<Component>();
		
		// The copy gives each child the index used as its fallback rank, and the comparator reads
		// it with indexOf.
		aComponents.addAll(Arrays.asList(focusCycleRoot.getComponents()));
		
		Collections.sort(aComponents, new Comparator<Component>() {

			@Override
			public int compare(Component o1, Component o2) {
				if (o1 instanceof JComponent && o2 instanceof JComponent) {
					JComponent c1 = (JComponent) o1;
					JComponent c2 = (JComponent) o2;
					int p1 = (c1.getClientProperty(TRAVERSAL_ORDER_KEY) != null ? (Integer) c1.getClientProperty(TRAVERSAL_ORDER_KEY) : aComponents.indexOf(o1));
					int p2 = (c2.getClientProperty(TRAVERSAL_ORDER_KEY) != null ? (Integer) c2.getClientProperty(TRAVERSAL_ORDER_KEY) : aComponents.indexOf(o2));
					if (p1 != p2) {
						// Example: siblings A (no property, index 0), B (property 5) and C (no
						// property, index 2) rank 0, 5 and 2, so they sort as A, C, B. Equal ranks
						// fall back to index.
						return p1 - p2;
					}
					return aComponents.indexOf(o1) - aComponents.indexOf(o2);
				}
				return aComponents.indexOf(o1) - aComponents.indexOf(o2);
			}
			
		});
		
		List<Component> sorted = new LinkedList<Component>();
		for (Component c : aComponents) {
			// Every JComponent is a Container, so it takes this branch and goes through accept. A
			// nested focus cycle root or a hidden container is left out together with its children.
			if (c instanceof Container) {
				Container container = (Container) c;
				if (!container.isFocusCycleRoot() && container.isVisible()) {
					// Children are collected whether or not the container itself passes accept, so
					// a panel that takes no focus still adds its contents, placed after the
					// panel's own slot.
					List<Component> containerComponents = sortComponents(container);
					if (accept(container)) {
						sorted.add(container);
					}
					sorted.addAll(containerComponents);
				}
			} else {
				sorted.add(c);
			}
		}

		return sorted;
	
	}
	
	class DelegateDefaultFocusTraversalPolicy extends DefaultFocusTraversalPolicy {

		@Override
		public boolean accept(Component c) {
			return super.accept(c);
		}
		
	}
	
}
