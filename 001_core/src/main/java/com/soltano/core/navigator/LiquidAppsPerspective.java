package com.soltano.core.navigator;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The LiquidApps perspective: the Project Navigator left of the editor area.
 */
public class LiquidAppsPerspective implements IPerspectiveFactory {

	/** Unique ID of this perspective. */
	public static final String ID = "com.soltano.core.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(ProjectNavigator.ID, IPageLayout.LEFT, 0.25f, layout.getEditorArea());
	}
}
