package com.soltano.core.library.java2d.curve;

import java.util.Vector;

/**
 * Periodic spline through values at unit parameter steps. The last value joins back to the first.
 */
public class ClosedNaturalCubicSpline extends NaturalCubicSpline {


	private Vector<Double> values = new Vector<Double>();

	public ClosedNaturalCubicSpline(){

	}

	/**
	 * Unlike NaturalCubicSpline, equal consecutive values are kept.
	 */
	public void addPoint(double value){
		values.add(value);
	}

	public void addPoint(double value, int index){
		values.add(index, value);
	}

    /**
     * Compute and return the first derivatives of the cubic splines.
     *
     */
    @Override
    public double[] getFirstDerivatives() {
    	// Fewer than two values give a single zero slope.
    	int n = values.size() - 1;

        if (n < 1) {
            return new double[] {0.0};
        };

        double [] alpha, gamma, delta;
        alpha = new double[n+1];
        gamma = new double[n+1];
        delta = new double[n+1];

        double mu, zeta, h1, g1;

        // This eliminates the cyclic tridiagonal system: 4 on the diagonal and 1 beside it and in
        // the corners, with right side 3*(v[i+1]-v[i-1]) wrapped around. gamma carries the corner
        // column, and mu, h1 and zeta reduce the last row.
        alpha[1] = gamma[1] = 0.25;
        delta[0] = 3*0.25*(values.get(1) - values.get(n));
        zeta = 3*(values.get(0) - values.get(n-1));
        mu = 1;
        h1 = 4;

        for (int i=1; i < n; i++) {
            alpha[i+1] = 1.0/(4 - alpha[i]);
            gamma[i+1] = -alpha[i+1]*gamma[i];
            delta[i] = alpha[i+1]*(3*(values.get(i+1) - values.get(i-1)) - delta[i-1]);
            h1 = h1 - mu*gamma[i];
            zeta = zeta - mu * delta[i-1];
            mu = -alpha[i]*mu;
        }

        g1 = 1 + mu;
        delta[n] = (zeta - g1*delta[n-1])/ ((h1 - g1*(alpha[n] + gamma[n])));

        // back substitution
        delta[n-1] = (delta[n-1] - ((alpha[n] + gamma[n])*(delta[n])));

        for (int i= n - 2; i>= 0; i--) {
            delta[i] = (delta[i] - (alpha[i+1]*delta[i+1]) - (gamma[i+1]*delta[n]));
        }


        return delta;
    }

    /**
     * Compute and return the second derivatives of the cubic splines.
     *
     */
    @Override
    public double[] getSecondDerivatives() {

   	 	int n = values.size() - 1;

        double[] delta = getFirstDerivatives();
        double [] alpha = new double[n+1];

        for (int i=0; i<n; i++) {
            // This is twice the t^2 coefficient of segment i in y(t) = v[i] + D[i] t + c t^2 + d t^3,
            // with t from 0 to 1: the second derivative at value i. Entry n is the wrap segment from
            // the last value back to the first.
            alpha[i] = 2*(3*(values.get(i+1) - values.get(i)) - 2*delta[i] - delta[i+1]);
        }
        alpha[n] = 2*(3*(values.get(0) - values.get(n)) - 2*delta[n] - delta[0]);

        return alpha;
    }

    @Override
    public double[] getIncrementalApproximation(int samples){

    	double[] secondDerivatives = getSecondDerivatives();

    	double[] deltaX = new double[values.size()];

    	for(int i = 0; i < values.size(); i++){
    		deltaX[i] = 1;
    	}

    	// Each value gets one parameter unit, the wrap segment included. 8 values and 16 samples
    	// step by 0.5, and no closing sample is added.
    	double delta = (double)values.size()/(double)samples;

    	double[] result = new double[samples];

    	for(int i = 0; i < samples; i++){
    		result[i] = resolveSpline(i*delta, secondDerivatives, deltaX);
    	}

    	return result;
    }

    @Override
    public double resolveSpline(double x, double[] h, double[] values){
    	int intPart = (int)Math.floor(x);
    	// The wrap segment ends at the first value.
    	int next = (intPart + 1) % h.length;
    	double yi = 0;

    	yi += h[next]*Math.pow(x - intPart, 3)/(6*values[intPart]);
    	yi += h[intPart]*Math.pow(intPart + 1 - x, 3)/(6*values[intPart]);
    	yi += (this.values.get(next)/values[intPart] - values[intPart]*h[next]/6)*(x-intPart);
    	yi += (this.values.get(intPart)/values[intPart] - values[intPart]*h[intPart]/6)*(intPart + 1 - x);

    	return yi;
    }
}
