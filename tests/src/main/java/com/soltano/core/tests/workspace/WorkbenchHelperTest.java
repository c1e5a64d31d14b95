/*
 * Exercises the shared WorkbenchHelper singleton against real workspace projects: which project is
 * current and the listener events that follow, lookup by name and by nature, the standard project
 * folders, thumbnail images, rename and delete, and backup and restore. Every test uses the same
 * singleton, so tests that rely on the current project set it first with refreshProject or
 * setCurrentProject. Listeners are removed in finally blocks so no recorder outlives its test.
 * Events are captured as "type projectName" strings and compared by value.
 */
package com.soltano.core.tests.workspace;

import static org.junit.jupiter.api.Assertions.*;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.core.util.workbench.jobs.SaveBackupJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

public class WorkbenchHelperTest {
	/**
	 * One instance is shared by all tests here, so state such as the current project carries over
	 * from one test to the next.
	 */
	final WorkbenchHelper helper = WorkbenchHelper.getInstance();

	/** Records the events of the workbench helper as "type project". */
	static class Recorder implements IWorkbenchHelperListener {
		/**
		 * Kept in arrival order; tests compare the whole list or look at its last entry.
		 */
		final List<String> events = new ArrayList<String>();

		public void projectChangeOccurred(WorkbenchHelperEvent event) {
			// A null project is written as the text "null", which gives the expected "4 null"
			// entry.
			events.add(event.type + " " + (event.project == null ? null : event.project.getName()));
		}
	}

	@Test
	void currentProjectAndProjectsByNature() throws Exception {
		IProject plain = Projects.create("plain");
		IProject uiml = Projects.create("uiml", Projects.UIML_NATURE);
		// The cast selects the IProject overload; the reset happens before the recorder is
		// attached, so it is not logged.
		helper.setCurrentProject((IProject) null);
		Recorder recorder = new Recorder();
		helper.addListener(recorder);
		try {
			assertNull(helper.getCurrentProject());
			// With true, the helper picks a project when none is current; the expected first entry
			// of getProjects() and both logged events come from the two getCurrentProject calls.
			IProject first = helper.getCurrentProject(true);
			assertEquals(helper.getProjects()[0], first);
			assertEquals(Arrays.asList("4 null", "0 " + first.getName()), recorder.events);
			// refreshProject makes the given project current and logs a type-0 event for it.
			helper.refreshProject(uiml);
			assertEquals(uiml, helper.getCurrentProject());
			assertEquals("0 " + uiml.getName(), recorder.events.get(recorder.events.size() - 1));
		} finally {
			helper.removeListener(recorder);
		}
		assertEquals(plain, helper.getProject(plain.getName()));
		// Name lookup is case-sensitive: the upper-cased name finds nothing.
		assertNull(helper.getProject(plain.getName().toUpperCase()));
		List<IProject> natured = Arrays.asList(helper.getProjects(Projects.UIML_NATURE));
		assertTrue(natured.contains(uiml));
		assertFalse(natured.contains(plain));
		// Once closed, a project no longer appears in the nature filter.
		uiml.close(null);
		assertFalse(Arrays.asList(helper.getProjects(Projects.UIML_NATURE)).contains(uiml));
	}

	@Test
	void eventsForAddedOpenedClosedAndRemovedProjects() throws Exception {
		Recorder recorder = new Recorder();
		helper.addListener(recorder);
		try {
			IProject project = Projects.create("events");
			Projects.settle();
			// contains is used because other entries may be logged too; the message shows the
			// whole log on failure.
			assertTrue(recorder.events.contains("1 " + project.getName()), recorder.events.toString());
			helper.refreshProject(project);
			// Clearing here means only the close and open entries are counted, one type-0 entry
			// each.
			recorder.events.clear();
			project.close(null);
			Projects.settle();
			project.open(null);
			Projects.settle();
			assertEquals(Arrays.asList("0 " + project.getName(), "0 " + project.getName()), recorder.events);
			// Deleting the current project logs type 2 for it and leaves no current project.
			project.delete(true, null);
			Projects.settle();
			assertEquals("2 " + project.getName(), recorder.events.get(recorder.events.size() - 1));
			assertNull(helper.getCurrentProject());
		} finally {
			helper.removeListener(recorder);
		}
	}

	@Test
	void standardFoldersAreCreatedWhenMissing() throws Exception {
		IProject project = Projects.create("folders");
		// Each getter runs on a new project; the loop checks that it returns the named top-level
		// folder and that the folder now exists.
		IFolder[] folders = { helper.getStyleFolder(project), helper.getResourceFolder(project), helper.getImageFolder(project),
				helper.getBackupFolder(project), helper.getScriptsFolder(project), helper.getXSDFolder(project),
				helper.getLibraryFolder(project) };
		String[] names = { "style", "resources", "images", "backup", "scripts", "xsd", "library" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(project.getFolder(names[i]), folders[i]);
			assertTrue(folders[i].exists(), names[i]);
		}
	}

	@Test
	void thumbnailImagesAreStoredByHandle() throws Exception {
		IProject project = Projects.create("images");
		// saveImageFor takes no project, so the project must be current first.
		helper.refreshProject(project);
		Display display = Display.getDefault();
		// A 20x10 image gives a known width to check after the reload.
		Image image = new Image(display, 20, 10);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
		gc.fillRectangle(0, 0, 20, 10);
		gc.dispose();

		helper.saveImageFor("screen-1", image);
		assertTrue(project.getFile("resources/screen-1.jpg").exists());
		// The path's project segment and folder differ from the real ones, yet the image is found
		// by the base name "screen-1".
		Image again = helper.getImageFor(new Path("/x/style/screen-1.suiml"));
		assertEquals(20, again.getBounds().width);
		// SWT images hold OS resources and must be disposed.
		again.dispose();
		// The name's ".png" extension differs from the stored ".jpg", and the image is still
		// found.
		assertNotNull(helper.getImageFor("screen-1.png", project));
		assertNull(helper.getImageFor("other"));
		helper.deleteImageFor("screen-1");
		assertFalse(project.getFile("resources/screen-1.jpg").exists());
		image.dispose();
	}

	@Test
	void renameKeepsTheExtensionAndDeleteRemoves() throws Exception {
		IProject project = Projects.create("rename");
		IFile file = helper.getStyleFolder(project).getFile("a.suiml");
		Projects.write(file, "<uiml/>");
		// The new name's extension is replaced by the old one: "b.txt" becomes "b.suiml".
		IFile renamed = helper.rename(file, "b.txt");
		assertEquals("b.suiml", renamed.getName());
		assertTrue(renamed.exists());
		assertFalse(file.exists());
		IFile top = project.getFile("top.uiml");
		Projects.write(top, "<uiml/>");
		// For a file directly in the project root, rename gives null.
		assertNull(helper.rename(top, "other"));
		helper.delete(renamed);
		assertFalse(renamed.exists());
	}

	@Test
	void backupAndRestore() throws Exception {
		IProject project = Projects.create("backup");
		helper.refreshProject(project);
		helper.backup("first".getBytes(), "master.bak");
		// A second backup under the same name replaces the first.
		helper.backup("second".getBytes(), "master.bak");
		IFile backup = project.getFile("backup/master.bak");
		assertEquals("second", Projects.read(backup));
		// into a folder that is not there: the job fails
		assertThrows(CoreException.class, () -> project.getWorkspace().run(new SaveBackupJob("x".getBytes(), "none/master.bak"), null));
		IFile target = project.getFile("master.uiml");
		// The first restore creates the missing target; the second overwrites it.
		helper.restore(backup.getContents().readAllBytes(), target);
		assertEquals("second", Projects.read(target));
		helper.restore("third".getBytes(), target);
		assertEquals("third", Projects.read(target));
	}
}
