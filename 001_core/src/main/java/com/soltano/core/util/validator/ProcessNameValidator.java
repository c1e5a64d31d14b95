package com.soltano.core.util.validator;

import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Rejects a process name already used by another process in the same scope. Returns null when
 * the name is accepted, as JFace expects.
 */
public class ProcessNameValidator implements IInputValidator {
	/** The message returned when the process name is already taken */
	private static final String MESSAGE_IN_USE = "This process name is already in use.";
	private RProcess process = null;
	
	public ProcessNameValidator(RProcess process){
		this.process = process;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
	 */
	@Override
	public String isValid(String newText) {
		WorkbenchHelper lookupHelper = WorkbenchHelper.getInstance();
		ECoreHelper ecoreHelper = lookupHelper.getECoreHelper();
		// The container decides the scope: a package checks only its own processes, while anything
		// else checks every process of the project holding the file.
		EObject process_parent = process.eContainer();
		List<RProcess> processes = Collections.emptyList();

		// methodology for getting foreign processes differ, depending
		// on the process context (parent type).
		if(process_parent instanceof RPackage){
			RPackage pkg = (RPackage)process_parent;
			
			// get all processes of the containing package.
			processes = pkg.getProcesses();
		}else{
			IProject project = lookupHelper.getFileFor(process).getProject();
			
			// get all processes of the project.
			processes = ecoreHelper.getProcessesFrom(project);
		}
		
		// validate.
		for(RProcess iprocess : processes)
			if(iprocess != process && iprocess.getActivityName().equalsIgnoreCase(newText))
				return MESSAGE_IN_USE;

		// Names are compared ignoring case, so "Login" clashes with "login", except with the
		// process's own name. A null newText never matches and is accepted.
		return null;
	}

}
