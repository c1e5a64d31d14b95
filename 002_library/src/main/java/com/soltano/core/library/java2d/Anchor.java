package com.soltano.core.library.java2d;

import com.soltano.core.library.java2d.interaction.UserInteraction;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An anchor point figure whose transforms move a single point
 */
public class Anchor extends Abstract2dComponent {
    private static final long serialVersionUID = 1L;

    String name;
    Point2D point = new Point2D.Double(0.0, 0.0);
    /**
     * The same UserInteraction as the inherited one; setUserInteraction below replaces both.
     */
    UserInteraction ui;

    public Anchor(String name) {
        this.name = name;
        this.ui = userInteraction;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(Point2D point) {
        // The given object is kept, not copied, and every transform below rewrites it in place, so
        // the caller's Point2D moves with the anchor.
        this.point = point;
    }

    /**
     * Drags move only the point: transformation is untouched. The
     * center used is that of the 10x10 bounds, 5 units right of and below the truncated point.
     */
    @Override
    public void handleCenterDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = ui.handleCenterDrag(p1, p2, center);

        /** Apply transform to point */
        transform.transform(point, point);
        fireAnimationEvent();
    }

    @Override
    public void handleLeftDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = ui.handleLeftDrag(p1, p2, center);

        /** Apply transform to point */
        transform.transform(point, point);
        fireAnimationEvent();
    }

    @Override
    public void handleRightDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = ui.handleRightDrag(p1, p2, center);

        /** Apply transform to point */
        transform.transform(point, point);
        fireAnimationEvent();
    }

    @Override
    public void rotate(double theta, Point2D p) {
        /** First compute the transformation to rotate around point */
        AffineTransform moveTo = AffineTransform.getTranslateInstance(-p.getX(), -p.getY());
        // The two preConcatenate calls build T(p) R T(-p), so the point turns about p. Example:
        // point (20, 0), p (10, 0) and theta pi/2 give (10, 10).
        moveTo.preConcatenate(AffineTransform.getRotateInstance(theta));
        moveTo.preConcatenate(AffineTransform.getTranslateInstance(p.getX(), p.getY()));

        /** Apply transform to position */
        moveTo.transform(point, point);
    }

    /**
     * Scaling is ignored; the point keeps its position.
     */
    @Override
    public void scale(double x, double y) {}

    /**
     * Overwrite setUserInteraction so we can get our own copy
     *
     * @param ui UserInteraction
     */
    @Override
    public void setUserInteraction(UserInteraction ui) {
        this.ui = userInteraction = ui;
    }

    @Override
    public void shear(double x, double y, Point2D p) {
        /** First compute the transformation to shear around point */
        AffineTransform moveTo = AffineTransform.getTranslateInstance(-p.getX(), -p.getY());
        moveTo.preConcatenate(AffineTransform.getShearInstance(x, y));
        moveTo.preConcatenate(AffineTransform.getTranslateInstance(p.getX(), p.getY()));

        /** Apply transform to position */
        moveTo.transform(point, point);
    }

    @Override
    public void translate(double x, double y) {
        /** Move the point by the given offset */
        AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
        transform.transform(point, point);
    }

    @Override
    public int getX() {
        return (int) point.getX();
    }

    @Override
    public int getY() {
        return (int) point.getY();
    }

    public void setX(double x) {
        point.setLocation(x, point.getY());
    }

    public void setY(double y) {
        point.setLocation(point.getX(), y);
    }

    public Point2D getPoint() {
        return point;
    }

    @Override
    public Rectangle2D getBounds2d() {
        // The box's top-left is the truncated point. Example: point (3.7, 8.2) gives (3, 8, 10,
        // 10) with center (8, 13).
        return new Rectangle2D.Double(getX(), getY(), 10, 10);
    }

    @Override
    public void paintFigure(Graphics2D g) {
        // The circle's top-left is the point, so its center lies at (x + 5, y + 5). Stroke, fill
        // and transformation settings of the figure are not applied here.
        g.drawOval((int) point.getX(), (int) point.getY(), 10, 10);
    }

    @Override
    protected Shape getClip() {
        // Uses the same 10x10 box as paintFigure.
        return new Ellipse2D.Double((int) point.getX(), (int) point.getY(), 10, 10);
    }
}
