/*
 * Caches one UBlueprintMatrix per Model for the workbench's current UIML project and returns each
 * one already resolved. Switching projects discards the whole cache.
 */
package com.soltano.core.util.matrices;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.UIMLProject;

import java.util.HashMap;
import java.util.Map;

public class ModelMatrixManager 
{
	private static ModelMatrixManager _instance = null;
	
	private UIMLProject current = null;
	Map<Model,UBlueprintMatrix> mapping = null;
	
	private ModelMatrixManager()
	{
		// protect
	}
	
	public static ModelMatrixManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new ModelMatrixManager();
		}
		return _instance;
	}
	
	private void checkMapping()
	{
		UIMLProject test = WorkbenchHelper.getInstance().getCurrentUIMLProject();
		
		if (test != current)
		{
			current = test;
			// The project is compared by reference, so any different project instance starts an
			// empty cache and no matrix from the earlier project is reused.
			mapping = new HashMap<Model,UBlueprintMatrix>();
		}
	}
	
	public UBlueprintMatrix getResolvedMatrix(Model model)
	{
		checkMapping();
		UBlueprintMatrix mat = mapping.get(model);
		if (mat == null)
		{
			mat = new UBlueprintMatrix(model);
			mapping.put(model,mat);
		}
		// This returns at once unless a model change has cleared the transitive closure.
		mat.resolve();
		return mat;
	}
	
	
}
