package com.soltano.core.library.java2d.interaction;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A class to not respond to drag actions by having the mouse do
 * nothing on a drag.  Very simple.
 * @see IDragOperation
 */
public class DoNothing implements IDragOperation {

	/**
	 * Get the identity transform.
	 * @param start The initial point of the drag.
	 * @param current The last registered point.
	 * @param origin A point acting as the origin of the Component.
	 * @return An AffineTransform that makes nothing happen.
	 */
	@Override
	public AffineTransform getDragTransformation(Point2D start, Point2D current, Point2D origin) {
		return new AffineTransform();
	}

	/**
	 * Get an array with one 0 in it for all false dragging
	 */
	@Override
	public double[] getValue() {
		// The array has length one even though getDimensions is zero; callers that read
		// getDimensions entries read none of it.
		return new double[]{0};
	}

	/**
	 * Ignore the setting of the value to do nothing.
	 */
	@Override
	public AffineTransform setValue(double[] value) {
		return new AffineTransform();
	}

	/**
	 * Get zero as response.
	 */
	@Override
	public int getDimensions() {
		// Zero degrees of freedom, so UserInteraction takes no entries of a combined value array
		// for this operation.
		return 0;
	}
}
