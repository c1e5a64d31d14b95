/*
 * Rebuilds the x and y splines as closed splines fed with the coordinate values alone, then clears
 * changed so they are reused until the next addPoint.
 */
package com.soltano.core.library.java2d.curve;

public class ParametricClosedNaturalCubicSpline extends ParametricNaturalCubicSpline {

	@Override
	protected void constructSplines(){
		ClosedNaturalCubicSpline xSplineNew = new ClosedNaturalCubicSpline();
		ClosedNaturalCubicSpline ySplineNew = new ClosedNaturalCubicSpline();

		for(int i = 0; i < x.size(); i++){
			xSplineNew.addPoint(x.get(i));
			ySplineNew.addPoint(y.get(i));
		}

		xSpline = xSplineNew;
		ySpline = ySplineNew;

		changed = false;
	}
}
