package com.soltano.core.tests.deployer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Drives dialogs from the test thread: a workbench runs on a thread of its own (started here when
 * none runs yet: DeploymentRunnable takes its shell from the active workbench window), and every
 * widget call goes through syncExec, so that a modal dialog may block the UI thread in its own
 * event loop while the test finds and presses its buttons.
 */
public class Dialogs {

	public static Display display() throws Exception {
		if (!PlatformUI.isWorkbenchRunning()) {
			// the harness runs no application (eclipse.ignoreApp), but the workbench asks for the
			// application's context
			FrameworkUtil.getBundle(Dialogs.class).getBundleContext().registerService(IApplicationContext.class,
					new IApplicationContext() {
						public Map<String, Object> getArguments() {
							return Collections.<String, Object> singletonMap(APPLICATION_ARGS, new String[0]);
						}

						public void applicationRunning() {
						}

						public String getBrandingApplication() {
							return null;
						}

						public String getBrandingName() {
							return null;
						}

						public String getBrandingDescription() {
							return null;
						}

						public String getBrandingId() {
							return null;
						}

						public String getBrandingProperty(String key) {
							return null;
						}

						public Bundle getBrandingBundle() {
							return null;
						}

						public void setResult(Object result, IApplication application) {
						}
					}, null);
			CountDownLatch started = new CountDownLatch(1);
			Thread ui = new Thread(() -> PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective";
				}

				public void postStartup() {
					started.countDown();
				}
			}), "workbench");
			ui.setDaemon(true);
			ui.start();
			if (!started.await(120, TimeUnit.SECONDS))
				throw new IllegalStateException("the workbench did not start");
		}
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static <T> T sync(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		display().syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Runs on the UI thread without waiting: for a call that opens a modal dialog. */
	public static void async(Runnable run) throws Exception {
		display().asyncExec(run);
	}

	/** Waits until a shell with that title shows. */
	public static Shell shell(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			Shell shell = sync(() -> {
				for (Shell s : display().getShells())
					if (s.isVisible() && title.equals(s.getText()))
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			Thread.sleep(100);
		}
		throw new AssertionError("no shell " + title);
	}

	/** Every control of that type under the root, in creation order (UI thread). */
	public static <C extends Control> List<C> all(Control root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(all(child, type));
		return found;
	}

	/** The button with that label under the root (UI thread). */
	public static Button button(Control root, String label) {
		for (Button button : all(root, Button.class))
			if (label.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + label);
	}

	/** Presses the button with that label, without waiting when it opens a modal dialog. */
	public static void press(Shell shell, String label) throws Exception {
		async(() -> {
			Button button = button(shell, label);
			button.notifyListeners(SWT.Selection, new Event());
		});
		sync(() -> null);
	}
}
