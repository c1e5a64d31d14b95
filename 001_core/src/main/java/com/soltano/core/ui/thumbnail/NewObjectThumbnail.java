package com.soltano.core.ui.thumbnail;

import com.soltano.core.util.ColorConstants;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A Thumbnail implementation that has a predefined look and is suitable for
 * displaying an element that represents the creation of a new thumbnail object.
 * 
 * 
 * @see com.soltano.core.ui.thumbnail.Thumbnail
 * @see com.soltano.core.ui.thumbnail.IThumbnail
 */
public class NewObjectThumbnail extends Thumbnail {

	/**
	 * Public constructor for the new object thumbnail.
	 * 
	 * @param parent
	 * @param style
	 * @param model
	 */
	public NewObjectThumbnail(Composite parent, int style, Object model) {

		super(parent, style, model);
		setBackground(ColorConstants.LIQUIDAPPS_BLUE);

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.soltano.core.ui.thumbnail.Thumbnail#renderText(org.eclipse.swt.graphics.GC,
	 *      java.lang.String, com.soltano.core.ui.thumbnail.RenderedTextData)
	 */
	protected void renderText(GC gc, String label, RenderedTextData textData) {

		// Lines are centred over the whole canvas, with no bottom band, gradient or shadow as in
		// Thumbnail.renderText.
		Rectangle bounds = canvas.getBounds();
		int width = bounds.width;
		int height = bounds.height;

		Rectangle textBounds = new Rectangle(0, 0, width, height);
		List lines = textData.getLines();
		for (int i = 0; i < lines.size(); i++) {

			String text = (String) lines.get(i);
			Point origin = textData.getOrigin(i, textBounds, SWT.CENTER,
					SWT.CENTER);

			gc.setForeground(ColorConstants.LIQUIDAPPS_DARK_BLUE);
			gc.drawText(text, origin.x, origin.y, true);

		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.soltano.core.ui.thumbnail.Thumbnail#getLinestyle()
	 */
	protected int getLinestyle() {
		// The dashed outline marks the "new object" tile. The outline colours still come from the
		// selected and unselected foreground hooks.
		return SWT.LINE_DASH;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.soltano.core.ui.thumbnail.Thumbnail#getUnselectedForeground()
	 */
	protected Color getUnselectedForeground() {
		// Used only for the unselected outline; a selected tile keeps the inherited selected
		// colour.
		return ColorConstants.LIQUIDAPPS_ORANGE;
	}

}
