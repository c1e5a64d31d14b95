package com.soltano.udt.ui.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of a UIML project (com.soltano.udt.ui.wizard.UIMLProjectNature). It only marks the
 * project: the workbench lists UIML projects by it; it adds no builder.
 */
public class UIMLProjectNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
