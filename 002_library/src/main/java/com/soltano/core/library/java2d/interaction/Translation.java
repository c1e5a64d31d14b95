package com.soltano.core.library.java2d.interaction;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Drag translation, tracked as an offset (currentX, currentY) from the start, bounded by
 * minX..maxX and minY..maxY. getValue maps the offset onto a value range per axis.
 */
public class Translation implements IDragOperation {

	double maxX;
	double minX;
	double maxY;
	double minY;
	double minXVal = 0;
	double minYVal = 0;
	double maxXVal = 1;
	double maxYVal = 1;
	// Keep track of the actual coordinates visible through dragging.
	double currentX = 0;
	double currentY = 0;
	
	/**
	 * Create a drag operation that translates a component on the screen.
	 * Set the limits to the minimum and maximum difference allowed from
	 * the origin.
	 */
	public Translation(double maxX,double maxY,double minX,double minY)
	{
		this.maxX = maxX;
		this.maxY = maxY;
		this.minX = minX;
		this.minY = minY;
	}

	@Override
	public AffineTransform getDragTransformation(Point2D start, Point2D current, Point2D origin) {
		double changeX = current.getX()-start.getX();
		double changeY = current.getY()-start.getY();
		
		currentX+=changeX;
		currentY+=changeY;

		if (currentX>maxX)
		{
			// Shrinks the step by the overshoot so the returned translation stops at the bound;
			// e.g. currentX 8, maxX 10, changeX 5 gives currentX 13, then changeX 2 and currentX
			// 10.
			changeX += (maxX-currentX);
			currentX = maxX;
		}
		if (currentY>maxY)
		{
			changeY += (maxY-currentY);
			currentY = maxY;
		}
		if (currentX < minX)
		{
			changeX += (minX-currentX);
			currentX = minX;
		}
		if (currentY < minY)
		{
			changeY += (minY-currentY);
			currentY = minY;
		}
		
		return AffineTransform.getTranslateInstance(changeX, changeY);
	}

	/**
	 * @return the maxX
	 */
	public double getMaxX() {
		return maxX;
	}

	/**
	 * @return the maxY
	 */
	public double getMaxY() {
		return maxY;
	}

	/**
	 * @return the minX
	 */
	public double getMinX() {
		return minX;
	}

	/**
	 * @return the minY
	 */
	public double getMinY() {
		return minY;
	}

	/**
	 * @param maxX the maxX to set
	 */
	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	/**
	 * @param maxY the maxY to set
	 */
	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}

	/**
	 * @param minX the minX to set
	 */
	public void setMinX(double minX) {
		this.minX = minX;
	}

	/**
	 * @param minY the minY to set
	 */
	public void setMinY(double minY) {
		this.minY = minY;
	}
	
	public double getMaxValueX()
	{
		return maxXVal;
	}
	public double getMaxValueY()
	{
		return maxYVal;
	}

	public double getMinValueX()
	{
		return minXVal;
	}
	public double getMinValueY()
	{
		return minYVal;
	}

	public void setMaxValueX(double value)
	{
		maxXVal = value;
	}
	public void setMaxValueY(double value)
	{
		maxYVal = value;
	}

	public void setMinValueX(double value)
	{
		minXVal = value;
	}
	public void setMinValueY(double value)
	{
		minYVal = value;
	}
	
	@Override
	public double[] getValue() {
		// Maps each offset linearly onto its value range; a vertical-only translation gives y alone.
		double x = ((currentX-this.minX)/(this.maxX-this.minX))*(maxXVal-minXVal)+minXVal;
		double y = ((currentY-this.minY)/(this.maxY-this.minY))*(maxYVal-minYVal)+minYVal;
		if (maxX == minX)
			return new double[]{y};
		return new double[]{x,y};
	}

	@Override
	public AffineTransform setValue(double[] value) {
		// A one-entry array is padded out to two entries before mapping.
		if (value.length ==1)
		{
			if (maxX == minX )
				value = new double[]{currentX,value[0]};
			else if (value[0]>maxXVal)
			{
				value = new double[]{maxXVal,value[0]-maxXVal};
			}
			else
				value = new double[]{value[0],currentY};
		}
		double x = ((value[0]-this.minXVal)/(this.maxXVal-this.minXVal))*(this.maxX-this.minX)+this.minX;
		double y = ((value[1]-this.minYVal)/(this.maxYVal-this.minYVal))*(this.maxY-this.minY)+this.minY;
		double changeX = x-currentX;
		double changeY = y-currentY;
		
		currentX +=changeX;
		currentY +=changeY;
		
		if (currentX>maxX)
		{
			changeX += (maxX-currentX);
			currentX = maxX;
		}
		if (currentY>maxY)
		{
			changeY += (maxY-currentY);
			currentY = maxY;
		}
		if (currentX < minX)
		{
			changeX += (minX-currentX);
			currentX = minX;
		}
		if (currentY < minY)
		{
			changeY += (minY-currentY);
			currentY = minY;
		}
		return AffineTransform.getTranslateInstance(changeX,changeY);
	}

	/**
	 * Test the limits of the transformations to determine the number of available
	 * dimensions in translations.
	 */
	@Override
	public int getDimensions() {
		// Two only when both axes have a range; a translation fixed on both axes still reports 1.
		if (maxX!= minX && maxY != minY)
			return 2;
		return 1;
	}
}
