package com.soltano.core.library.java2d;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * A knot point of a path
 * 
 */
public class Knot extends RegularPolygon
{
	private static final long serialVersionUID = -8328563683479183114L;
	private boolean curved = false;
	/**
	 * True, if this knot is curved
	 * 
	 * @return
	 * 	Is this knot curved?
	 */
	public boolean isCurve()
	{
		return curved;
	}
	/**
	 * Set this knot to be curved/uncurved
	 * 
	 * @param isCurve
	 */
	public void setCurve(boolean isCurve)
	{
		curved = isCurve;
	}
	
	public Point2D getCenter()
	{
		// The polygon outline is normalized into the unit square before the transformation, so
		// (0.5, 0.5) is its middle. A new point is built on each call, so callers may transform it
		// in place.
		Point2D p = new Point2D.Double(0.5,0.5);
		transformation.transform(p, p);
		return p;
	}
	protected Shape createShape()
	{
		return super.createShape();
	}
}
