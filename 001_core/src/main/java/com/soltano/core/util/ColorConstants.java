/*
 * Adds fixed RGB colours to the draw2d colour constants. Each is created once, with a null device,
 * when the interface is loaded and is shared by every user.
 */
package com.soltano.core.util;

import org.eclipse.swt.graphics.Color;

public interface ColorConstants extends org.eclipse.draw2d.ColorConstants {
	Color errorRed = new Color(null, 255, 186, 186);
	Color white = new Color(null, 255, 255, 255);
	Color magenta = new Color(null, 255, 0, 255);

	/** LiquidApps Orange. */
	Color LIQUIDAPPS_ORANGE = new Color(null, 253, 126, 1);
	/** LiquidApps Blue. */
	Color LIQUIDAPPS_BLUE = new Color(null, 188, 206, 254);
	/** LiquidApps Light Blue. */
	Color LIQUIDAPPS_LIGHT_BLUE = new Color(null, 225, 234, 255);
	/** LiquidApps Dark Blue. */
	Color LIQUIDAPPS_DARK_BLUE = new Color(null, 9, 87, 151);
}
