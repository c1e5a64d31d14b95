package com.soltano.core.navigator;

import com.soltano.core.util.ColorConstants;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Custom background canvas providing a gradient blue background.
 */
public class SoltanoCanvas extends Canvas {
    /** The text to display. */
	private String text;
	
	/** PaintListener for the canvas. */
	private PaintListener painter = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			createRectangle(gc);
			drawText(gc);
		}
	};
	
	/**
	 * Constructor.
	 * @param parent Parent composite.
	 * @param style SWT style.
	 */
	public SoltanoCanvas(Composite parent, int style) {
		super(parent, style);
		initialize();
	}
	
	private void initialize() {
		GridData gdet = new GridData();
		gdet.grabExcessHorizontalSpace = true;
		gdet.grabExcessVerticalSpace = true;
		gdet.horizontalAlignment = GridData.FILL;
		gdet.verticalAlignment = GridData.FILL;
		this.setLayoutData(gdet);
		
		this.addPaintListener(painter);
		// Child controls are forced to take this canvas's background, so the painted gradient
		// shows through behind them.
		this.setBackgroundMode(SWT.INHERIT_FORCE);
	}
	
	/**
	 * Creates the rectangle on the canvas.
	 * @param gc Graphics context.
	 */
	protected void createRectangle(GC gc) {
		// Antialiasing is only switched on for the win32 platform.
		if(Platform.getOS().equals("win32")) {
			gc.setTextAntialias(SWT.ON);
			gc.setAntialias(SWT.ON);
		}
		
		Rectangle bound = this.getBounds();
		int x = bound.x;
		int y = bound.y;
		int h = bound.height;
		int w = bound.width;
		
		gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
		gc.setBackground(ColorConstants.white);
		// This is a vertical gradient from blue to white. The height is doubled, so only the top
		// half of the gradient is visible and the bottom edge stops at the midpoint colour. For
		// example, h = 40 gives an 80-pixel gradient, cut off at 40.
		gc.fillGradientRectangle(x - 2, y, w, h * 2, true);
		
		gc.setLineWidth(2);
		gc.setLineStyle(SWT.LINE_SOLID);
		
		gc.setForeground(ColorConstants.LIQUIDAPPS_DARK_BLUE);
		// The border is drawn with a 2-pixel line and 10-pixel corner arcs, offset up and to the
		// left of the bounds.
		gc.drawRoundRectangle(x - 4, y - 4, w - 2, h - 7, 10, 10);
	}
	
	/**
     * Draw this string in the header of the view.
     * @param gc The parent GC (paint event).
     */
	protected void drawText(GC gc) {
		FontData[] data = gc.getFont().getFontData();
		FontData newFont = data[0];
		newFont.setStyle(SWT.BOLD);
		Font font = new Font(null, newFont);
		gc.setFont(font);
		
		gc.setForeground(ColorConstants.LIQUIDAPPS_DARK_BLUE);
		gc.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		
		// SWT throws IllegalArgumentException for a null string, so setText must be called before
		// the first paint. The text is drawn at x = 20, y = -1.
		gc.drawString(text, 20, -1);
		font.dispose();
	}
	
	/**
	 * Sets the text.
	 * @param text The text to be displayed.
	 */
	public void setText(String text) {
		// Storing the text does not repaint the canvas. A redraw is needed before the new text
		// appears.
		this.text = text;
	}
}
