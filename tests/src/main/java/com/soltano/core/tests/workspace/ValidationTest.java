/*
 * Checks that ValidationHelper compares a handler's params and return value with the inputs and
 * outputs of the process it names, first by calling validate directly and then through a
 * ValidationWorkbenchListener that reacts to refreshProject. messages joins the status messages
 * with "|" in the order getStatuses gives them, so one assertEquals checks both which problems
 * were found and their order.
 */
package com.soltano.core.tests.workspace;

import static org.junit.jupiter.api.Assertions.*;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.ValidationHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.validation.ValidationEnum;
import com.soltano.core.util.workbench.validation.ValidationWorkbenchListener;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;

import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

public class ValidationTest {
	final WorkbenchHelper helper = WorkbenchHelper.getInstance();
	final ValidationHelper validation = ValidationHelper.getInstance();

	static String messages(Object document) {
		return ValidationHelper.getInstance().getStatuses(document).stream().map(IStatus::getMessage).collect(Collectors.joining("|"));
	}

	@Test
	void handlerParametersAreCheckedAgainstTheirProcess() throws Exception {
		IProject project = Projects.uiml("validation", "none");
		ECoreHelper ecore = helper.getECoreHelper();
		RProcess process = ecore.createProcess(project, null, "Login");
		process.getActivityInputs().add("user");
		ecore.save(process.eResource());
		// the master's handler calls the process with two params and one return value
		Projects.write(project.getFile("master.uiml"), String.format(Projects.MASTER, process.getMetaData().getHandle()));
		// Unloading makes the next getMasterDocument read the master rewritten with the process
		// handle.
		helper.unloadProject(project, false, false);
		UIMLDocument master = helper.getMasterDocument(project);

		validation.validate(master);
		assertFalse(validation.isValid(master));
		// One input against two params gives mismatched parameters, and no outputs against one
		// return value gives too many return values.
		assertEquals(ValidationEnum.MISMATCHED_PARAMETERS.getStatus().getMessage() + "|"
				+ ValidationEnum.TOO_MANY_RETURN_VALUES.getStatus().getMessage(), messages(master));

		// Two inputs and one output now match the handler's two params and one return value.
		process.getActivityInputs().add("password");
		process.getActivityOutputs().add("token");
		ecore.save(process.eResource());
		// the listener validates the master document when the project is selected
		ValidationWorkbenchListener listener = new ValidationWorkbenchListener();
		// The listener is added only around this refresh and removed in finally, even if the
		// refresh throws.
		helper.addListener(listener);
		try {
			helper.refreshProject(project);
		} finally {
			helper.removeListener(listener);
		}
		// The same master object validated earlier must now be valid, with its messages shown if
		// not.
		assertTrue(validation.isValid(master), messages(master));
	}
}
