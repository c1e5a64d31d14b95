/*
 * Draws text wrapped to a box of width by height, with an optional box fill and underline.
 * setTransform splits an incoming transform into that box size and a scaling-free transformation,
 * so scaling enlarges the box rather than stretching glyphs, and scale and setValue keep that
 * split. paintFigure clips to getClip, the box mapped through transformation, then draws in box
 * coordinates, so lines that overflow the height are cut off.
 */
package com.soltano.core.library.java2d;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

public class Text extends Abstract2dComponent {

	private static final long serialVersionUID = -7242670337768858711L;

	protected String text = "Default";

	double width = 10, height = 10;

	private Font font;

	private boolean underline = false;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public void paintFigure(Graphics2D g) {
			// A copy keeps the clip, transform and paint changes from reaching the caller.
			g = (Graphics2D) g.create();

			// The clip goes on before the transform because getClip already returns the box in
			// outer coordinates.
			g.clip(getClip());

			g.transform(transformation);

			if(getFillType() != FillType.FILL_NONE && getFillPaint() != null){
				g.setPaint(getFillPaint());
				g.fill(getBorderShape());
			}

			g.setStroke(getStroke());

			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliased);

			g.setPaint(getStrokePaint());

			// No text draws nothing: AttributedString rejects empty text when attributes are given.
			if (text == null || text.isEmpty())
				return;

			// Attributes of the graphics font go in first, so those of this component's font, when
			// set, override them.
			Map map = new HashMap();
            map.putAll(g.getFont().getAttributes());
            if(font != null) map.putAll(font.getAttributes());
            AttributedCharacterIterator charIt = new AttributedString(text, map).getIterator();

       	 	int begin1 = charIt.getBeginIndex();
			int end = charIt.getEndIndex();

			// Lines break at the box width; each TextLayout is one line starting at x 0.
			LineBreakMeasurer lbm = new LineBreakMeasurer(charIt, g.getFontRenderContext());
			float wrappingWidth = (float)(width);
			float drawPosY = 0;

			// Set break measurer to start of paragraph. This position will change
			// after calls to nextLayout(). The current position is maintained
			// internally by the LineBreakMeasurer object.
			lbm.setPosition(begin1);

			// Get lines from lbm until the entire paragraph has been displayed.
			while (lbm.getPosition() < end) {
				TextLayout textLayout = lbm.nextLayout(wrappingWidth);// Get next layout

				// drawPosY becomes this line's baseline: one ascent below the previous line's
				// bottom.
				drawPosY += textLayout.getAscent(); // Move y-coordinate by the ascent of the layout.

				// Draw the TextLayout at (drawPosX, drawPosY)
				float drawPosX = 0;
				textLayout.draw(g, drawPosX, drawPosY);

				float advance = textLayout.getAdvance();

				drawPosY += textLayout.getDescent(); 	// Move y-coordinate in preparation for next layout.
				if(underline){
					// The underline sits at the bottom of the descent and spans the line's
					// advance.
					g.drawLine((int)drawPosX, (int)drawPosY, (int)(drawPosX + advance), (int)drawPosY);
				}

				drawPosY += textLayout.getLeading();	// Move y-coordinate by the leading of the layout.
			}
		}

	@Override
	protected Shape getClip() {

		Shape clip = getBorderShape();

		// paintFigure relies on this outer-space box for its clip.
		return transformation.createTransformedShape(clip);
	}

	public Shape getBorderShape(){
		// Closed rectangle from (0,0) to (width,height) in box coordinates, traced corner by
		// corner.
		GeneralPath gp = new GeneralPath();

		Point2D.Float[] points = new Point2D.Float[]{
				new Point2D.Float(0, 0),
				new Point2D.Float(0, (float)height),
				new Point2D.Float((float)width, (float)height),
				new Point2D.Float((float)width, 0)};

		for(int i = 0; i < points.length; i++){

			Point2D.Float p = points[i];

			if(i!=0){
				gp.lineTo(p.x, p.y);
			} else {
				gp.moveTo(p.x, p.y);
			}
		}
		gp.closePath();

		return gp;
	}

	@Override
	public Rectangle2D getBounds2d() {
		Point2D origin = new Point2D.Double(0, 0);

		Rectangle2D.Double bounds = new Rectangle2D.Double(
				origin.getX(),
				origin.getY(),
				width,
				height
				);

		// Axis-aligned bounds of the transformed box; a 100 by 20 box rotated 90 degrees about the
		// origin gives x from -20 to 0 and height 100.
		return transformation.createTransformedShape(bounds).getBounds2D();
	}

	@Override
	public void scale(double sx, double sy) {

		Point2D.Double origin = new Point2D.Double(0, 0);
		transformation.transform(origin, origin);

		Point2D.Double growthX = new Point2D.Double(1, 0);
		transformation.transform(growthX, growthX);

		Point2D.Double growthY = new Point2D.Double(0, 1);
		transformation.transform(growthY, growthY);

		// Absolute components of the transformed unit axes tell how much each box axis lies along
		// outer x and y; unrotated they are (1,0) and (0,1).
		growthX.x = Math.abs(growthX.x - origin.x);
		growthX.y = Math.abs(growthX.y - origin.y);


		growthY.x = Math.abs(growthY.x - origin.x);
		growthY.y = Math.abs(growthY.y - origin.y);


		Point2D.Double scalingLineLength1 = new Point2D.Double(sx - 1, sx - 1);
		scalingLineLength1.x *= growthX.x;
		scalingLineLength1.y *= growthX.y;

		Point2D.Double scalingLineLength2 = new Point2D.Double(sy - 1, sy - 1);
		scalingLineLength2.x *= growthY.x;
		scalingLineLength2.y *= growthY.y;

		// Growth factors per box axis: unrotated, sx=2 and sy=1 give (2,1); rotated 90 degrees the
		// axes swap and give (1,2).
		Point2D.Double scalingLengths = new Point2D.Double(scalingLineLength1.x + scalingLineLength2.x + 1, scalingLineLength1.y + scalingLineLength2.y + 1);

		// A zero or negative factor leaves the box unchanged rather than collapsing or flipping
		// it.
		if(scalingLengths.x <= 0 || scalingLengths.y <= 0)return;

		// Only the box grows; transformation, and so the position, is left as it is.
		width *= scalingLengths.x;
		height *= scalingLengths.y;
	}

	@Override
	public void setTransform(AffineTransform transform){
		Point2D.Double origin1, unitx, unity, unitxy;

		origin1 = new Point2D.Double(0, 0);
		unitx = new Point2D.Double(1, 0);
		unity = new Point2D.Double(0, 1);
		unitxy = new Point2D.Double(1, 1);

		transform.transform(origin1, origin1);
		transform.transform(unitx, unitx);
		transform.transform(unity, unity);
		transform.transform(unitxy, unitxy);

		// the scaling of the transform goes into the box size
		width = origin1.distance(unitx);
		height = origin1.distance(unity);

		double b = origin1.x, d = origin1.y, a = unitx.x, c = unitx.y, e = unity.x, f = unity.y;
		double sx = ((a - b)/width), kx = ((c - d)/width), ky = ((e - b)/height), sy = ((f - d)/height);


		// Columns divided by their lengths keep rotation and shear but no scaling.
		transformation = new AffineTransform(new double[] {sx, kx, ky, sy, b, d});
	}

	@Override
	public synchronized void setValue(double[] newValue) {
		// Keep the text box size, which setTransform would take from the unscaled transformation
		double w = width, h = height;
		super.setValue(newValue);
		width = w;
		height = h;
	}

		@Override
		public Font getFont() {
			return font;
		}

		@Override
		public void setFont(Font font) {
			this.font = font;
		}

		public void setBoxWidth(double width){
			this.width = width;
		}

		public void setBoxHeight(double height){
			this.height = height;
		}

		public double getBoxWidth(){
			return width;
		}

		public double getBoxHeight(){
			return height;
		}

		public boolean getUnderline() {
			return underline;
		}

		public void setUnderline(boolean underline) {
			this.underline = underline;
		}


}
