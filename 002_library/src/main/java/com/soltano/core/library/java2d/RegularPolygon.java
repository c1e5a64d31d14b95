package com.soltano.core.library.java2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a generic regular polygon which can be filled by any
 * {@link java.awt.Paint}.<br/>
 * <br/>
 * You can create a polygon with any number of sides, or a rounded shape
 * defined by the extent parameter
 * 
 */
public class RegularPolygon extends ShapeVectorComponent
{

	private static final long serialVersionUID = 1524616982252480261L;

	protected int numSides = 7;
	protected boolean rounded = false;
	/**
	 * Stored as a fraction. setExtent takes a percentage and getExtent returns one, so setExtent(50)
	 * stores 0.5.
	 */
	protected double extent = 1;

	/**
	 * Constructs with default number of 7 sides {@link RegularPolygon#setNumSides(int)}.
	 */
	public RegularPolygon()
	{

	}

	/**
	 * Constructs with a specified number of sides to the polygon
	 * 
	 * @param numSides
	 *            Number of sides of this polygon
	 */
	public RegularPolygon(int numSides) throws IllegalArgumentException
	{
		setNumSides(numSides);
	}

	public double getExtent()
	{
		return extent * 100;
	}

	public void setExtent(double extent)
	{
		this.extent = extent / 100;
	}

	public boolean isRounded()
	{
		return rounded;
	}

	public void setRounded(boolean rounded)
	{
		this.rounded = rounded;
	}

	/**
	 * Gets the number of the polygon sides
	 * 
	 * @return
	 */
	public int getNumSides()
	{
		return this.numSides;
	}

	/**
	 * Set the number of sides of this polygon
	 * 
	 * @param numSides
	 *            Currently, must be bigger than 1
	 */
	public void setNumSides(int numSides) throws IllegalArgumentException
	{
		// Fewer than two sides throws and keeps the previous count.
		if (numSides <= 1)
		{
			throw new IllegalArgumentException("Must have at least 2 sides");
		}
		this.numSides = numSides;
	}

	@Override
	protected Shape createShape()
	{
		GeneralPath p = new GeneralPath();

		// Central angle per side, e.g. PI/2 for four sides. Starting half a side before PI/2 keeps
		// the vertices symmetric about the vertical axis.
		double fTheta = 2 * Math.PI / numSides;
		double dRadius = 0.5;

		if (!rounded)
		{
			double dAngle = Math.PI / 2 - fTheta / 2;

			p.moveTo((float) (dRadius * Math.cos(dAngle)), (float) (dRadius * Math.sin(dAngle)));

			dAngle += fTheta;
			// walk around the circle up to 5 * PI / 2
			do
			{
				double x1 = dRadius * Math.cos(dAngle);
				double y1 = dRadius * Math.sin(dAngle);

				// The step that would reach 5 * PI / 2 closes back to the first vertex instead of
				// drawing the last edge.
				if (dAngle + fTheta >= 7.853981633974483)
					p.closePath();
				else
					p.lineTo((float) x1, (float) y1);

				dAngle += fTheta;
			}
			while (dAngle < 7.853981633974483);
		}
		else
		{
			// Each vertex becomes a quadratic curve with the vertex as control point. The curve
			// starts and ends extent/2 of the way along the two edges, so extent 1 makes
			// neighbouring curves meet at edge midpoints.
			double dAngle = Math.PI / 2 - fTheta / 2;

			Point2D pt1 = new Point2D.Double(dRadius * Math.cos(dAngle), dRadius * Math.sin(dAngle));
			Point2D pt0 = new Point2D.Double(dRadius * Math.cos(dAngle - fTheta), dRadius * Math.sin(dAngle - fTheta));

			dAngle += fTheta;
			double dx = pt1.getX() - pt0.getX();
			double dy = pt1.getY() - pt0.getY();

			Point2D sourcePt = new Point2D.Double(pt1.getX() - dx * extent / 2, pt1.getY() - dy * extent / 2);
			Point2D targetPt = new Point2D.Double(pt0.getX() + dx * extent / 2, pt0.getY() + dy * extent / 2);

			p.moveTo((float) sourcePt.getX(), (float) sourcePt.getY());

			do
			{
				Point2D pt = new Point2D.Double(dRadius * Math.cos(dAngle), dRadius * Math.sin(dAngle));

				dx = pt.getX() - pt1.getX();
				dy = pt.getY() - pt1.getY();
				sourcePt = new Point2D.Double(pt1.getX() + dx * extent / 2, pt1.getY() + dy * extent / 2);
				targetPt = new Point2D.Double(pt.getX() - dx * extent / 2, pt.getY() - dy * extent / 2);
				p.quadTo((float) pt1.getX(), (float) pt1.getY(), (float) sourcePt.getX(), (float) sourcePt.getY());

				// The step that would reach 5 * PI / 2 closes back to the start point.
				if (dAngle + fTheta >= 7.853981633974483)
					p.closePath();
				else
					p.lineTo((float) targetPt.getX(), (float) targetPt.getY());

				pt1 = pt;
				dAngle += fTheta;
			}
			while (dAngle < 7.853981633974483);
		}

		// Map the outline into the unit square before the component transformation; Knot.getCenter
		// relies on (0.5, 0.5) being its middle.
		Shape shape = normalizeShape(p);

		// calculate stroking width
		AffineTransform atOriginal = getTransform();
		float sw = getStrokeWidth() / 2;

		Shape a = atOriginal.createTransformedShape(shape);

		double actW = a.getBounds2D().getWidth();
		double actH = a.getBounds2D().getHeight();
		double originX = a.getBounds2D().getX();
		double originY = a.getBounds2D().getY();

		// Shrink the transformed outline so the stroke stays inside the original bounds. A width
		// of 100 with stroke width 10 gives scale 0.9 and a shift of 5, so the outline spans 5 to
		// 95.
		double scale1 = (actW - 2 * sw) / actW;
		double scale2 = (actH - 2 * sw) / actH;

		double[] m = new double[6];
		atOriginal.getMatrix(m);

		// preConcatenate applies each step after the previous one: component transform, move to
		// origin, scale, then move back plus the inset. The result is already in transformed
		// coordinates.
		AffineTransform invOrigin = new AffineTransform(m);
		invOrigin.preConcatenate(AffineTransform.getTranslateInstance(-originX, -originY));
		invOrigin.preConcatenate(AffineTransform.getScaleInstance(scale1, scale2));
		invOrigin.preConcatenate(AffineTransform.getTranslateInstance(originX + sw, originY + sw));

		return invOrigin.createTransformedShape(shape);
	}

	private Shape normalizeShape(Shape s)
	{
		Rectangle2D bounds = s.getBounds2D();
		double x = bounds.getX();
		double y = bounds.getY();
		double scalex = bounds.getWidth();
		double scaley = bounds.getHeight();

		AffineTransform at = AffineTransform.getTranslateInstance(-x, -y);
		at.preConcatenate(AffineTransform.getScaleInstance(1 / scalex, 1 / scaley));
		return at.createTransformedShape(s);
	}

	@Override
	public void scale(double sx, double sy)
	{
		double bw = getBounds2d().getWidth();
		double bh = getBounds2d().getHeight();

		super.scale(sx, sy);

		translate(bw * (sx - 1) / 2, bh * (sy - 1) / 2);
	}
}
