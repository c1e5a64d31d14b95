/*
 * Tests DocHelper and WorkbenchHelper directly on the test thread against a real workspace:
 * writing a new project file, reading the master document's screens and base, creating screens,
 * styles and task models with unique aliases, renaming a project, rereading a changed file, and
 * handling broken or empty documents. Each test builds its own project through Projects, whose
 * MASTER text holds one screen with one button, and most expected values come from that text.
 * Calling unloadProject is the step that makes the next getMasterDocument or getDocument build a
 * new object from the file.
 */
package com.soltano.core.tests.workspace;

import static org.junit.jupiter.api.Assertions.*;

import com.soltano.core.util.provider.PartLabelProvider;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.jobs.RenameProjectJob;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLProject;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

public class DocHelperTest {
	final WorkbenchHelper helper = WorkbenchHelper.getInstance();
	final DocHelper docHelper = helper.getDocHelper();

	@Test
	void createUIMLProjectWritesTheProjectFile() throws Exception {
		// A plain project without the UIML nature, so only createUIMLProject supplies the project
		// file.
		IProject project = Projects.create("created");
		docHelper.createUIMLProject(project);
		// The workspace is refreshed one level deep so the file written on disk is known before
		// getUIMLProject reads it.
		project.refreshLocal(1, null);
		UIMLProject loaded = helper.getUIMLProject(project);
		assertEquals(project.getName(), loaded.getId());
		// The same base that MASTER names, which getCurrentBase reports below.
		assertEquals("Generic_1.3_Soltano_1.0", loaded.getBase());
		assertEquals(project, helper.asIProject(loaded));
	}

	@Test
	void masterDocumentGivesItsScreensAndBase() throws Exception {
		IProject project = Projects.uiml("master", "none");
		UIMLDocument master = helper.getMasterDocument(project);
		// A second call gives the same loaded object, not a new parse.
		assertSame(master, helper.getMasterDocument(project));
		List<Part> screens = docHelper.getScreenParts(master);
		assertEquals(1, screens.size());
		// "ok" is the id of the button inside the screen in MASTER.
		Part button = (Part) master.getElement("ok");
		assertSame(screens.get(0), docHelper.getScreenPart(button));
		// The screen is also found by its id within the document.
		assertSame(screens.get(0), docHelper.getScreenPart(master, "Screen"));
		assertEquals("Generic_1.3_Soltano_1.0", helper.getCurrentBase());
		assertEquals(project.getFile("master.uiml"), helper.getFileFor(button));
		assertFalse(docHelper.isScreenShownAtStartup(screens.get(0)));
		// The alias holds $, a backslash and %, which must come through unchanged: "%a (%i)"
		// becomes alias then id, giving "Price $1 C:\temp 5%ile (Screen)".
		screens.get(0).setAlias("Price $1 C:\\temp 5%ile");
		assertEquals("Price $1 C:\\temp 5%ile (Screen)", new PartLabelProvider("%a (%i)").getText(screens.get(0)));
	}

	@Test
	void newScreensGetUniqueAliasesAndSaveAndReloadKeepThem() throws Exception {
		IProject project = Projects.uiml("screens", "none");
		UIMLProject uimlProject = helper.getUIMLProject(project);
		Part first = docHelper.createScreen(uimlProject);
		Part second = docHelper.createScreen(uimlProject);
		// MASTER already has the alias "Screen", so new screens are numbered from Screen1.
		assertEquals("Screen1", first.getAlias());
		assertEquals("Screen2", second.getAlias());
		UIMLDocument master = helper.getMasterDocument(project);
		docHelper.saveDocument(master, null);

		// After saving, unloading forces a reload from the file, so a new object with the same
		// handle shows the save kept the content.
		helper.unloadProject(project, false, false);
		UIMLDocument reloaded = helper.getMasterDocument(project);
		assertNotSame(master, reloaded);
		assertEquals(master.getHandle(), reloaded.getHandle());
		List<Part> screens = docHelper.getScreenParts(reloaded);
		// Three screens: MASTER's own, whose handle screen-1 comes from MASTER, then the two new
		// ones in the order they were made.
		assertEquals(3, screens.size());
		assertEquals("screen-1", screens.get(0).getHandle());
		assertEquals(second.getHandle(), screens.get(2).getHandle());
		assertEquals("Screen2", screens.get(2).getAlias());
		assertEquals("G:TopContainer", screens.get(2).getPartClass());
		String text = Projects.read(project.getFile("master.uiml"));
		// Both properties must be in the saved file text.
		assertTrue(text.contains("<property name=\"g:layout\">Form</property>"), text);
		assertTrue(text.contains("<property name=\"g:size\">300,300</property>"), text);
	}

	@Test
	void stylesAreWrittenByHandleWithUniqueAliases() throws Exception {
		IProject project = Projects.uiml("styles", "none");
		UIMLProject uimlProject = helper.getUIMLProject(project);
		Part style = docHelper.createStyle(uimlProject, helper.getMasterDocument(project));
		// The style for the master document goes to style/master.suiml.
		IFile file = project.getFile("style/master.suiml");
		assertTrue(file.exists());
		assertEquals("Screen1", style.getAlias());

		IFile other = project.getFile("other.uiml");
		// The copy gets its own handle "other", so it is a second document in the same project.
		Projects.write(other, String.format(Projects.MASTER, "none").replace("\"master\"", "\"other\""));
		// Screen1 is already taken by the first style, so this one gets Screen2.
		assertEquals("Screen2", docHelper.createStyle(uimlProject, docHelper.getDocument(other)).getAlias());
		helper.unloadProject(project, false, false);
		// Read again after unloading, the first style keeps Screen1, so the alias was written to
		// its file.
		assertEquals("Screen1", docHelper.getStylePart(docHelper.getDocument(file, true)).getAlias());
	}

	@Test
	void taskModelsGetUniqueAliasesAndAreFoundByAlias() throws Exception {
		IProject project = Projects.uiml("tasks", "none");
		Model first = docHelper.createTaskModel(project);
		Model second = docHelper.createTaskModel(project);
		// The first task model gets the bare alias, and later ones get a number appended starting
		// at 1.
		assertEquals("Task Model", first.getAlias());
		assertEquals("Task Model1", second.getAlias());
		assertSame(second, docHelper.getTaskModel(project, "Task Model1"));
		// Lookup by alias is case-sensitive.
		assertNull(docHelper.getTaskModel(project, "task model1"));
	}

	@Test
	void renameProjectMovesItAndRewritesItsId() throws Exception {
		IProject project = Projects.uiml("renamed", "none");
		String name = project.getName() + "b";
		// The rename job runs as a workspace operation without a progress monitor.
		project.getWorkspace().run(new RenameProjectJob(project, name), null);
		IProject moved = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		assertTrue(moved.exists());
		assertFalse(project.exists());
		// The moved project.xml is read again from disk and must carry the new name as its id.
		assertEquals(name, docHelper.getProject(moved.getFile("project.xml"), true).getId());
	}

	@Test
	void aRefreshReadsTheDocumentAgainFromItsFile() throws Exception {
		IProject project = Projects.uiml("refreshed", "none");
		IFile file = project.getFile("master.uiml");
		assertEquals(1, docHelper.getScreenParts(docHelper.getDocument(file)).size());
		String orders = "<part id=\"Orders\" alias=\"Orders\" class=\"G:TopContainer\"/></structure>";
		// The file is changed through java.nio, outside the workspace API, so only a reread from
		// the file can see the new Orders screen.
		Files.writeString(file.getLocation().toFile().toPath(), String.format(Projects.MASTER, "none").replace("</structure>", orders));
		assertEquals(2, docHelper.getScreenParts(docHelper.getDocument(file, true)).size());
	}

	@Test
	void brokenAndEmptyDocumentsGiveNoDocumentAndNoScreens() throws Exception {
		IProject project = Projects.uiml("broken", "none");
		// Unclosed XML, so after unloading the master cannot be read and comes back null.
		Projects.write(project.getFile("master.uiml"), "<uiml><interface>");
		helper.unloadProject(project, false, false);
		assertNull(helper.getMasterDocument(project));
		// A bare uiml root parses, but it has no structure or peers, so there are no screens, no
		// screen named Screen and no base.
		Projects.write(project.getFile("master.uiml"), "<uiml/>");
		UIMLDocument empty = helper.getMasterDocument(project);
		assertTrue(docHelper.getScreenParts(empty).isEmpty());
		assertNull(docHelper.getScreenPart(empty, "Screen"));
		assertNull(docHelper.getBase(empty));
	}
}
