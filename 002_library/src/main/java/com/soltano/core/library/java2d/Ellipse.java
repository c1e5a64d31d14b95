package com.soltano.core.library.java2d;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

public class Ellipse extends ShapeVectorComponent {

	private static final long serialVersionUID = 1L;

	public Ellipse() {
		super();
	}

	/**
	 * The bounds of this ellipse include the outer edge of the stroke line width.
	 */
	@Override
	protected Shape createShape() {
		// The unit ellipse is mapped through the transform and then shrunk by the stroke width.
		// For example, width 100 and stroke 4 give scale 0.96 and offset 2, spanning x+2 to x+98;
		// the stroke reaches x to x+100.
		Ellipse2D.Double e2d = new Ellipse2D.Double(0.0, 0.0, 1.0, 1.0);
		AffineTransform at = getTransform();

		float ltw = getStrokeWidth() / 2f;
		Shape s = at.createTransformedShape(e2d); // Transformed ellipse

		double pwidth = s.getBounds2D().getWidth(); // Transformed ellipse width
		double pheight = s.getBounds2D().getHeight(); // Transformed ellipse height

		double pcx = s.getBounds2D().getX(); // Transformed ellipse x
		double pcy = s.getBounds2D().getY(); // Transformed ellipse y

		double ellipseScaleW = (pwidth - 2 * ltw) / pwidth;
		double ellipseScaleH = (pheight - 2 * ltw) / pheight;

		double[] qt = new double[6];
		at.getMatrix(qt);
		AffineTransform pat = new AffineTransform(qt);

		// First translate to origin
		pat.preConcatenate(AffineTransform.getTranslateInstance(-pcx, -pcy));

		// Then shrink the size
		pat.preConcatenate(AffineTransform.getScaleInstance(ellipseScaleW, ellipseScaleH));

		// Then translate to final resting place
		pat.preConcatenate(AffineTransform.getTranslateInstance(pcx + ltw, pcy + ltw));

		return pat.createTransformedShape(e2d);

	}

	@Override
	public void scale(double scaleW, double scaleH) {
		double b4w = getBounds2d().getWidth();
		double b4h = getBounds2d().getHeight();
		super.scale(scaleW, scaleH);
		// Shifts by half of the size change. For example, width 40 scaled by 1.5 moves x by 10.
		translate((b4w) * (scaleW - 1) / 2, b4h * (scaleH - 1) / 2);
	}

}
