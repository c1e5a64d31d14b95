/*
 * Draws a line between two named anchors on a canvas and performs figure operations on it by
 * moving those anchors. Each end is held both as an Anchor and as a name. The names are resolved
 * through the parent Canvas, which add sets, and are looked up again by refreshAnchors or
 * fullRefresh when the canvas's anchors change. Bounds and clip are the anchors' box padded by 5
 * units, and painting draws the segment shortened by 5 units at each end.
 */
package com.soltano.core.library.java2d;

import com.soltano.core.library.java2d.interaction.UserInteraction;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Edge extends Abstract2dComponent {

	private static final long serialVersionUID = 1L;

	private Anchor startPoint;

	private Anchor endPoint;

	private Canvas parent;

	private String endName;

	private String startName;

	public Edge() {
		super();
	}

	public void setStartPoint(Anchor anchor) {
		assert anchor != null;
		this.startPoint = anchor;
		this.startName = startPoint.getName();
	}

	public void setEndPoint(Anchor anchor) {
		assert anchor != null;
		this.endPoint = anchor;
		this.endName = endPoint.getName();
	}

	/**
	 * Only the name is kept until a parent exists; refreshAnchors resolves it later, for example
	 * on paint.
	 */
	public void setStartPoint(String startPoint) {
		this.startName = startPoint;
		if (parent != null)
			this.startPoint = parent.getPoint(startPoint);
	}

	public void setEndPoint(String endPoint) {
		this.endName = endPoint;
		if (parent != null)
			this.endPoint = parent.getPoint(endPoint);
	}

	public void setParent(Canvas c) {
		this.parent = c;
	}

	// Drags are forwarded to both anchors.

	@Override
	public void handleCenterDrag(Point2D p1, Point2D p2) {
		this.startPoint.handleCenterDrag(p1, p2);
		this.endPoint.handleCenterDrag(p1, p2);
	}

	@Override
	public void handleLeftDrag(Point2D p1, Point2D p2) {
		this.startPoint.handleLeftDrag(p1, p2);
		this.endPoint.handleLeftDrag(p1, p2);
	}

	@Override
	public void handleRightDrag(Point2D p1, Point2D p2) {
		this.startPoint.handleRightDrag(p1, p2);
		this.endPoint.handleRightDrag(p1, p2);
	}

	@Override
	public void rotate(double theta, Point2D origin) {
		startPoint.rotate(theta, origin);
		endPoint.rotate(theta, origin);
	}

	@Override
	public void scale(double x, double y) {
		// Stretches the span by moving the anchor with the larger coordinate while the other stays
		// put. Example: x values 10 and 30 with x = 1.5 give width 20, so the larger moves to 10 +
		// 30 = 40.
		double width = 0;
		double height = 0;

		Anchor greaterWidth = null;
		Anchor lesserWidth = null;
		Anchor greaterHeight = null;
		Anchor lesserHeight = null;

		if (startPoint.getX() > endPoint.getX()) {
			greaterWidth = startPoint;
			lesserWidth = endPoint;
			width = startPoint.getX() - endPoint.getX();
		} else if (endPoint.getX() > startPoint.getX()) {
			greaterWidth = endPoint;
			lesserWidth = startPoint;
			width = endPoint.getX() - startPoint.getX();
		}

		if (startPoint.getY() > endPoint.getY()) {
			greaterHeight = startPoint;
			lesserHeight = endPoint;
			height = startPoint.getY() - endPoint.getY();
		} else if (endPoint.getY() > startPoint.getY()) {
			greaterHeight = endPoint;
			lesserHeight = startPoint;
			height = endPoint.getY() - startPoint.getY();
		}

		// Equal coordinates leave width 0 and the anchor variables null; 0 * x equals 0, so the
		// update is skipped, as it is for a factor of 1.
		if (width * x != width)
			greaterWidth.setX(lesserWidth.getX() + width * x);

		if (height * y != height)
			greaterHeight.setY(lesserHeight.getY() + height * y);

	}

	@Override
	public void setUserInteraction(UserInteraction ui) {
		// Only the start anchor receives the interaction.
		startPoint.setUserInteraction(ui);
	}

	@Override
	public void shear(double x, double y, Point2D shearOrigin) {
		// preConcatenate applies each step after the earlier ones: shift the origin to (0, 0),
		// shear, then shift back. Example: origin (0, 0), x = 0.5, y = 0 maps (2, 4) to (4, 4).
		AffineTransform transformation = AffineTransform.getTranslateInstance(-shearOrigin.getX(), -shearOrigin.getY());

		transformation.preConcatenate(AffineTransform.getShearInstance(x, y));
		transformation.preConcatenate(AffineTransform.getTranslateInstance(shearOrigin.getX(), shearOrigin.getY()));

		Point2D nePoint = endPoint.getPoint();
		Point2D nsPoint = startPoint.getPoint();
		transformation.transform(nePoint, nePoint);
		transformation.transform(nsPoint, nsPoint);
		startPoint.setPoint(nsPoint);
		endPoint.setPoint(nePoint);
	}

	@Override
	public void translate(double x, double y) {
		startPoint.setX(startPoint.getX() + x);
		startPoint.setY(startPoint.getY() + y);

		endPoint.setX(endPoint.getX() + x);
		endPoint.setY(endPoint.getY() + y);
	}

	@Override
	public Rectangle2D getBounds2d() {
		double width = 0;
		double height = 0;

		Anchor leftBottom = null;
		Anchor rightTop = null;

		leftBottom = rightTop = startPoint;

		if (startPoint == null || endPoint == null) {
			return new Rectangle2D.Double();
		}

		// Example: start (10, 20), end (30, 5) takes x from start and y from end, width 20 and
		// height 15, giving (5, 0, 30, 25) after padding.
		if (startPoint.getX() > endPoint.getX()) {
			leftBottom = endPoint;
			width = startPoint.getX() - endPoint.getX();
		} else if (endPoint.getX() > startPoint.getX()) {
			leftBottom = startPoint;
			width = endPoint.getX() - startPoint.getX();
		}

		if (startPoint.getY() > endPoint.getY()) {
			rightTop = endPoint;
			height = startPoint.getY() - endPoint.getY();
		} else if (endPoint.getY() > startPoint.getY()) {
			rightTop = startPoint;
			height = endPoint.getY() - startPoint.getY();
		}

		return new java.awt.geom.Rectangle2D.Double((leftBottom.getX() - 5), (rightTop.getY() - 5), width + 10, height + 10);
	}

	@Override
	protected Shape getClip() {
		return getBounds2d();
	}

	@Override
	public void paintFigure(Graphics2D g2d) {
		g2d.setComposite(AlphaComposite.getInstance(alphaCompositingRule));

		g2d.setRenderingHints(getRenderingHints());
		g2d.setPaint(getStrokePaint());
		g2d.setStroke(getStroke());
		// Ends named before their anchor existed are resolved on first paint; if still missing,
		// nothing is drawn.
		if (startPoint == null || endPoint == null) {
			refreshAnchors();
			if(startPoint == null || endPoint == null)
				return;
		}

		// Endpoints pass through the edge's own transformation and are then shifted by 5 in x and
		// y.
		double x1 = getStartPoint2D().getX() + 5;
		double y1 = getStartPoint2D().getY() + 5;

		double x2 = getEndPoint2D().getX() + 5;
		double y2 = getEndPoint2D().getY() + 5;

		// Shorten the line by 5 units at each end along its direction
		double slope = 1;
		// Dividing (1, slope) by its length sqrt(1 + slope²) gives a unit direction, so dX and dY
		// form a vector of length 5 along the line.
		double distanceAlongSlope = 1;
		if (x1 != x2) {
			slope = (y2 - y1) / (x2 - x1);
			distanceAlongSlope = Math.sqrt(1 + slope * slope);
		}
		double dX = 5 / distanceAlongSlope;
		// A vertical line leaves slope and distanceAlongSlope both at 1, which this test catches:
		// dX becomes 0 and dY becomes 5, negated when y1 > y2.
		if (slope == distanceAlongSlope) {
			dX = 0;
			if (y1 > y2)
				distanceAlongSlope = -distanceAlongSlope;
		}

		double dY = 5 * slope / distanceAlongSlope;
		// Flipped for right-to-left lines so the vector always points from start to end. Example:
		// start (5, 5), end (35, 45) gives slope 4/3, dX 3, dY 4, so the line runs from (8, 9) to
		// (32, 41).
		if (x1 > x2) {
			dX = -dX;
			dY = -dY;
		}

		g2d.drawLine((int) (x1 + dX), (int) (y1 + dY), (int) (x2 + -dX), (int) (y2 + -dY));

	}

	private Point2D getEndPoint2D() {
		return transformation.transform(endPoint.getPoint(), null);
	}

	private Point2D getStartPoint2D() {
		return transformation.transform(startPoint.getPoint(), null);
	}

	public String getStartPoint() {
		return startPoint.getName();
	}

	public String getEndPoint() {
		return endPoint.getName();
	}

	public void refreshAnchors() {
		// An end is looked up again when it is null or when its anchor's getName() is not the same
		// String object as the stored name, since != compares references.
		if (this.endPoint == null || this.endPoint.getName() != endName) {
			this.endPoint = parent.getPoint(endName);
		}

		if (this.startPoint == null || this.startPoint.getName() != startName) {
			this.startPoint = parent.getPoint(startName);
		}
	}

	public void fullRefresh() {
		// Both ends are re-resolved unconditionally; a name no longer registered on the canvas
		// yields null.
		this.endPoint = parent.getPoint(endName);
		this.startPoint = parent.getPoint(startName);
	}
}
