/*
 * Makes workspace projects and files for the tests. create names each project by a prefix plus a
 * counter shared by the whole run, so names never repeat. uiml builds on it with the UIML nature,
 * the project file from DocHelper, and a master document from MASTER, then refreshes it in the
 * helper. write and read move UTF-8 text in and out of workspace files, and settle waits for the
 * workspace build jobs.
 */
package com.soltano.core.tests.workspace;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;

/** Workspace projects for the tests (one workspace per run, so every project gets a new name). */
public class Projects {
	/**
	 * The nature that uiml gives its projects.
	 */
	public static final String UIML_NATURE = "com.soltano.udt.ui.wizard.UIMLProjectNature";
	/**
	 * Format string whose one %s is the handler name, a process handle or "none": one screen
	 * "Screen" (handle screen-1) holding button "ok", whose g:click handler has two params and one
	 * return value.
	 */
	public static final String MASTER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<uiml handle=\"master\"><interface><structure>\n"
			+ "  <part id=\"Screen\" alias=\"Screen\" class=\"G:TopContainer\" handle=\"screen-1\">\n"
			+ "    <property name=\"g:size\">300,300</property>\n"
			+ "    <part id=\"ok\" alias=\"ok\" class=\"G:Button\"><event class=\"g:click\">\n"
			+ "      <handler name=\"%s\"><param/><param/><return-value/></handler></event></part>\n"
			+ "  </part></structure></interface>\n"
			+ "  <peers><presentation base=\"Generic_1.3_Soltano_1.0\"/></peers></uiml>\n";
	/**
	 * incrementAndGet starts at 1, so the first project made from prefix "created" is "created1".
	 */
	private static final AtomicInteger count = new AtomicInteger();

	/** A new open project; with natures when given. */
	public static IProject create(String prefix, String... natures) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(prefix + count.incrementAndGet());
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		// With no natures given, the array is empty and the project has none.
		description.setNatureIds(natures);
		project.create(description, null);
		project.open(null);
		return project;
	}

	/** A new UIML project (project.xml, master.uiml whose handler calls the given process), made current. */
	public static IProject uiml(String prefix, String process) throws CoreException {
		IProject project = create(prefix, UIML_NATURE);
		WorkbenchHelper.getInstance().getDocHelper().createUIMLProject(project);
		// An infinite-depth refresh makes the files DocHelper wrote known, so write then replaces
		// master.uiml if it exists or creates it.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		write(project.getFile("master.uiml"), String.format(MASTER, process));
		WorkbenchHelper.getInstance().refreshProject(project);
		return project;
	}

	public static void write(IFile file, String content) throws CoreException {
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		// setContents forces the write and keeps no local history, and create also forces.
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
	}

	public static String read(IFile file) throws Exception {
		// A zero-depth refresh picks up changes made to the file on disk before it is read.
		file.refreshLocal(0, null);
		try (var in = file.getContents()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Waits until the resource change events of the last operations are out. */
	public static void settle() throws InterruptedException {
		// Joins the auto and manual build job families in turn.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
	}
}
