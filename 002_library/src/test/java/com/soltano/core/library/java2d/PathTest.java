package com.soltano.core.library.java2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.soltano.core.library.java2d.curve.ParametricClosedNaturalCubicSpline;

/**
 * Curved paths run smoothly through their knots: at each knot the handle coming in and the
 * handle going out are mirror images.
 */
class PathTest {

	static Path path(boolean closed, double[][] points) {
		Path p = new Path();
		p.setClosed(closed);
		for (double[] point : points) {
			Knot k = new Knot();
			k.setCurve(true);
			k.translate(point[0] - 0.5, point[1] - 0.5);
			p.addChild(k);
		}
		return p;
	}

	/** The curveTo segments of the path: {c1x, c1y, c2x, c2y, x, y} each. */
	static List<double[]> curves(Path p) {
		List<double[]> curves = new ArrayList<double[]>();
		for (PathIterator i = p.getClip().getPathIterator(null); !i.isDone(); i.next()) {
			double[] c = new double[6];
			if (i.currentSegment(c) == PathIterator.SEG_CUBICTO) {
				curves.add(c);
			}
		}
		return curves;
	}

	/** Segment a ends where segment b starts: its last handle mirrors b's first one. */
	static void assertSmooth(double[] a, double[] b) {
		assertEquals(a[4] - a[2], b[0] - a[4], 1e-3);
		assertEquals(a[5] - a[3], b[1] - a[5], 1e-3);
	}

	@Test
	void aClosedCurvedPathIsSmoothThroughEveryKnot() {
		double[][] square = { { 0, 0 }, { 100, 0 }, { 100, 100 }, { 0, 100 } };
		List<double[]> c = curves(path(true, square));
		assertEquals(4, c.size());
		for (int i = 0; i < 4; i++) {
			assertSmooth(c.get(i), c.get((i + 1) % 4));
		}
		assertEquals(25, c.get(0)[0], 1e-3);
		assertEquals(-25, c.get(0)[1], 1e-3);

		// the closed spline, sampled four times a segment, runs through the knots and the curves' middles
		ParametricClosedNaturalCubicSpline spline = new ParametricClosedNaturalCubicSpline();
		for (double[] point : square) {
			spline.addPoint(new Point2D.Double(point[0], point[1]));
		}
		Point2D[] samples = spline.getIncrementalApproximation(16);
		for (int i = 0; i < 4; i++) {
			double[] b = c.get(i), p = square[i];
			assertEquals(p[0], samples[4 * i].getX(), 1e-3);
			assertEquals(p[1], samples[4 * i].getY(), 1e-3);
			// halfway along, a Bezier curve is at (start + 3 c1 + 3 c2 + end) / 8
			assertEquals((p[0] + 3 * b[0] + 3 * b[2] + b[4]) / 8, samples[4 * i + 2].getX(), 1e-3, "segment " + i);
			assertEquals((p[1] + 3 * b[1] + 3 * b[3] + b[5]) / 8, samples[4 * i + 2].getY(), 1e-3, "segment " + i);
		}
	}

	@Test
	void anOpenCurvedPathIsSmoothAndMovesWholeWithItsTransform() {
		double[][] points = { { 0, 0 }, { 50, 40 }, { 100, 0 }, { 150, 40 } };
		List<double[]> plain = curves(path(false, points));
		assertEquals(3, plain.size());
		assertSmooth(plain.get(0), plain.get(1));
		assertSmooth(plain.get(1), plain.get(2));

		Path moved = path(false, points);
		moved.translate(30, 40);
		List<double[]> c = curves(moved);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 6; j++) {
				assertEquals(plain.get(i)[j] + (j % 2 == 0 ? 30 : 40), c.get(i)[j], 1e-3, "segment " + i);
			}
		}
	}
}
