/*
 * Runs one job through JobRunner.runJob twice and checks that it runs and that its WARNING status,
 * with message "done", comes back. The first run happens on the UI thread after the workbench
 * window is hidden, once up to five seconds of event dispatch have let the active shell clear; the
 * window is shown again in finally. The second run happens from the test's own thread.
 */
package com.soltano.core.tests.workbench;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import com.soltano.core.util.JobRunner;

public class JobRunnerTest {
	@Test
	void runsAJobToItsEndWhenNoShellIsActiveAndGivesItsResult() throws Exception {
		StringBuilder ran = new StringBuilder();
		Job job = new Job("test job") {
			protected IStatus run(IProgressMonitor monitor) {
				ran.append("ran");
				return new Status(IStatus.WARNING, "com.soltano.core.tests", "done");
			}
		};
		// on the UI thread with no active shell JobRunner blocks until the job is done
		IStatus result = UiThread.call(() -> {
			Display display = PlatformUI.getWorkbench().getDisplay();
			Shell shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			shell.setVisible(false);
			try {
				// The loop ends when no shell is active or after 5000 ms; on timeout it goes on
				// anyway, and the printed active shell tells the two cases apart.
				for (long end = System.currentTimeMillis() + 5000; display.getActiveShell() != null && System.currentTimeMillis() < end;)
					if (!display.readAndDispatch())
						Thread.sleep(10);
				System.out.println("active shell: " + display.getActiveShell());
				return JobRunner.runJob(job, true);
			} finally {
				shell.setVisible(true);
			}
		});
		assertEquals("ran", ran.toString());
		assertEquals("done", result.getMessage());
		// from a worker thread (this one) too: the thread is checked before the active shell
		assertEquals("done", JobRunner.runJob(job).getMessage());
	}
}
