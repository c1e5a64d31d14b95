/*
 * Runs an Eclipse Job as an interactive user job and returns its result once the job is done. On
 * the UI thread with an active shell, it keeps dispatching display events until the done listener
 * sets jobFinished. Elsewhere it joins the job and, when sync is true, also waits on the job's
 * monitor for that flag. Each runJob builds a fresh runner, which adds its own listener to the
 * job.
 */
package com.soltano.core.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class JobRunner {

	private Job job;

	private boolean jobFinished;

	private IJobChangeListener listener = new JobChangeAdapter() {
		public void done(IJobChangeEvent event) {
			// Ends the event loop in internalRunJob and wakes a synchronous wait.
			synchronized (job) {
				jobFinished = true;
				job.notifyAll();
			}
		}
	};

	public JobRunner(Job job) {
		this.job = job;
		job.setPriority(Job.INTERACTIVE);
		job.setUser(true);
		job.addJobChangeListener(listener);
	}

	public static IStatus runJob(Job job) {
		return runJob(job, false);
	}

	public static IStatus runJob(Job job, boolean sync) {
		return new JobRunner(job).internalRunJob(sync);
	}

	private IStatus internalRunJob(boolean sync) {
		// Reset before scheduling, so a done notification that arrives early is not lost.
		jobFinished = false;

		job.schedule();
		// Resumes the global job manager, which would otherwise hold the job if it had been
		// suspended.
		Job.getJobManager().resume();

		Display display = PlatformUI.getWorkbench().getDisplay();
		if (Thread.currentThread() == display.getThread() && display.getActiveShell() != null) {
			// Pumping events keeps the UI responsive while the job runs, instead of blocking the
			// display thread.
			while (!jobFinished) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} else {
			try {
				job.join();
				if (sync)
					synchronized (job) {
						while (!jobFinished)
							job.wait();
					}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return job.getResult();
	}
}
