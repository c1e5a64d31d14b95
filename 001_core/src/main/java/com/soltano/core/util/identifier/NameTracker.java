/*
 * Proposes a name not yet in use: each subclass returns the names already taken in its context,
 * and getIdentifier keeps stepping the name's numeric suffix until it is free.
 */
package com.soltano.core.util.identifier;

import com.soltano.dom.id.PrefixSuffix;

import java.util.Set;
import java.util.regex.Pattern;

public abstract class NameTracker<Model>
{
	private static Pattern pattern = null;
	static
	{
		// extract prefix and suffix
		pattern = Pattern.compile("(.*?)([0-9]*$)"); //$NON-NLS-1$
	}
	
	public String getIdentifier(String name, Model model)
	{
		PrefixSuffix prefixSuffix = new PrefixSuffix(name,pattern);
		// The taken set is read once, so each step is checked against that set and a free name is
		// returned unchanged.
		Set<String> usedIdentifiers = getUsedIdentifiers(model);

		while(usedIdentifiers.contains(name))
		{
			prefixSuffix.increment();
			name = prefixSuffix.normalize();
		}
		
		return name;
	}
	
	protected abstract Set<String> getUsedIdentifiers(Model model);
}
