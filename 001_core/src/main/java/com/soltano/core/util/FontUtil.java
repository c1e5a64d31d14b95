/*
 * Supplies fonts from the FontRegistry of the current workbench theme, which is fetched once and
 * kept in a static field. Each getter registers Arial FontData under its fixed key the first time
 * it is asked, then returns the registry's font for that key, in the bold or italic variant where
 * the name says so. The registry creates and holds the Font objects, so repeated calls for one key
 * get the shared instance.
 */
package com.soltano.core.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

public class FontUtil {

	/**
	 * Cached on the first getFontRegistry call, so a later change of theme is not picked up.
	 */
	private static FontRegistry fontRegistry;

	private static final String PROPERTY_BAR_FONT = "com.soltano.core.propertybarfont";
	private static final String PROPERTY_BAR_FONT_16 = "com.soltano.core.propertybarfont16";
	private static final String PROPERTY_BAR_FONT_10 = "com.soltano.core.propertybarfont10";
	private static final String THUMBNAIL_FONT = "com.soltano.core.thumbnailfont";

	private FontUtil() {
		// not used.
	}

	public static Font getThumbnailFont() {
		if (!getFontRegistry().hasValueFor(THUMBNAIL_FONT)) {
			FontData fontData = new FontData("Arial", 10, SWT.BOLD);
			getFontRegistry().put(THUMBNAIL_FONT, new FontData[] { fontData });
		}
		return getFontRegistry().get(THUMBNAIL_FONT);
	}

	/**
	 * The plain, bold and italic getters share one key; whichever runs first registers the 8-point
	 * normal data, and the registry derives the bold and italic forms from it.
	 */
	public static Font getPropertyBarFont() {
		if (!getFontRegistry().hasValueFor(PROPERTY_BAR_FONT))
			createPropertyBarFont();

		return getFontRegistry().get(PROPERTY_BAR_FONT);
	}

	public static Font getBoldPropertyBarFont() {
		if (!getFontRegistry().hasValueFor(PROPERTY_BAR_FONT))
			createPropertyBarFont();

		return getFontRegistry().getBold(PROPERTY_BAR_FONT);
	}

	public static Font getItalicPropertyBarFont() {
		if (!getFontRegistry().hasValueFor(PROPERTY_BAR_FONT))
			createPropertyBarFont();

		return getFontRegistry().getItalic(PROPERTY_BAR_FONT);
	}

	private static void createPropertyBarFont() {
		FontData fontData = new FontData("Arial", 8, SWT.NORMAL);
		getFontRegistry().put(PROPERTY_BAR_FONT, new FontData[] { fontData });
	}

	/**
	 * Registers 10-point normal data but returns only its bold variant; the same pattern applies
	 * to the 16-point key below.
	 */
	public static Font getBoldPropertyBarFont10() {
		if (!getFontRegistry().hasValueFor(PROPERTY_BAR_FONT_10)) {
			FontData fontData = new FontData("Arial", 10, SWT.NORMAL);
			getFontRegistry().put(PROPERTY_BAR_FONT_10, new FontData[] { fontData });
		}

		return getFontRegistry().getBold(PROPERTY_BAR_FONT_10);
	}

	public static Font getBoldPropertyBarFont16() {
		if (!getFontRegistry().hasValueFor(PROPERTY_BAR_FONT_16)) {
			FontData fontData = new FontData("Arial", 16, SWT.NORMAL);
			getFontRegistry().put(PROPERTY_BAR_FONT_16, new FontData[] { fontData });
		}

		return getFontRegistry().getBold(PROPERTY_BAR_FONT_16);
	}

	/**
	 * The first call needs a running workbench, since it goes through PlatformUI.getWorkbench.
	 */
	private static FontRegistry getFontRegistry() {
		if (fontRegistry != null)
			return fontRegistry;

		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme theme = themeManager.getCurrentTheme();
		fontRegistry = theme.getFontRegistry();
		// called only for its side effect on the registry; the result is not used
		fontRegistry.getKeySet();
		return fontRegistry;
	}
}
