/*
 * Supplies the process names already taken, for NameTracker to avoid when a new process is named.
 * With a package, it reads the names of the package's own processes. Without one, it loads each
 * file in the current project's scripts folder and takes the name of each process found there.
 */
package com.soltano.core.util.identifier;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class ProcessNameTracker extends NameTracker<RPackage>
{
	protected Set<String> getUsedIdentifiers(RPackage _package)
	{
		Set<String> usedIdentifiers = new HashSet<String>();
		
		if(_package != null)
		{
			Iterator<RProcess> i = _package.getProcesses().iterator();
			while(i.hasNext())
			{
				RProcess process = i.next();
				usedIdentifiers.add(process.getActivityName());
			}
		}
		else
		{
			try
			{	
				WorkbenchHelper helper = WorkbenchHelper.getInstance();
				ECoreHelper ecoreHelper = helper.getECoreHelper();
				// members() lists only the folder's direct children, and the IFile check below
				// skips folders, so scripts in subfolders are not counted.
				IResource[] scriptFiles = helper.getScriptsFolder(helper.getCurrentProject()).members();
				
				for (int i = 0; i < scriptFiles.length; i++)
				{
					IResource resource = scriptFiles[i];
					
					if(resource instanceof IFile)
					{
						IFile file = (IFile)resource;
						RProcess process = ecoreHelper.getProcessFrom(file);
						
						// Files that do not yield a process are skipped.
						if(process != null)
						{
							usedIdentifiers.add(process.getActivityName());
						}
					}
				}
			}
			catch(CoreException e)
			{
				// On a CoreException the names gathered so far are still returned.
				e.printStackTrace();
			}
		}
		
		return usedIdentifiers;
	}
	
}
