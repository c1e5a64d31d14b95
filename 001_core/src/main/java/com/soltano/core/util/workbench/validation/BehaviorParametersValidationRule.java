/*
 * For each Handler in a UIML document, looks up the .rproc script of the same name in the current
 * project's scripts folder. It flags a parameter count that differs from the process's activity
 * inputs, and a return-value count that exceeds its activity outputs. Every mismatch is recorded
 * on the document through ValidationHelper and turns the returned status into
 * DOCUMENT_CONTAINS_ERRORS. A UIMLException or CoreException ends the scan, and the status reached
 * so far is returned.
 */
package com.soltano.core.util.workbench.validation;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.ValidationHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.rapid.RProcess;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A ValidationRule that checks a UIMLDocuments Behavior parameters
 * against the inputs and outputs of their corresponding processes
 * 
 * {@link ValidationRule}
 */
public class BehaviorParametersValidationRule extends ValidationRule<UIMLDocument>
{

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.util.workbench.validation.ValidationRule#validate(java.lang.Object)
   */
  @Override
  public IStatus validate(final UIMLDocument document)
  {
    final ValidationHelper vh = ValidationHelper.getInstance();
    IStatus status = Status.OK_STATUS;

    try
    {
      final WorkbenchHelper helper = WorkbenchHelper.getInstance();
      final ECoreHelper coreHelper = helper.getECoreHelper();
      final IProject project = helper.getCurrentProject();

      // The cast through List<?> is unchecked, so the elements are not checked to be Handlers at
      // this point.
      final List<Handler> handlers = (List<Handler>) (List<?>) document.getUIML().getDescendants(Handler.class);

      for (final Handler h : handlers)
      {
        final String name = h.getName();
        final List<?> params = h.getParams();
        final List<?> outputs = h.getReturnValues();
        final IFolder folder = helper.getScriptsFolder(project);
        // A handler named save, for example, is matched with the file save.rproc.
        final IFile rprocFile = folder.getFile(name + "." + "rproc");

        // Handlers with no matching script file are skipped and add no status.
        if (rprocFile != null && rprocFile.exists())
        {
          final RProcess proc = coreHelper.getProcessFrom(rprocFile);
          final List<?> proc_inputs = proc.getActivityInputs();
          final List<?> proc_outputs = proc.getActivityOutputs();

          if (params.size() != proc_inputs.size())
          {
            vh.addStatus(document, ValidationEnum.MISMATCHED_PARAMETERS.getStatus());

            // Once the status is set to an error, no later handler sets it back to OK.
            status = ValidationEnum.DOCUMENT_CONTAINS_ERRORS.getStatus();
          }

          // Fewer return values than process outputs are allowed: 2 against 3 outputs passes,
          // while 4 against 3 is flagged.
          if (outputs.size() > proc_outputs.size())
          {
            vh.addStatus(document, ValidationEnum.TOO_MANY_RETURN_VALUES.getStatus());

            status = ValidationEnum.DOCUMENT_CONTAINS_ERRORS.getStatus();
          }
        }

      }
    }
    catch (final UIMLException e)
    {
      e.printStackTrace();
    }
    catch (final CoreException e)
    {
      e.printStackTrace();
    }

    return status;
  }

}
