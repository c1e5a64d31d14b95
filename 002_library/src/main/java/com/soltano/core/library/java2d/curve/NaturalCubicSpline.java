/*
 * Natural cubic spline through points with strictly increasing x and zero second derivative at
 * both ends. getSecondDerivatives solves the tridiagonal system for the knot second derivatives;
 * getFirstDerivatives and getIncrementalApproximation build on them, and resolveSpline evaluates
 * one segment. Sampling uses floor(x) as the segment index, so it needs knots at x = 0, 1, 2, and
 * so on.
 */
package com.soltano.core.library.java2d.curve;

import java.awt.geom.Point2D;
import java.util.Vector;

public class NaturalCubicSpline {

	Vector<Point2D> points = new Vector<Point2D>();

	public NaturalCubicSpline(){

	}

	public void addPoint(Point2D point){
		// A repeat of the last point is ignored, since equal neighbours would make a zero-width
		// segment and a division by zero.
		if(points.size() != 0 && points.get(points.size() -1).equals(point))return;
		points.add(point);
	}

	public void addPoint(Point2D point, int index){
		// index must name an existing point; appending goes through addPoint(point).
		if(points.get(index).equals(point))return;
		if(index != 0 && points.get(index-1).equals(point))return;
		points.add(index, point);
	}

    /**
     * Compute and return the second derivatives of the cubic splines.
     *
     */
    public double[] getSecondDerivatives() {

    	// Two points form a straight segment, so both second derivatives are 0.
    	if(points.size() < 3) return new double[]{0, 0};

        double [] deltaX = new double[points.size() - 1];
        double [] deltaY = new double[points.size() - 1];

        for (int i = 0; i < points.size() - 1; i++) {
            deltaX[i] = points.get(i + 1).getX() - points.get(i).getX();
            deltaY[i] = (points.get(i + 1).getY() - points.get(i).getY() ) / deltaX[i];
        }

        double [] alpha, beta;
        alpha = new double[points.size() - 1];
        beta = new double[points.size() - 1];

        // Forward elimination: alpha holds the reduced diagonal and beta the reduced right side.
        alpha[1] = 2 * (deltaX[0] + deltaX[1]);
        beta[1] = 6 * (deltaY[1] - deltaY[0]);

        for (int i = 2; i < points.size() - 1; i++) {
            alpha[i] = 2 * (deltaX[i] + deltaX[i-1]) - deltaX[i-1]*deltaX[i-1]/alpha[i-1];
            beta[i] = 6 * (deltaY[i] - deltaY[i-1]) - deltaX[i-1]*beta[i-1]/alpha[i-1];
        }


        double [] b = new double[points.size()];

        b[0] = 0;
        b[points.size() - 1] = 0;


        // Back substitution; (0,0),(1,1),(2,0) gives alpha[1]=4, beta[1]=-12 and b = {0, -3, 0}.
        for (int i=points.size() - 2; i>0; i--) {
            b[i] = (beta[i] - deltaX[i]*b[i+1]) / alpha[i];
        }

        return b;
    }

    /**
     * Compute and return the first derivatives of the cubic splines.
     *
     */
     public double[] getFirstDerivatives() {
        double [] deltaX = new double[points.size() - 1];
        double [] deltaY = new double[points.size() - 1];

        double [] b = getSecondDerivatives();

        double [] c = new double[points.size()];

        for (int i = 0; i < points.size() - 1; i++) {
            deltaX[i] = points.get(i + 1).getX() - points.get(i).getX();
            deltaY[i] = (points.get(i + 1).getY() - points.get(i).getY()) / deltaX[i];

            // Slope at the left end of segment i; for the example c = {1.5, 0, -1.5}.
            c[i] = deltaY[i] - deltaX[i] * b[i+1]/6 - deltaX[i] * b[i]/3;
        }



        int index = points.size() - 1;

        // The last entry is the slope at the right end of the final segment.
        c[index] = deltaX[index-1] * b[index-1]/6 + deltaX[index-1] * b[index]/3 + deltaY[index-1];

        return c;
    }

     public double[] getIncrementalApproximation(int samples){

     	double[] secondDerivatives = getSecondDerivatives();

     	double[] deltaX = new double[this.points.size() - 1];

     	for(int i = 0; i < this.points.size() - 1; i++){
     		deltaX[i] = this.points.get(i + 1).getX() - this.points.get(i).getX();
     	}

     	// Samples step evenly from x 0 toward the last index; 3 points and 4 samples give x = 0,
     	// 0.5, 1, 1.5.
     	double delta = (double)(this.points.size() - 1)/(double)samples;

     	double[] result = new double[samples + 1];

     	for(int i = 0; i < samples; i++){
     		result[i] = resolveSpline(i*delta, secondDerivatives, deltaX);
     	}

     	// The final entry is set directly, since floor at the last x would index past the final
     	// segment.
     	result[samples] = this.points.get(this.points.size() - 1).getY();

     	return result;
     }

     public double resolveSpline(double x, double[] h, double[] values){
     	int intPart = (int)Math.floor(x);
     	double yi = 0;

     	// values holds the segment widths and h the second derivatives; for the example x=0.5
     	// gives -0.0625 + 0 + 0.75 + 0 = 0.6875.
     	yi += h[intPart + 1]*Math.pow(x - points.get(intPart).getX(), 3)/(6*values[intPart]);
     	yi += h[intPart]*Math.pow(points.get(intPart + 1).getX() - x, 3)/(6*values[intPart]);
     	yi += (points.get(intPart + 1).getY()/values[intPart] - values[intPart]*h[intPart + 1]/6)*(x-points.get(intPart).getX());
     	yi += (points.get(intPart).getY()/values[intPart] - values[intPart]*h[intPart]/6)*(points.get(intPart + 1).getX() - x);

     	return yi;
     }

}
