package com.soltano.core.library.java2d.interaction;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * One mouse-drag behaviour. getValue and setValue use arrays of getDimensions entries, in order,
 * and UserInteraction splits a combined array by those lengths.
 */
public interface IDragOperation {

	/**
	 * Get the Affine Transformation (AffineTransform) according to the
	 * changes of the drag
	 * @param previous The last point registered.
	 * @param current The current point.
	 * @param origin The point acting as the origin of the parent component.
	 * @return The AffineTransform matrix that will have to be preconcatenated with current one.
	 */
	public AffineTransform getDragTransformation(Point2D previous, Point2D current, Point2D origin);
	
	/**
	 * Get the degrees of freedom of this drag operation.
	 * @return An integer with the freedom of the type of drag operation.
	 */
	public int getDimensions();
	
	/**
	 * Get the current values represented as doubles.<p>
	 * The returned array contains all of the values in this operation in order.
	 */
	public double[] getValue();
	
	/**
	 * Set the values of this particular type of operation and return
	 * the new AffineTransform.
	 * @param values The array of new values.  Each one is mapped according
	 * to their dimension number from the first to the nth.
	 * @return An AffineTransformation to preconcatenate to the current transformations.
	 */
	public AffineTransform setValue(double[] values);
}
