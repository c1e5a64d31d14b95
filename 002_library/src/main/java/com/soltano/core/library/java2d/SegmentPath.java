/*
 * Holds an ordered list of SegmentPoints and turns it into a GeneralPath by reading each point's
 * type as a path command. Start points move, line endpoints draw lines, and quadratic or cubic
 * endpoints consume the control points that follow them in the list. Points stay in local
 * coordinates and are mapped through transformation each time the shape is built, so shape, clip
 * and bounds are rebuilt from the list on every call. paintFigure strokes the outline and does not
 * fill it.
 */
package com.soltano.core.library.java2d;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Represents a path of segment points drawn as a stroked Shape.
 * 
 */
public class SegmentPath extends Abstract2dComponent
{
	/**
	 * A point of the SegmentPath
	 * 
	 */
	public static class SegmentPoint
	{
		/**
		 * An endpoint is listed before its control points, and createShape relies on that order.
		 */
		public static enum PointType
		{
			/**
			 * The point is the last point of an line arc.
			 */
			TYPE_ENDPOINT_LINE,
			/**
			 * The point is the last point of an quadratic spline.
			 */
			TYPE_ENDPOINT_QUADARC,
			/**
			 * The point is the last point of an cubic spline.
			 */
			TYPE_ENDPOINT_CUBICARC,
			/**
			 * The point is the first point of an arc.
			 */
			TYPE_STARTPOINT,
			/**
			 * The point is an control-point of an quadratic or cubic spline.
			 */
			TYPE_CONTROLPOINT
		}

		private PointType type = PointType.TYPE_ENDPOINT_LINE;
		/**
		 * Stored untransformed; only getPointTransformed applies a transformation.
		 */
		private float x = 0;
		private float y = 0;

		public SegmentPoint()
		{

		}

		public SegmentPoint(float x, float y, PointType type)
		{
			this.x = x;
			this.y = y;
			this.type = type;
		}

		/**
		 * A new point is returned each time, and the stored coordinates are left unchanged.
		 */
		public Point2D.Float getPointTransformed(AffineTransform af)
		{
			Point2D.Float p = new Point2D.Float(x, y);
			af.transform(p, p);
			return p;
		}

		public PointType getType()
		{
			return type;
		}

		public void setType(PointType type)
		{
			this.type = type;
		}

		public float getX()
		{
			return x;
		}

		public void setX(float x)
		{
			this.x = x;
		}

		public float getY()
		{
			return y;
		}

		public void setY(float y)
		{
			this.y = y;
		}

		/**
		 * Only x and y are compared and the type is ignored, so removePoint drops the first point
		 * at the same coordinates, whatever its type.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (obj instanceof SegmentPoint)
			{
				SegmentPoint point = (SegmentPoint) obj;

				if (x == point.x && y == point.y)
					return true;
				else
					return false;
			}
			else
			{
				// For any other object this falls back to Object.equals, which is identity.
				return super.equals(obj);
			}
		}
	}

	private static final long serialVersionUID = 6744289894363605367L;
	protected List<SegmentPoint> pointList = new Vector<SegmentPoint>();

	protected Shape createShape()
	{
		GeneralPath path = new GeneralPath();

		// A ListIterator is needed so that previous() can push back a point that was read ahead.
		for (ListIterator<SegmentPoint> it = pointList.listIterator(); it.hasNext();)
		{
			SegmentPoint sp = it.next();

			Point2D.Float p1 = sp.getPointTransformed(transformation);

			switch (sp.getType())
			{
				// A cubic endpoint needs two control points after it: [START (0,0), CUBIC (10,0),
				// CTRL (2,5), CTRL (8,5)] gives moveTo(0,0) and then curveTo(2,5, 8,5, 10,0).
				case TYPE_ENDPOINT_CUBICARC:
					if (it.hasNext())
					{
						SegmentPoint sp1 = it.next();
						Point2D.Float p2 = sp1.getPointTransformed(transformation);
						if (sp1.getType() == SegmentPoint.PointType.TYPE_CONTROLPOINT)
						{
							if (it.hasNext())
							{
								SegmentPoint sp2 = it.next();
								Point2D.Float p3 = sp2.getPointTransformed(transformation);

								// On any mismatch only the last point read is pushed back, so a
								// lone control point that was already read stays consumed, and the
								// endpoint adds no segment.
								if (sp2.getType() == SegmentPoint.PointType.TYPE_CONTROLPOINT)
									path.curveTo(p2.x, p2.y, p3.x, p3.y, p1.x, p1.y);
								else
									it.previous();
							}
							else
								it.previous();
						}
						else
							it.previous();
					}

					break;

				// A control point not consumed by an endpoint adds nothing.
				case TYPE_CONTROLPOINT:

					break;

				case TYPE_ENDPOINT_LINE:
					// GeneralPath needs a moveTo first, so a list must start with TYPE_STARTPOINT;
					// the default point type is a line endpoint.
					path.lineTo(p1.x, p1.y);
					break;

				case TYPE_ENDPOINT_QUADARC:
					// A quadratic endpoint consumes one following control point; otherwise that
					// point is pushed back and handled as its own command.
					if (it.hasNext())
					{
						SegmentPoint sp1 = it.next();
						Point2D.Float p2 = sp1.getPointTransformed(transformation);

						if (sp1.getType() == SegmentPoint.PointType.TYPE_CONTROLPOINT)
							path.quadTo(p2.x, p2.y, p1.x, p1.y);
						else
							it.previous();

					}
					break;

				case TYPE_STARTPOINT:

					path.moveTo(p1.x, p1.y);

					break;
			}
		}

		return path;
	}

	@Override
	public void paintFigure(Graphics2D graphics)
	{
		// Settings go on a copy, so the caller's Graphics2D keeps its hints, composite, paint and
		// stroke.
		Graphics2D g = (Graphics2D) graphics.create();

		Paint paint = null;
		Stroke stroke = null;

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliased);
		Shape shape = createShape();
		g.setComposite(AlphaComposite.getInstance(alphaCompositingRule));

		paint = getStrokePaint();
		stroke = getStroke();

		g.setPaint(paint);
		g.setStroke(stroke);
		g.draw(shape);
	}

	@Override
	protected Shape getClip()
	{
		return createShape();
	}

	public boolean addPoint(SegmentPoint point)
	{
		return addPoint(point, pointList.size());
	}
	
	public boolean addPoint(SegmentPoint point, int index)
	{
		// The index must be between 0 and size, or the list throws IndexOutOfBoundsException; the
		// method returns true whenever it does not throw.
		pointList.add(index, point);
		return true;
	}

	public boolean removePoint(SegmentPoint point)
	{
		return pointList.remove(point);
	}

	public List<SegmentPoint> getPoints()
	{
		// The view is read-only, but it reflects later addPoint and removePoint calls.
		return Collections.unmodifiableList(pointList);
	}
	
	@Override
	public Rectangle2D getBounds2d()
	{
		return createShape().getBounds2D();
	}
	
	@Override
	public void scale(double sx, double sy)
	{
		// Each getBounds2d call rebuilds the shape. The shift is half the growth of the old
		// bounds: a width of 40 with sx 1.5 moves by 10.
		double bw = getBounds2d().getWidth();
		double bh = getBounds2d().getHeight();

		super.scale(sx, sy);

		translate(bw * (sx - 1) / 2, bh * (sy - 1) / 2);
	}
}
