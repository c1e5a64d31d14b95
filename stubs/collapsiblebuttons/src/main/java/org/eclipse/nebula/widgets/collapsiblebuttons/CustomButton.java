package org.eclipse.nebula.widgets.collapsiblebuttons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

/**
 * Stand-in for Nebula's CustomButton (no Maven registry serves Nebula CollapsibleButtons): one
 * painted button of a CollapsibleButtons bar, showing its small image and text, highlighted while
 * selected. A click selects it and tells the bar's listeners.
 */
public class CustomButton extends Canvas {

	private static final int PADDING = 6;

	private final CollapsibleButtons bar;
	private final String text;
	private final Image image;
	private boolean selected;

	CustomButton(CollapsibleButtons bar, int style, String text, String toolTip, Image bigImage, Image smallImage) {
		super(bar, style | SWT.DOUBLE_BUFFERED);
		this.bar = bar;
		this.text = text;
		this.image = smallImage != null ? smallImage : bigImage;
		setToolTipText(toolTip);
		addPaintListener(e -> paint(e.gc));
		addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
				if (e.button == 1 && getClientArea().contains(e.x, e.y)) {
					CustomButton.this.bar.selectItem(CustomButton.this);
					CustomButton.this.bar.fireClicked(CustomButton.this, e);
				}
			}
		});
		addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				CustomButton.this.bar.fireEnter(CustomButton.this, e);
			}

			public void mouseExit(MouseEvent e) {
				CustomButton.this.bar.fireExit(CustomButton.this, e);
			}

			public void mouseHover(MouseEvent e) {
				CustomButton.this.bar.fireHover(CustomButton.this, e);
			}
		});
	}

	void setSelected(boolean selected) {
		this.selected = selected;
		redraw();
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(area);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
		int x = PADDING;
		if (image != null) {
			Rectangle bounds = image.getBounds();
			gc.drawImage(image, x, (area.height - bounds.height) / 2);
			x += bounds.width + PADDING;
		}
		gc.setForeground(getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_WIDGET_FOREGROUND));
		Point extent = gc.textExtent(text);
		gc.drawText(text, x, (area.height - extent.y) / 2, true);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point extent = gc.textExtent(text);
		gc.dispose();
		Rectangle bounds = image != null ? image.getBounds() : new Rectangle(0, 0, -PADDING, 0);
		int width = PADDING + bounds.width + PADDING + extent.x + PADDING;
		int height = Math.max(bounds.height, extent.y) + 2 * PADDING;
		return new Point(wHint == SWT.DEFAULT ? width : wHint, hHint == SWT.DEFAULT ? height : hHint);
	}
}
