/*
 * Collects the activity names of a process, so that NameTracker can propose a name none of those
 * activities uses.
 */
package com.soltano.core.util.identifier;

import com.soltano.rapid.RAbstractActivity;
import com.soltano.rapid.RProcess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityNameTracker extends NameTracker<RProcess>
{
	protected Set<String> getUsedIdentifiers(RProcess context)
	{
		Set<String> usedIdentifiers = new HashSet<String>();
		// A null process gives an empty set, so any proposed name is returned unchanged.
		if(context != null)
		{
			Iterator<RAbstractActivity> i = context.getActivities().iterator();
			while(i.hasNext())
			{
				RAbstractActivity activity = i.next();
				usedIdentifiers.add(activity.getActivityName());
			}
		}
		return usedIdentifiers;
	}
	
}
