package com.soltano.core.ui.thumbnail;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Wraps a label into lines narrower than a bounding width, measured with the GC's current font. It
 * records each line's width and height so getOrigin can place it.
 */
public class RenderedTextData {

	/**
	 * The full text
	 * 
	 * @uml.property name="text"
	 */
	private String text = null;

	/**
	 * Padding width
	 * 
	 * @uml.property name="paddingWidth"
	 */
	private int paddingWidth = 0;

	/**
	 * Padding height
	 * 
	 * @uml.property name="paddingHeight"
	 */
	private int paddingHeight = 0;

	/**
	 * The outer bounds to compute rendering data from
	 * 
	 * @uml.property name="bounds"
	 */
	private Point bounds = null;

	/**
	 * The largest line width
	 * 
	 * @uml.property name="maxWidth"
	 */
	private int maxWidth = 1;

	/**
	 * The total height
	 * 
	 * @uml.property name="totalHeight"
	 */
	private int totalHeight = 0;

	/**
	 * List of text lines
	 * 
	 * @uml.property name="lines"
	 */
	private List<String> lines = new LinkedList<String>();

	/**
	 * List of line heights
	 * 
	 * @uml.property name="heights"
	 */
	private List<Integer> heights = new LinkedList<Integer>();

	/**
	 * List of line widths
	 * 
	 * @uml.property name="widths"
	 */
	private List<Integer> widths = new LinkedList<Integer>();

	/**
	 * Creates a new rendered text data object for the given text.
	 * 
	 * @param gc
	 * @param text
	 * @param bounds
	 * @param paddingWidth
	 * @param paddingHeight
	 */
	public RenderedTextData(GC gc, String text, Point bounds,
			int paddingWidth, int paddingHeight) {

		this.text = text;
		this.bounds = bounds;
		this.paddingWidth = paddingWidth;
		this.paddingHeight = paddingHeight;

		computeLines(gc, text);

	}

	/**
	 * Computes the set of "lines" that must be rendered in order to display the
	 * text for this data.
	 * 
	 * @param gc
	 * @param text
	 */
	private void computeLines(GC gc, String text) {

		// Trimming also removes the space left at the start of each remainder after a split. A
		// null text fails here.
		text = text.trim();
		Point textExtent = gc.textExtent(text);

		// Padding counts against the width, so text fits only if extent plus padding is strictly
		// less than bounds.x.
		if (textExtent.x + paddingWidth >= bounds.x) {

			int totalChars = text.length();
			int totalWidth = textExtent.x + paddingWidth;

			Float fVisualCharLength = new Float(totalChars);
			Float fInnerWidth = new Float(totalWidth);
			Float fOuterWidth = new Float(bounds.x);

			// Example: 40 chars measuring 380px, plus 20 padding, gives 400. With bounds 200 the
			// ratio is 0.5, so lastChar = 20, and the break is the last space before index 20.
			double dRatio = (double) (fOuterWidth / fInnerWidth);

			int lastChar = (int) Math.ceil(dRatio
					* fVisualCharLength.floatValue());
			int whiteSpaceIndex = text.lastIndexOf(" ", lastChar - 1);
			if (whiteSpaceIndex < 0) {
				// With no space, the cut is two characters before the estimate, at the start at
				// the earliest.
				whiteSpaceIndex = Math.max(lastChar - 2, 0);
			}
			String line1 = text.substring(0, whiteSpaceIndex);
			String nextLines = text.substring(whiteSpaceIndex);

			Point line1Extent = gc.textExtent(line1);

			// Add the first line
			lines.add(line1);
			widths.add(new Integer(line1Extent.x));
			heights.add(new Integer(line1Extent.y));
			if (line1Extent.x > maxWidth) {
				maxWidth = line1Extent.x;
			}
			totalHeight += line1Extent.y;

			// Compute the remainder
			if (!nextLines.equals(text)) {
				computeLines(gc, nextLines);
			} else {
				// The text could not be shortened, so the rest is kept as a
				// single line.
				lines.add(nextLines);
				Point nextExtent = gc.textExtent(nextLines);
				widths.add(new Integer(nextExtent.x));
				heights.add(new Integer(nextExtent.y));
				if (nextExtent.x > maxWidth) {
					maxWidth = nextExtent.x;
				}
				totalHeight += nextExtent.y;
			}

		} else {

			lines.add(text);
			widths.add(new Integer(textExtent.x));
			heights.add(new Integer(textExtent.y));

			if (textExtent.x > maxWidth) {
				maxWidth = textExtent.x;
			}

			totalHeight += textExtent.y;

		}

	}

	/**
	 * Returns the label for this render text data.
	 * 
	 * @return
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the list of individual renderable lines.
	 * 
	 * @return
	 */
	public List<String> getLines() {
		return lines;
	}

	/**
	 * Returns the total number of lines.
	 * 
	 * @return
	 */
	public int getTotalLines() {
		return lines.size();
	}

	/**
	 * Returns the width of a given line.
	 * 
	 * @param index
	 * @return
	 */
	public int getLineWidth(int index) {
		return widths.get(index).intValue();
	}

	/**
	 * Returns the height of a given line.
	 * 
	 * @param index
	 * @return
	 */
	public int getLineHeight(int index) {
		return heights.get(index).intValue();
	}

	/**
	 * Returns the line with a given index.
	 * 
	 * @param index
	 * @return
	 */
	public String getLine(int index) {
		return lines.get(index);
	}

	/**
	 * Returns the max width.
	 * 
	 * @return
	 */
	public int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Returns the total height.
	 * 
	 * @return
	 */
	public int getTotalHeight() {
		// Padding is added once for the whole block, not per line.
		return totalHeight + paddingHeight;
	}

	/**
	 * Returns the origin point for a given line.
	 * 
	 * @param index
	 * @param bounds
	 * @param horizontal
	 * @param vertical
	 * @return
	 */
	public Point getOrigin(int index, Rectangle bounds, int horizontal,
			int vertical) {

		// Only centered alignment is handled; otherwise the bounds origin is used.

		int lineWidth = getLineWidth(index);
		int lineHeight = getLineHeight(index);

		Float fLineWidth = new Float(lineWidth);
		Float fLineHeight = new Float(lineHeight);
		Float fCanvasWidth = new Float(bounds.width);
		Float fCanvasHeight = new Float(bounds.height);
		Float fTotalHeight = new Float(totalHeight);

		float x = bounds.x;
		float y = bounds.y;

		if ((horizontal & SWT.CENTER) != 0) {
			x = bounds.x + (fCanvasWidth - fLineWidth) / 2.0f;
		}
		if ((vertical & SWT.CENTER) != 0) {
			// Centres the block, then steps down one line height per index, which assumes equal
			// line heights. Example: bounds y = 100, height 40, totalHeight 30, line height 15.
			// Line 0 lands at y 105 and line 1 at y 120.
			y = bounds.y + (fCanvasHeight / 2.0f) - (fTotalHeight / 2.0f)
					+ (fLineHeight * index);
		}

		return new Point(Math.round(x), Math.round(y));

	}

}
