package com.soltano.core.tests.workbench;

import static com.soltano.core.tests.workbench.UiThread.*;
import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.soltano.core.navigator.LiquidAppsPerspective;

/**
 * The start of the program in the running IDE workbench: the LiquidApps perspective and its Project Navigator.
 */
public class ProjectNavigatorTest {

	@Test
	void liquidAppsPerspectiveShowsTheProjectNavigator() throws Exception {
		IWorkbenchPage page = call(() -> PlatformUI.getWorkbench().showPerspective(LiquidAppsPerspective.ID,
				PlatformUI.getWorkbench().getWorkbenchWindows()[0]));
		assertEquals("LiquidApps", call(() -> page.getPerspective().getLabel()));
		assertNotNull(call(() -> page.findViewReference("com.soltano.core.navigator.ProjectNavigator")));
	}
}
