/*
 * Collects the style alias of each file directly inside the project's style folder, so that
 * NameTracker can propose a style name not already used. Each file is loaded as a document, and
 * the alias of its style part is taken.
 */
package com.soltano.core.util.identifier;

import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class StyleNameTracker extends NameTracker<IProject>
{
	protected Set<String> getUsedIdentifiers(IProject context)
	{
		Set<String> usedIdentifiers = new HashSet<String>();
		
		try
		{	
			WorkbenchHelper workbenchHelper = WorkbenchHelper.getInstance();
			DocHelper docHelper = workbenchHelper.getDocHelper();
			IResource[] styleFiles = workbenchHelper.getStyleFolder(context).members();

			for (int i = 0; i < styleFiles.length; i++)
			{
				IResource resource = styleFiles[i];
				
				// Folders returned by members() are skipped, so only the folder's top-level files
				// are read.
				if(resource instanceof IFile)
				{
					IFile file = (IFile)resource;
					usedIdentifiers.add(docHelper.getStylePart(docHelper.getDocument(file)).getAlias());
				}
			}
		}
		catch(CoreException e)
		{
			// On a CoreException the trace is printed and the aliases read so far are returned.
			e.printStackTrace();
		}
		
		return usedIdentifiers;
	}
	
}
