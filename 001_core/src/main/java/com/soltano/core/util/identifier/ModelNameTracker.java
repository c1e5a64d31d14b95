/*
 * Gathers the alias of every model in the project's master UIML document, giving NameTracker the
 * names to avoid when a new model is named.
 */
package com.soltano.core.util.identifier;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.exception.UIMLException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;

public class ModelNameTracker extends NameTracker<IProject>
{
	protected Set<String> getUsedIdentifiers(IProject context)
	{
		Set<String> usedIdentifiers = new HashSet<String>();
		try
		{	
			List<Model> models = WorkbenchHelper.getInstance().getMasterDocument(context).getUIML().getModels();
			Iterator<Model> i = models.iterator();
			while(i.hasNext())
			{
				Model model = i.next();
				usedIdentifiers.add(model.getAlias());
			}
		}
		catch(UIMLException e)
		{
			// If the models cannot be read, the trace is printed and the aliases gathered so far
			// are returned, so the proposed name is checked only against those.
			e.printStackTrace();
		}
		return usedIdentifiers;
	}
	
}
