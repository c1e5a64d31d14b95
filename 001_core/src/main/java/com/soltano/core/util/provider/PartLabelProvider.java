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
		// Element must be a Part. The id is substituted first, so an alias keeps any %i it holds.
		Part part = (Part) element;
		text = text.replace("%i", part.getId());
		text = text.replace("%a",part.getAlias());
		return text;
	}
	
}
