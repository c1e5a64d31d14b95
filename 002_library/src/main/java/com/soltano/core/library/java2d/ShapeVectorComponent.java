/*
 * Fills and outlines a shape supplied by createShape, and takes clip and bounds from that same
 * shape as returned. For the fill, paintFigure strips the scaling from transformation, so the
 * gradient, texture or image chosen by getFillPaint follows position, rotation and shear without
 * being stretched.
 */
package com.soltano.core.library.java2d;

import java.awt.AlphaComposite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class ShapeVectorComponent extends Abstract2dComponent {

	protected abstract Shape createShape();

	@Override
	public void paintFigure(Graphics2D g) {
		// Works on a copy so the composite, paint and transform set below don't reach the caller's
		// Graphics2D.
		g = (Graphics2D) g.create();

		Shape shape = createShape();

		g.setComposite(AlphaComposite.getInstance(alphaCompositingRule));

		g.setRenderingHints(getRenderingHints());

		if(fillType != FillType.FILL_NONE && getFillPaint() != null){

			g.setPaint(getFillPaint());

			Point2D.Double origin1, unitx, unity, unitxy;

			origin1 = new Point2D.Double(0, 0);
			unitx = new Point2D.Double(1, 0);
			unity = new Point2D.Double(0, 1);
			unitxy = new Point2D.Double(1, 1);

			transformation.transform(origin1, origin1);
			transformation.transform(unitx, unitx);
			transformation.transform(unity, unity);
			transformation.transform(unitxy, unitxy);

			// Lengths of the transformed unit axes are the x and y scale; scale(3,2) with
			// translation (5,7) maps (0,0),(1,0),(0,1) to (5,7),(8,7),(5,9), giving 3 and 2.
			double oldwidth = origin1.distance(unitx);
			double oldheight = origin1.distance(unity);

			// transformation without its scaling, so the fill paint is not stretched
			double b = origin1.x, d = origin1.y, a = unitx.x, c = unitx.y, e = unity.x, f = unity.y;
			double sx = ((a - b)/oldwidth), kx = ((c - d)/oldwidth), ky = ((e - b)/oldheight), sy = ((f - d)/oldheight);

			// Each column is divided to length 1, in m00, m10, m01, m11, m02, m12 order; the
			// example leaves only the translation (5,7).
			AffineTransform trans = new AffineTransform(new double[] {sx, kx, ky, sy, b, d});

			Point2D.Double o, ux, uy, uxy;

			o = new Point2D.Double(0, 0);
			ux = new Point2D.Double(1, 0);
			uy = new Point2D.Double(0, 1);
			uxy = new Point2D.Double(1, 1);

			trans.transform(o, o);
			trans.transform(ux, ux);
			trans.transform(uy, uy);
			trans.transform(uxy, uxy);

		    double paintposx = Math.min(Math.min(o.x, uxy.x), Math.min(ux.x, uy.x));
		    double paintposy = Math.min(Math.min(o.y, uxy.y), Math.min(ux.y, uy.y));

			g.transform(trans);

			try {
				// Under trans, the inverse-mapped shape lands exactly where it was, while the
				// paint is laid out in the unscaled frame.
				g.fill(trans.createInverse().createTransformedShape(shape));
				// Back to the shape's own space for the outline.
				g.transform(trans.createInverse());
			} catch (NoninvertibleTransformException e1) {
				e1.printStackTrace();
			}

		}

		g.setPaint(getStrokePaint());
		g.setStroke(getStroke());
		// A zero stroke width draws no outline.
		if(strokeWidth != 0)g.draw(shape);
	}

	@Override
	protected Shape getClip(){
		return createShape();
	}

	@Override
	public Rectangle2D getBounds2d(){
		Shape shape = createShape();
		// Bounds of the stroked outline, so they include the stroke's extent.
		return getStroke().createStrokedShape(shape).getBounds2D();
	}

	@Override
	protected Paint getFillPaint() {
		switch (fillType) {
		case FILL_NONE:
			return null;
		case FILL_SOLID:
			return getFillColor();
		case FILL_GRADIENT:
			// Ends at the scaled axis lengths, (3,2) for scale(3,2), so the gradient runs from the
			// origin to that point in paintFigure's unscaled frame.
			return new GradientPaint(
					new Point2D.Float(0, 0),
					gradientColors[0],
					new Point2D.Double(Math.hypot(transformation.getScaleX(), transformation.getShearY()),
							Math.hypot(transformation.getShearX(), transformation.getScaleY())),
					gradientColors[1]);
		case FILL_TEXTURE:
			if(fillTexture != null){
				Rectangle2D bounds = getBounds2d();
				// Tile at the image's pixel size, anchored at the bounds' top-left.
				Rectangle2D.Double texBounds = new Rectangle2D.Double(
						bounds.getX(),
						bounds.getY(),
						fillTexture.getWidth(),
						fillTexture.getHeight());
				return new TexturePaint(fillTexture, texBounds);
			}
		case FILL_IMAGE:
			if(fillTexture != null){
				Point2D.Double origin1, unitx, unity, unitxy;

				origin1 = new Point2D.Double(0, 0);
				unitx = new Point2D.Double(1, 0);
				unity = new Point2D.Double(0, 1);
				unitxy = new Point2D.Double(1, 1);

				transformation.transform(origin1, origin1);
				transformation.transform(unitx, unitx);
				transformation.transform(unity, unity);
				transformation.transform(unitxy, unitxy);

				double newwidth = origin1.distance(unitx);
				double newheight = origin1.distance(unity);

				// One tile sized to the scaled unit axes, 3 by 2 for scale(3,2), instead of
				// repeating at pixel size.
				Rectangle2D.Double texBounds = new Rectangle2D.Double(0, 0, newwidth, newheight);

				return new TexturePaint(fillTexture, texBounds);
			}
		// Also reached by fall-through when either texture case has no fillTexture.
		default:
			return getFillColor();
		}
	}
}
