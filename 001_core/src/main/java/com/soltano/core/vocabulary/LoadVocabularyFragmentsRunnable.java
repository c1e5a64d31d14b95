/*
 * Wraps VocabularyService.getVocabularyFragments(base) as a JFace runnable so it can run under a
 * progress monitor, shown as an indeterminate task. The fragment list is stored in a field and
 * read through getResult after run completes.
 */
package com.soltano.core.vocabulary;

import com.soltano.dom.uiml.Presentation;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class LoadVocabularyFragmentsRunnable implements IRunnableWithProgress {
	public static final String TASK_NAME = "Populating vocabulary service...";
	private VocabularyService service = null;
	private String base = null;
	private List<Presentation> result = null;

	public LoadVocabularyFragmentsRunnable(VocabularyService service, String base) {
		this.service = service;
		this.base = base;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask(TASK_NAME, IProgressMonitor.UNKNOWN);
		// The list is kept as returned by the service, so getResult hands callers that same list.
		result = service.getVocabularyFragments(base);
		monitor.done();
	}

	public List<Presentation> getResult() {
		return result;
	}
}
