/*
 * Operations every drawable figure supports: affine changes, an interaction setting, and drag
 * handlers that each receive the previous and current pointer positions.
 */
package com.soltano.core.library.java2d;

import com.soltano.core.library.java2d.interaction.UserInteraction;

import java.awt.geom.Point2D;

public interface I2dObject {

	public void rotate(double t, Point2D origin);

	public void scale(double x, double y);

	public void translate(double x, double y);

	public void shear(double x, double y, Point2D shearOrigin);

	public void setUserInteraction(UserInteraction ui);

	public void handleRightDrag(Point2D p1, Point2D p2);

	public void handleLeftDrag(Point2D p1, Point2D p2);

	public void handleCenterDrag(Point2D p1, Point2D p2);

}
