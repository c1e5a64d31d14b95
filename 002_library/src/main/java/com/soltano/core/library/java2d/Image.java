/*
 * Draws a BufferedImage through the component's transformation, and derives its clip and bounds
 * from the raster's pixel rectangle mapped by that same transformation. getBounds2d boxes the
 * outline built by getClip, and scale reads those bounds before and after delegating. A raster
 * must be set before clip, bounds or scale are used, because getClip reads its width and height.
 */
package com.soltano.core.library.java2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Image extends Abstract2dComponent {

	private static final long serialVersionUID = -3001737276772723717L;
	protected BufferedImage raster = null;
	protected boolean scale = true;

	public Image() {
	}

	public BufferedImage getRaster() {
		return raster;
	}

	public void setRaster(BufferedImage raster) {
		this.raster = raster;
	}

	public boolean isScale() {
		return scale;
	}

	public void setScale(boolean scale) {
		this.scale = scale;
	}

	@Override
	public void paintFigure(Graphics2D g) {
		Graphics2D g2d = (Graphics2D) g.create();

		// The pixel grid is mapped by transformation; with a null observer there is no callback
		// for an image that is still loading.
		g2d.drawImage(raster, transformation, null);
	}

	@Override
	protected Shape getClip() {
		double h = raster.getHeight();
		double w = raster.getWidth();

		GeneralPath clip = new GeneralPath();

		// Corners run from the origin down, across, then up, in image pixel units.
		Point2D.Float[] p = new Point2D.Float[4];
		p[0] = new Point2D.Float(0, 0);
		p[1] = new Point2D.Float(0, (float) h);
		p[2] = new Point2D.Float((float) w, (float) h);
		p[3] = new Point2D.Float((float) w, 0);

		for (int i = 0; i < p.length; i++) {
			Point2D.Float point = p[i];

			// Only the first corner starts the subpath; the rest are joined by lines, and
			// closePath adds the fourth edge.
			if (i == 0)
				clip.moveTo(point.x, point.y);
			else
				clip.lineTo(point.x, point.y);

		}
		clip.closePath();

		// Mapping the outline rather than its box keeps a rotated image as a rotated
		// quadrilateral.
		return transformation.createTransformedShape(clip);
	}

	@Override
	public Rectangle2D getBounds2d() {
		return getClip().getBounds2D();
	}

	@Override
	public void scale(double sx, double sy) {
		// Width and height are read before scaling, so the shift uses the old size: bw 100 and sx
		// 2 give a translation of 50.
		double bw = getBounds2d().getWidth();
		double bh = getBounds2d().getHeight();

		super.scale(sx, sy);

		translate(bw * (sx - 1) / 2, bh * (sy - 1) / 2);

	}
}
