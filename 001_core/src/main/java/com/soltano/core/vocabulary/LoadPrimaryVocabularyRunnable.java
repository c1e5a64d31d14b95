/*
 * Wraps VocabularyService.getPrimaryVocabulary(base) as a JFace runnable so it can run under a
 * progress monitor, shown as an indeterminate task. The loaded Presentation is stored in a field
 * and read through getResult after run completes; before that getResult returns null.
 */
package com.soltano.core.vocabulary;

import com.soltano.dom.uiml.Presentation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class LoadPrimaryVocabularyRunnable implements IRunnableWithProgress {
	public static final String TASK_NAME = "Populating vocabulary service...";
	private VocabularyService service = null;
	private String base = null;
	private Presentation result = null;

	public LoadPrimaryVocabularyRunnable(VocabularyService service, String base) {
		this.service = service;
		this.base = base;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(TASK_NAME, IProgressMonitor.UNKNOWN);
		result = service.getPrimaryVocabulary(base);
		monitor.done();
	}

	public Presentation getResult() {
		return result;
	}
}
