package com.soltano.core.library.java2d.interaction;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Drag rotation about a center. current holds the rotation in radians and is clamped to [min,
 * max]; getValue and setValue map it linearly onto a value range.
 */
public class Rotation implements IDragOperation {

	private double max = 1;
	private double min = -1;
	private Point2D center = new Point2D.Double(0,0);
	private boolean isCenterSet = false;
	// The current amount of rotation in radians.
	private double current = 0;
	private double minVal = 0;
	private double maxVal = 1;
	
	/**
	 * Set the limits of rotation with respect to the
	 * vertical position.  Set only one limit since the
	 * other one is the same magnitude and of a differing
	 * sign.
	 * @param v The clockwise limit of rotation.
	 */
	public void setMin(double v)
	{
		max = -v;
	}
	/**
	 * The maximum counter-clockwise angle.
	 */
	public void setMax(double v)
	{
		min = -v;
	}
	
	/**
	 * Get the minimum rotation from vertical in radians.
	 * The magnitude of this angle will also be the maximum
	 * clock-wise angle.
	 * @return The minimum rotation in radians as a positive number
	 * being the counter-clockwise limit from vertical.
	 */
	public double getMin()
	{
		return -max;
	}
	/**
	 * The maximum counter-clockwise angle from vertical
	 * @return A double with the angle in radians.
	 */
	public double getMax()
	{
		return -min;
	}
	
	/**
	 * Get the center point of rotation.
	 */
	public Point2D getCenter()
	{
		return center;
	}
	
	/**
	 * Set the point of the origin of rotation.  If no center of rotation is set
	 * then the origin that the component uses is used.
	 */
	public void setCenter(Point2D center)
	{
		this.center = center;
		isCenterSet = true;
	}
	
	/**
	 * If you map between 1 value to a rotation you need to specify
	 * the range.  This is the minimum.
	 */
	public void setMinValue(double v)
	{
		maxVal = v;
	}
	/**
	 * Set the real value that maps to a max rotation.  Set a value
	 * to this so that the changes can be caught by an external method.
	 */
	public void setMaxValue(double v)
	{
		minVal = v;
	}
	
	public double getMinValue()
	{
		return maxVal;
	}
	public double getMaxValue()
	{
		return minVal;
	}
	
	@Override
	public AffineTransform getDragTransformation(Point2D start, Point2D current, Point2D origin) {
		// Keep the world transformation intact so the rotation is expected.
		double cX;
		double cY;
		// With no explicit center, each drag turns about origin, the figure's current center.
		if (!isCenterSet)
		{
			cX = origin.getX();
			cY = origin.getY();
		}
		else
		{	
			cX = center.getX();
			cY = center.getY();
		}
		// If the center came from setCenter, this writes into the caller's Point2D, because only
		// the reference was stored.
		center.setLocation(cX, cY);
		Point2D centerP = new Point2D.Double(cX,cY);
		double difference = getRadiansDifference(centerP, start, current);
		
		double tempCurrent = this.current - difference;
		
		// Check requirements of rotation
		if (max>=0 && tempCurrent>max)
		{
			difference -= (max-tempCurrent);
			tempCurrent = max;
		}
		if (min<=0 && tempCurrent<min)
		{
			difference += (tempCurrent-min);
			tempCurrent = min;
		}
		this.current = tempCurrent;
		
		// centerP is a separate copy, so later changes to center do not move this pivot.
		return AffineTransform.getRotateInstance(difference, centerP.getX(),centerP.getY());
	}

	/**
	 * Get the differences in the angle measure in radians from vertical.
	 * Remember that in Java2D the Y axis gets larger as it moves down.
	 * This means that 0 radians is straight down and negative is to the left.
	 * @return The radians that the current point is offset from the previous
	 * in a mathematically positive direction.
	 */
	private double getRadiansDifference(Point2D center, Point2D previous, Point2D current) {
		double xDist = previous.getX()-center.getX();
		double yDist = previous.getY()-center.getY();
		// Find the slope from the y-inverted vertical.
		double slope = xDist / yDist;
		boolean previousPos = yDist>=0;
		// Get the angle from vertical.
		double angle = Math.toDegrees(Math.atan(slope));

		xDist = current.getX()-center.getX();
		yDist = current.getY()-center.getY();
		
		// correction for the quartile
		if (previousPos != (yDist>=0))
			angle +=180;
		
		double currentAngle = Math.toDegrees(Math.atan(xDist / yDist));
		double difference = angle-currentAngle;
		// Differences over 180 degrees go the shorter way round.
		if (difference >180)
			difference -=360;
		if (difference <-180)
			difference +=180;
		
		return Math.toRadians(difference);
	}

	/**
	 * Get the current value.
	 */
	@Override
	public double[] getValue() {
		// Linear map from [min, max] onto the value range; with defaults min -1, max 1, minVal 0,
		// maxVal 1, current 0 gives 0.5. If max equals min the division gives NaN or Infinity.
		double value = ((current-min)/(max-min))*(maxVal-minVal)+minVal;
		return new double[]{value};
	}

	@Override
	public AffineTransform setValue(double[] value) {
		// Inverse of getValue; only value[0] is read, so the array must not be empty.
		double newCurrent = ((value[0]-minVal)/(maxVal-minVal))*(max-min)+min;
		double difference = current-newCurrent;
		// Set the current without regard to limits.
		current -=difference;
		// Check requirements of rotation
		if (max>=0 && current>max)
		{
			difference -= (max-current);
			current = max;
		}
		if (min<=0 && current<min)
		{
			difference += (current-min);
			current = min;
		}
		// Before any drag or setCenter call, center is still (0,0), so this rotation pivots there.
		return AffineTransform.getRotateInstance(difference,center.getX(),center.getY());
	}
	
	/**
	 * Get 1 since there is allowed rotation.
	 */
	@Override
	public int getDimensions() {
		return 1;
	}
}
