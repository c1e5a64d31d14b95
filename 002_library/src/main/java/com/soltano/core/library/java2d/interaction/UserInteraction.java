package com.soltano.core.library.java2d.interaction;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Maps each mouse button to an IDragOperation. Buttons not configured default to DoNothing, which
 * adds no dimensions.
 */
public class UserInteraction {

	IDragOperation right = new DoNothing();
	IDragOperation left = new DoNothing();
	IDragOperation centerDrag = new DoNothing();
	
	/**
	 * Bit flags for the constructor; combine them with | to rotate on several buttons, e.g.
	 * LEFT_ROTATE | RIGHT_ROTATE is 3.
	 */
	public static int CENTER_ROTATE = 1<<2;
	public static int RIGHT_ROTATE = 1<<1;
	public static int LEFT_ROTATE = 1;
	public static int NONE = 0;
	

	public UserInteraction(int type)
	{
		this();
		if ((type & LEFT_ROTATE) == LEFT_ROTATE)
			left = new Rotation();
		if ((type & CENTER_ROTATE) == CENTER_ROTATE)
			centerDrag = new Rotation();
		if ((type & RIGHT_ROTATE) == RIGHT_ROTATE)
			right = new Rotation();
	}

	public UserInteraction()
	{
		
	}

	/**
	 * Set the drag operation applied to users clicking the right mouse button
	 * on the component.
	 * @param right The IDragOperation that serves as the response to dragging the mouse.
	 */
	public void setRightDrag(IDragOperation right)
	{
		this.right = right;
	}

	/**
	 * Get the current drag operation applied to right mouse dragging.
	 */
	public IDragOperation getRightDragOp()
	{
		return right;
	}
	
	/**
	 * Set the drag operation applied to users clicking the left mouse button
	 * on the component.
	 * @param left The IDragOperation that serves as the response to dragging the mouse.
	 */
	public void setLeftDrag(IDragOperation left)
	{
		this.left = left;
	}

	/**
	 * @return The left mouse button drag operation.
	 */
	public IDragOperation getLeftDragOp()
	{
		return left;
	}
		
	/**
	 * Set the drag operation applied to users clicking the center mouse button
	 * on the component.
	 * @param centerDrag The IDragOperation that serves as the response to dragging the mouse.
	 */
	public void setCenterDrag(IDragOperation centerDrag)
	{
		this.centerDrag = centerDrag;
	}

	/**
	 * @return The center mouse button drag operation.
	 */
	public IDragOperation getCenterDragOp()
	{
		return centerDrag;
	}
	
	public AffineTransform handleRightDrag(Point2D start,Point2D current,Point2D origin)
	{
		return right.getDragTransformation(start, current,origin);
	}

	public AffineTransform handleCenterDrag(Point2D start,Point2D current,Point2D origin)
	{
		return centerDrag.getDragTransformation(start, current,origin);
	}

	public AffineTransform handleLeftDrag(Point2D start,Point2D current,Point2D origin)
	{
		return left.getDragTransformation(start, current,origin);
	}

	public int getDimensions() {
		return left.getDimensions() + centerDrag.getDimensions() + right.getDimensions();
	}
	/**
	 * The combined array is read in left, center, right order, each operation taking getDimensions
	 * entries. When value runs short, the remaining entries keep that operation's current value;
	 * extra entries are ignored.
	 */
	public AffineTransform setValue(double[] value) {
		double[] leftValue = new double[left.getDimensions()];	
		double[] centerValue = new double[centerDrag.getDimensions()];
		double[] rightValue = new double[right.getDimensions()];
		int counter = 0;
		double[] temp = left.getValue();
		for (int i=0;i<left.getDimensions();i++)
		{
			if (counter<value.length)
			{
				leftValue[i] = value[counter];
				counter++;
			}
			else
			{
				leftValue[i] = temp[i];
			}
		}
		temp = centerDrag.getValue();
		for (int i=0;i<centerDrag.getDimensions();i++)
		{
			if (counter<value.length)
			{
				centerValue[i] = value[counter];
				counter++;
			}
			else
			{
				centerValue[i] = temp[i];
			}
		}
		temp = right.getValue();
		for (int i=0;i<right.getDimensions();i++)
		{
			if (counter<value.length)
			{
				rightValue[i] = value[counter];
				counter++;
			}
			else
			{
				rightValue[i] = temp[i];
			}
		}
		AffineTransform result = new AffineTransform();
		// Each partial transform is preconcatenated, so left applies first and right last.
		result.preConcatenate(left.setValue(leftValue));
		result.preConcatenate(centerDrag.setValue(centerValue));
		result.preConcatenate(right.setValue(rightValue));
		return result;
	}

	/**
	 * Uses the same left, center, right order as setValue, so the result can be passed back to it.
	 */
	public double[] getValue() {
		double[] result = new double[this.getDimensions()];
		int counter = 0;
		double[] temp = left.getValue();
		for (int i=0;i<left.getDimensions();i++)
		{
			result[counter] = temp[i];
			counter++;
		}
		temp = centerDrag.getValue();
		for (int i=0;i<centerDrag.getDimensions();i++)
		{
			result[counter] = temp[i];
			counter++;
		}
		temp = right.getValue();
		for (int i=0;i<right.getDimensions();i++)
		{
			result[counter] = temp[i];
			counter++;
		}
		return result;
	}
}
