/*
 * Treats a list of figures as one: for bounds and painting, the group's transformation is applied
 * after each member's own, without changing the members for good. Members live only in the
 * components list, not as Swing children, and add without an index puts the newest member first.
 */
package com.soltano.core.library.java2d;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Groups several components so that they are transformed and painted together.
 * 
 */
public class Grouping extends Abstract2dComponent implements I2dObject {

	private static final long serialVersionUID = 1L;
	private List<Abstract2dComponent> components = new Vector<Abstract2dComponent>();

	public void add(Abstract2dComponent comp, int index) {
		components.add(index, comp);
	}

	public void add(Abstract2dComponent comp) {
		add(comp, 0);
	}

	public void removeComponent(Abstract2dComponent comp) {
		components.remove(comp);
	}

	@Override
	public Rectangle2D getBounds2d() {
		Rectangle2D bounds = null;
		for (Abstract2dComponent comp : components) {
			Rectangle2D compRect = comp.getBounds2d();
			// Each member's box is mapped through the group transform and unioned; an empty group
			// reports a zero rectangle at the origin.
			Rectangle2D newRect = transformation.createTransformedShape(compRect).getBounds2D();
			if (bounds == null) {
				bounds = newRect;
			} else {
				bounds = bounds.createUnion(newRect);
			}
		}
		if (bounds == null)
			bounds = new Rectangle2D.Double(0, 0, 0, 0);
		return bounds;
	}

	@Override
	protected Shape getClip() {
		return getBounds2d();
	}

	@Override
	public void paintFigure(Graphics2D g2d) {
		for (Abstract2dComponent comp : components) {
			// The group transform is composed after the member's own for one paint call, then the
			// saved clone is put back.
			AffineTransform compTransform = comp.getTransform();
			AffineTransform origTransform = (AffineTransform) compTransform.clone();
			compTransform.preConcatenate(transformation);
			comp.paintFigure(g2d);
			if (comp instanceof Text) {
				// Keep the text box size across the transform reset
				Text text = (Text) comp;
				// The box size is read before setTransform and set again after it.
				double width = text.getBoxWidth();
				double height = text.getBoxHeight();
				comp.setTransform(origTransform);
				text.setBoxWidth(width);
				text.setBoxHeight(height);
			} else {
				comp.setTransform(origTransform);
			}

		}
	}

	public int getChildCount() {
		return components.size();
	}

	@Override
	public void remove(Component comp) {
		if (comp instanceof Abstract2dComponent) {
			removeComponent((Abstract2dComponent) comp);
		} else {
			super.remove(comp);
		}
	}

}
