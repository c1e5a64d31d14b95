/*
 * Runs inside a started Eclipse platform. Checks that the core plug-in and its library bundle are
 * active and that the ProjectNavigator, ValueConverters and Vocabulary extension points are
 * declared under the core bundle's id.
 */
package com.soltano.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.soltano.core.CoreActivator;

public class CoreActivatorTest {
	@Test
	void coreStartsAndDeclaresItsExtensionPoints() {
		assertNotNull(CoreActivator.getDefault());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.soltano.core").getState());
		assertNotNull(com.soltano.core.library.swing.TextSlider.class.getName());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.soltano.core.library").getState());
		for (String id : new String[] { "ProjectNavigator", "ValueConverters", "Vocabulary" })
			assertNotNull(Platform.getExtensionRegistry().getExtensionPoint("com.soltano.core." + id), id);
	}
}
