/*
 * Revalidates a project's master document through ValidationHelper whenever a selection-type
 * workbench event arrives; events of any other type are ignored.
 */
package com.soltano.core.util.workbench.validation;

import com.soltano.core.util.workbench.ValidationHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;

public class ValidationWorkbenchListener implements IWorkbenchHelperListener
{
  @Override
  public void projectChangeOccurred(final WorkbenchHelperEvent event)
  {
    if (event.type == WorkbenchHelperEvent.TYPE_SELECTION)
    {
      // The document validated is the master document of the project carried by the event.
      ValidationHelper.getInstance().validate(WorkbenchHelper.getInstance().getMasterDocument(event.project));
    }
  }
}
