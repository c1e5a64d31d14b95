package com.soltano.core.tests.workbench;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Runs test code on the UI thread of the workbench that the harness started, once it runs.
 */
final class UiThread {
	private UiThread() {
	}

	static <T> T call(Callable<T> code) throws Exception {
		for (int i = 0; !PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getWorkbenchWindowCount() == 0; i++) {
			if (i == 600) fail("the workbench did not start");
			Thread.sleep(100);
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result.set(code.call());
			} catch (Exception | AssertionError e) {
				error.set(e);
			}
		});
		if (error.get() instanceof AssertionError) throw (AssertionError) error.get();
		if (error.get() != null) throw (Exception) error.get();
		return result.get();
	}

	interface Code {
		void run() throws Exception;
	}

	static void run(Code code) throws Exception {
		call(() -> {
			code.run();
			return null;
		});
	}

	/** Waits, while the UI thread runs what is queued for it, until the condition holds there. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; !call(condition); i++) {
			if (i == 200) fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The page of the first workbench window (under Xvfb no window need be active). Call on the UI thread. */
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}
}
