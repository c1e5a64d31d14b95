/*
 * Builds a GeneralPath through the centers of an ordered list of Knot children, each center mapped
 * by the Knot's own transformation and then by this path's. Consecutive knots are joined by a
 * straight line when neither is curved, and by a cubic Bezier segment when either is. For a curved
 * pair, a natural cubic spline is fitted over the run of neighbouring knots, and its derivative
 * arrays give the two control points. When the path is closed, the last knot is joined back to the
 * first with wrapping indices and the subpath is closed. The Component add overrides take only
 * Knots and route them into the same list as addChild.
 */
package com.soltano.core.library.java2d;

import com.soltano.core.library.java2d.curve.ParametricClosedNaturalCubicSpline;
import com.soltano.core.library.java2d.curve.ParametricNaturalCubicSpline;

import java.awt.Component;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Represents a path, which is drawn through a series of points
 * 
 * 
 */
public class Path extends ShapeVectorComponent
{
	private boolean closed = false;
	/**
	 * List order is drawing order; an index given to addChild shifts later knots along.
	 */
	private List<Knot> children = new Vector<Knot>();
	
	private static final long serialVersionUID = -2943869900492570824L;
	
	public void addChild(Knot c)
	{
		addChild(c, children.size());
	}
	
	public void addChild(Knot c, int index)
	{
		children.add(index, c);
	}
	
	public Knot getChild(int index)
	{
		return children.get(index);
	}
	
	public int getNumberOfChildren()
	{
		return children.size();
	}
	
	protected Shape createShape()
	{
		GeneralPath p = new GeneralPath();
		
		// With fewer than two knots no segment is built and the path stays empty.
		if (children.size() >= 2)
		{
			Point2D in = children.get(0).getCenter();
			// getCenter has already applied the knot's own transformation; this applies the path's
			// on top of it.
			transformation.transform(in, in);
			
			p.moveTo((float) in.getX(), (float) in.getY());
			
			for (int j = 0; j < children.size(); j++)
			{
				// An open path stops before the last knot, so with 4 knots it draws 0-1, 1-2 and
				// 2-3; a closed path also draws 3-0, with k wrapping to 0.
				if (j == children.size() - 1 && !closed)
					break;
				
				Knot c = children.get(j);
				int k = j+1;
				if (j+1 == children.size())
					k = 0;
				Knot c1 = children.get(k);
				Point2D out = c1.getCenter();
				transformation.transform(out, out);
				
				// A curve is drawn if either end is curved, so a straight knot next to a curved
				// one gets a curved edge.
				if (c.isCurve() || c1.isCurve())
				{
					if (closed)
					{	
						// default values
						boolean allCurved = true;
						
						// The closed spline variant is chosen only when every knot is curved; one
						// straight knot makes the run an open spline.
						for (Iterator<Knot> iterator = children.iterator(); iterator.hasNext();)
						{
							Knot i = iterator.next();
							if (!i.isCurve())
							{
								allCurved = false;
								break;
							}
						}
						
						ParametricNaturalCubicSpline spline = new ParametricClosedNaturalCubicSpline();
						if (!allCurved)
							spline = new ParametricNaturalCubicSpline();
						
						Point2D in2 = c.getCenter();
						transformation.transform(in2, in2);
						spline.addPoint(in2);
						
						// The forward walk adds the knots after c, wrapping at the end of the
						// list. It stops after adding the first uncurved knot, or on coming back
						// to c when c is curved.
						int curveIndex = j;
						int i = 0;
						while (true)
						{
							curveIndex++;
							if (curveIndex == children.size())
								curveIndex = 0;
							if (children.get(curveIndex) == c && c.isCurve())
								break;
							
							Point2D point = children.get(curveIndex).getCenter();
							transformation.transform(point, point);
							spline.addPoint(point);
							
							if (!children.get(curveIndex).isCurve())
								break;
						}
						
						// The backward walk runs only when the forward walk ended elsewhere. It
						// prepends c's curved predecessors, up to and including the first uncurved
						// one, and counts them in i, so spline index i always refers to c.
						if (children.get(curveIndex) != c)
						{
							curveIndex = j;
							while (true)
							{
								if (children.get(curveIndex).isCurve() == false)
									break;
								curveIndex--;
								if (curveIndex == -1)
									curveIndex = children.size() - 1;
								i++;
								
								Point2D point = children.get(curveIndex).getCenter();
								transformation.transform(point, point);
								spline.addPoint(point, 0);
							}
						}
						
						// First derivatives are read at c's spline index i and at i + 1.
						double x1 = spline.getFirstDerivatives()[i];
						double y1 = spline.getFirstDerivatives()[i + 1];
						
						// h1 and k1 offset the first control point from in2. A zero h1 falls back
						// to the x direction times a third of the horizontal gap: in2.x 0 and
						// out.x 30 give that direction times 10.
						double h1 = (6 * out.getX() - 6 * in2.getX() - 2 * spline.getSecondXDerivatives()[i] - spline.getSecondXDerivatives()[i + 1]) / 18;
						if (h1 == 0)
							h1 = spline.getXDirection()[i] * Math.abs(in2.getX() - out.getX()) / 3;
						
						double k1 = (6 * out.getY() - 6 * in2.getY() - 2 * spline.getSecondYDerivatives()[i] - spline.getSecondYDerivatives()[i + 1]) / 18;
						
						// An infinite x1 drops the horizontal offset, and a zero x1 drops the
						// vertical one.
						if (x1 == Double.NEGATIVE_INFINITY || x1 == Double.POSITIVE_INFINITY)
							h1 = 0;
						if (x1 == 0)
							k1 = 0;

						double hx1 = in2.getX() + h1;
						double hy1 = in2.getY() + k1;
						
						// h2 and k2 are built in the same way and negated, so the second control
						// point sits at out plus (hx2, hy2).
						double h2 = out.getX() - in2.getX() - 2 * h1 - spline.getSecondXDerivatives()[i] / 6;
						if (h2 == 0)
							h2 = spline.getXDirection()[i + 1] * Math.abs(in2.getX() - out.getX()) / 3;
						double hx2 = -h2;
						
						double k2 = -(out.getY() - in2.getY() - 2 * k1 - spline.getSecondYDerivatives()[i] / 6);
						
						if (y1 == Double.NEGATIVE_INFINITY || y1 == Double.POSITIVE_INFINITY)
							hx2 = 0;
						if (y1 == 0)
							k2 = 0;
						
						double hy2 = k2;
						
						// The segment ends at out, which becomes the start of the next pair's
						// segment.
						p.curveTo((float) hx1, (float) hy1, (float) (out.getX() + hx2), (float) (out.getY() + hy2), (float) out.getX(), (float) out.getY());
					}
					else
					{
						// The open path uses the same control point formulas, but its walks cannot
						// wrap, and backSteps takes the role of i.
						ParametricNaturalCubicSpline spline = new ParametricNaturalCubicSpline();
						Point2D in2 = c.getCenter();
						transformation.transform(in2, in2);
						spline.addPoint(in2);
						
						int backSteps = 0;
						
						int n = j;
						// n > 0 stops the backward walk at index 0. It prepends while the current
						// knot is curved, so the first uncurved predecessor is included.
						while (n > 0)
						{
							if (children.get(n).isCurve() == true)
							{
								n--;
								backSteps++;
								spline.addPoint(transformation.transform(children.get(n).getCenter(), null), 0);
							}
							else
								break;
						}
						
						n = j;
						// Because j never reaches the last index on an open path, n = j + 1
						// exists. The walk adds it and stops at the last knot or after the first
						// uncurved knot.
						while (true)
						{
							n++;
							spline.addPoint(transformation.transform(children.get(n).getCenter(), null));
							if (n >= children.size() - 1)
								break;
							
							if (children.get(n).isCurve() == false)
								break;
						}
						
						double x1 = spline.getFirstDerivatives()[backSteps];
						double y1 = spline.getFirstDerivatives()[backSteps + 1];
						
						double h1 = (6 * out.getX() - 6 * in2.getX() - 2 * spline.getSecondXDerivatives()[backSteps] - spline.getSecondXDerivatives()[backSteps + 1]) / 18;
						if (h1 == 0)
							h1 = spline.getXDirection()[backSteps] * Math.abs(in2.getX() - out.getX()) / 3;
						double k1 = (6 * out.getY() - 6 * in2.getY() - 2 * spline.getSecondYDerivatives()[backSteps] - spline.getSecondYDerivatives()[backSteps + 1]) / 18;
						
						if (x1 == Double.NEGATIVE_INFINITY || x1 == Double.POSITIVE_INFINITY)
							h1 = 0;
						if (x1 == 0)
							k1 = 0;

						double hx1 = in2.getX() + h1;
						double hy1 = in2.getY() + k1;
						
						double h2 = out.getX() - in2.getX() - 2 * h1 - spline.getSecondXDerivatives()[backSteps] / 6;
						if (h2 == 0)
							h2 = spline.getXDirection()[backSteps + 1] * Math.abs(in2.getX() - out.getX()) / 3;
						double hx2 = -h2;
						double k2 = -(out.getY() - in2.getY() - 2 * k1 - spline.getSecondYDerivatives()[backSteps] / 6);
						
						if (y1 == Double.NEGATIVE_INFINITY || y1 == Double.POSITIVE_INFINITY)
							hx2 = 0;
						if (y1 == 0)
							k2 = 0;
						
						double hy2 = k2;
						
						p.curveTo((float) hx1, (float) hy1, (float) (out.getX() + hx2), (float) (out.getY() + hy2), (float) out.getX(), (float) out.getY());
					}
				}
				else
				{
					if (k == 0 && !closed)
						continue;
					
					// Neither end is curved, so the edge is a straight line to the next center.
					p.lineTo((float) out.getX(), (float) out.getY());
				}
			}
		}
		
		// closePath marks the subpath closed, so a stroke joins at the first knot.
		if (closed)
			p.closePath();
		
		return p;
	}
	
	public boolean isClosed()
	{
		return closed;
	}
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	public void remove(Knot c)
	{
		// Removal goes by the list's equals lookup and drops only the first match.
		children.remove(c);
	}

	@Override
	public Component add(Component component)
	{
		// Any component that is not a Knot is not added, and null is returned to signal this.
		if (component instanceof Knot)
			this.addChild((Knot) component);
		else
			return null;
		return component;
	}

	@Override
	public Component add(Component component, int order)
	{
		if (component instanceof Knot)
			this.addChild((Knot) component, order);
		else
			return null;
		return component;
	}
}
