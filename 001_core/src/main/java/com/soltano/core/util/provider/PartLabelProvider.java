package com.soltano.core.util.provider;

import com.soltano.dom.uiml.Part;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * This label provider allows you to print multiple fields from the Part model.
 * In the format string, %a is replaced by the part's alias and %i by its id.
 */
public class PartLabelProvider extends LabelProvider
{
	private String formatString;
	
	public PartLabelProvider(String formatString)
	{
		this.formatString = formatString;
	}
	
	@Override
	public String getText(Object element)
	{
		String text = formatString;
		// Element must be a Part. The alias is substituted first, so any %i inside an alias is
		// then replaced by the id.
		Part part = (Part) element;
		text = text.replaceAll("%a",part.getAlias());
		text = text.replaceAll("%i", part.getId());
		return text;
	}
	
}
