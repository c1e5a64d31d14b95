/*
 * Collects the alias of every screen part in the project's master UIML document, so that
 * NameTracker can propose a screen name none of them uses.
 */
package com.soltano.core.util.identifier;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class ScreenNameTracker extends NameTracker<IProject>
{
	protected Set<String> getUsedIdentifiers(IProject context)
	{
		WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
		DocHelper docHelper = workbenchHelper.getDocHelper();
		UIMLDocument masterDocument = workbenchHelper.getMasterDocument(context);
		// DocHelper picks the screen parts out of the master document. Because the aliases go into
		// a set, screens that share an alias count once.
		List<Part> screens = docHelper.getScreenParts(masterDocument);
		Iterator<Part> i = screens.iterator();
		Set<String> usedIdentifiers = new HashSet<String>();
		
		while(i.hasNext())
		{
			Part screen = i.next();
			usedIdentifiers.add(screen.getAlias());
		}
		
		return usedIdentifiers;
	}
	
}
