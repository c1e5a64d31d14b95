/*
 * CoreException carrying javac's captured output and the list of files that failed. Its status has
 * ERROR severity, the plug-in id com.soltano.core, and the title as its message.
 */
package com.soltano.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class JavaCompilerException extends CoreException {

	private List<String> badFiles = new ArrayList<String>();

	private String javacErrors = "";
	private static final long serialVersionUID = -1672618281109640707L;

	public JavaCompilerException(String title, List<String> badFileList, String errorMessages, Throwable exception) {
		super(new Status(IStatus.ERROR, "com.soltano.core", title, exception));
		// The list reference is kept as given, so later changes by the caller show through
		// listFailedFiles.
		badFiles = badFileList;
		javacErrors = errorMessages;
	}

	public JavaCompilerException(String title, List<String> badFileList, String errorMessages) {
		this(title, badFileList, errorMessages, null);
	}

	public List<String> listFailedFiles() {
		return badFiles;
	}

	public String getJavacErrors() {
		return javacErrors;
	}

	/**
	 * Returns the javac text rather than the title, which stays only in the status.
	 */
	public String getMessage() {
		return javacErrors;
	}

}
