package com.soltano.core.library.java2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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
		List<double[]> c = curves(path(true, new double[][] { { 0, 0 }, { 100, 0 }, { 100, 100 }, { 0, 100 } }));
		assertEquals(4, c.size());
		for (int i = 0; i < 4; i++) {
			assertSmooth(c.get(i), c.get((i + 1) % 4));
		}
		assertEquals(25, c.get(0)[0], 1e-3);
		assertEquals(-25, c.get(0)[1], 1e-3);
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
