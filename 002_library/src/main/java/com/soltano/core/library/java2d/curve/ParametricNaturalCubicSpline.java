package com.soltano.core.library.java2d.curve;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Curve through points, with x and y each splined against the point index 0, 1, 2 and so on as
 * parameter.
 */
public class ParametricNaturalCubicSpline {
	protected Vector<Double> x = new Vector<Double>();
	protected Vector<Double> y = new Vector<Double>();

	/**
	 * Every addPoint sets this flag. When it is set, the getters rebuild both splines before
	 * answering.
	 */
	protected boolean changed = true;

	protected NaturalCubicSpline xSpline, ySpline;

	public void addPoint(Point2D point){
		x.add(point.getX());
		y.add(point.getY());
		changed = true;
	}

	public void addPoint(Point2D point, int index){
		x.add(index, point.getX());
		y.add(index, point.getY());
		changed = true;
	}

	/**
     * Compute and return the second derivatives of the cubic splines.
     *
     */
    public double[] getSecondXDerivatives() {
    	if(changed)constructSplines();
        return xSpline.getSecondDerivatives();
    }

    /**
     * Compute and return the second derivatives of the cubic splines.
     *
     */
    public double[] getSecondYDerivatives() {
    	if(changed)constructSplines();
        return ySpline.getSecondDerivatives();
    }

    /**
     * Compute and return the first derivatives of the cubic splines.
     *
     */
    public double[] getFirstXDerivatives() {
    	if(changed)constructSplines();
    	return xSpline.getFirstDerivatives();
    }

    /**
     * Compute and return the first derivatives of the cubic splines.
     *
     */
    public double[] getFirstYDerivatives() {
    	if(changed)constructSplines();
    	return ySpline.getFirstDerivatives();
    }

    /**
     * Compute and return the first derivatives of the cubic splines.
     *
     */
    public double[] getFirstDerivatives() {
    	// dy/dt over dx/dt gives the slope dy/dx. Where dx/dt is zero the result is infinite, or
    	// NaN if dy/dt is zero too.
    	double[] firstXDerivatives = getFirstXDerivatives();
    	double[] firstYDerivatives = getFirstYDerivatives();

    	double[] result = new double[firstXDerivatives.length];

    	for(int i = 0; i < result.length; i++){
    		result[i] = firstYDerivatives[i]/firstXDerivatives[i];
    	}

        return result;
    }

    /**
     * Returns an array of sign (1 or -1 respectively) whether if in that direction the x values are rising or not.
     *
     */
    public double[] getXDirection() {
    	double[] firstXDerivatives = getFirstXDerivatives();

    	double[] result = new double[firstXDerivatives.length];

    	for(int i = 0; i < result.length; i++){
    		// A zero x derivative gives NaN (0/0) rather than a sign.
    		result[i] = firstXDerivatives[i]/Math.abs(firstXDerivatives[i]);
    	}

        return result;
    }

    protected void constructSplines(){
    	xSpline = new NaturalCubicSpline();
    	ySpline = new NaturalCubicSpline();

    	for(int i = 0; i < x.size(); i++){
    		// Using the index as x makes every consecutive x differ, so no point is dropped as a
    		// duplicate.
    		xSpline.addPoint(new Point2D.Double(i, x.get(i)));
    		ySpline.addPoint(new Point2D.Double(i, y.get(i)));
    	}

    	changed = false;
    }

    public Point2D[] getIncrementalApproximation(int samples){
    	if(changed)constructSplines();

    	// Both coordinates use the same sample count, so resultX and resultY have equal length.
    	double[] resultX = xSpline.getIncrementalApproximation(samples);
    	double[] resultY = ySpline.getIncrementalApproximation(samples);

    	Point2D[] points = new Point2D[resultX.length];

    	for(int i = 0; i < resultX.length; i++){
    		points[i] = new Point2D.Double(resultX[i], resultY[i]);
    	}


		return points;
    }
}
