/*
 * Tests, run against the live workbench, that the WorkbenchHelper is hooked up once the workbench
 * runs: validation reacts to project refreshes, the helper is among the workbench's own listeners,
 * the doc helper finds the handlers that call a process, and a cancelled save prompt stops both
 * saving and switching projects. Workbench work goes through UiThread.call or run, which wait for
 * a window and then run the code on the UI thread. The save-prompt test instead starts the helper
 * calls on a pool thread, so the test thread stays free to press the dialog button while they
 * block. Each test makes its own projects through Projects.
 */
package com.soltano.core.tests.workbench;

import static com.soltano.core.tests.workbench.DirectDeploymentWizardTest.press;
import static com.soltano.core.tests.workbench.UiThread.*;
import static org.junit.jupiter.api.Assertions.*;

import com.soltano.core.tests.workspace.Projects;
import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.ValidationHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/**
 * What CoreActivator joins once the workbench runs, and the DocHelper job that needs the workbench.
 */
public class WorkbenchHelperInWorkbenchTest {
	final WorkbenchHelper helper = WorkbenchHelper.getInstance();

	/** A UIML project whose master document's handler calls a new process with one input too many. */
	static IProject projectCalling(RProcess[] process) throws Exception {
		// The handler in MASTER gets the process handle as its name, so the master document refers
		// to the process created next.
		IProject project = Projects.uiml("called", "none");
		ECoreHelper ecore = WorkbenchHelper.getInstance().getECoreHelper();
		process[0] = ecore.createProcess(project, null, "Login");
		// One input against the handler's two params and one return value leaves the master
		// invalid, which the startup test waits for.
		process[0].getActivityInputs().add("user");
		ecore.save(process[0].eResource());
		Projects.write(project.getFile("master.uiml"), String.format(Projects.MASTER, process[0].getMetaData().getHandle()));
		// Unloading drops the loaded documents, so the next read of the master takes the rewritten
		// file; the caller gets the process back through process[0], since a lambda passed to call
		// cannot assign a local.
		WorkbenchHelper.getInstance().unloadProject(project, false, false);
		return project;
	}

	@Test
	void startupJoinsTheHelperToTheWorkbenchAndTheValidationToTheHelper() throws Exception {
		// A throwaway array is passed because this test only needs the project.
		IProject project = call(() -> projectCalling(new RProcess[1]));
		UIMLDocument master = call(() -> helper.getMasterDocument(project));
		// selecting the project validates its master document once the validation listener is joined
		waitFor("the validation listener", () -> {
			// The refresh sits inside the polled condition, so every poll gives the startup
			// listener another chance to validate; it passes only once the master reports invalid.
			helper.refreshProject(project);
			return !ValidationHelper.getInstance().isValid(master);
		});
		// the workbench tells its listeners (preShutdown) when it closes
		Field field = PlatformUI.getWorkbench().getClass().getDeclaredField("workbenchListeners");
		field.setAccessible(true);
		Object listeners = field.get(PlatformUI.getWorkbench());
		Object[] all = (Object[]) listeners.getClass().getMethod("getListeners").invoke(listeners);
		assertTrue(Arrays.asList(all).contains(helper));
	}

	@Test
	void callersOfAProcessAreTheHandlersNamedByItsHandle() throws Exception {
		RProcess[] process = new RProcess[1];
		IProject project = call(() -> projectCalling(process));
		Map<Event, Handler> callers = call(() -> {
			// The refresh comes first so the doc helper sees the master rewritten by
			// projectCalling.
			helper.refreshProject(project);
			return helper.getDocHelper().getCallers(process[0]);
		});
		// MASTER holds one handler, so exactly one caller is expected, keyed by its enclosing
		// g:click event.
		assertEquals(1, callers.size());
		Map.Entry<Event, Handler> caller = callers.entrySet().iterator().next();
		assertEquals(process[0].getMetaData().getHandle(), caller.getValue().getName());
		assertSame(caller.getKey(), caller.getValue().getParent());
		assertEquals("g:click", caller.getKey().getAttribute("class"));
	}

	@Test
	void cancelInTheSavePromptOfOneWindowKeepsItsEditorAndTheProject() throws Exception {
		IProject other = call(() -> Projects.uiml("other", "none"));
		IProject project = call(() -> Projects.uiml("edited", "none"));
		// A second window is opened, while page() still uses the first one, where the editor
		// opens.
		IWorkbenchWindow second = call(() -> PlatformUI.getWorkbench().openWorkbenchWindow(null));
		IEditorPart editor = call(() -> IDE.openEditor(page(), project.getFile("master.uiml"), "org.eclipse.ui.DefaultTextEditor"));
		// Inserting a space makes the editor dirty, so both helper calls below raise a Save
		// Resource prompt.
		run(() -> ((StyledText) editor.getAdapter(Control.class)).insert(" "));
		try {
			// saveAllEditors blocks in the prompt, so it runs on a pool thread while the test
			// presses Cancel; false means nothing was saved.
			CompletableFuture<Boolean> saved = CompletableFuture.supplyAsync(helper::saveAllEditors);
			press(DirectDeploymentWizardTest.shell("Save Resource"), IDialogConstants.CANCEL_LABEL);
			assertFalse(saved.get());

			// Switching away also prompts; after Cancel the current project stays the last one
			// made by Projects.uiml, and the editor is still dirty.
			CompletableFuture<Void> switched = CompletableFuture.runAsync(() -> helper.setCurrentProject(other));
			press(DirectDeploymentWizardTest.shell("Save Resource"), IDialogConstants.CANCEL_LABEL);
			switched.get();
			assertEquals(project, helper.getCurrentProject());
			assertTrue(call(editor::isDirty));
		} finally {
			// The editor is closed without saving and the second window is closed even when an
			// assertion failed.
			run(() -> {
				page().closeEditor(editor, false);
				second.close();
			});
		}
	}
}
