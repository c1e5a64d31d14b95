/*
 * Walks the LiquidApps perspective and its Project Navigator through ordered tests that share one
 * workspace, so each relies on what the earlier ones left. Test 1 creates a project from an empty
 * view and deletes it again. Test 2 makes Alpha, Beta and the non-UIML Plain. Test 3 adds a screen
 * to Alpha, and test 4 opens its editors. The three order-6 tests exercise widgets in throwaway
 * shells, and test 7 hides and reopens the view. For example, test 7 expects Alpha's thumbnails
 * "Main", "Settings", "Screen" and "New Screen", which test 3 produced. The helpers reach the
 * view's private combo by reflection, read thumbnail labels and selection, and simulate
 * double-clicks with raw mouse events.
 */
package com.soltano.core.tests.workbench;

import static com.soltano.core.tests.workbench.UiThread.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.soltano.core.navigator.LiquidAppsPerspective;
import com.soltano.core.navigator.NavigatorAction;
import com.soltano.core.navigator.NavigatorView;
import com.soltano.core.navigator.ProjectNavigator;
import com.soltano.core.navigator.SoltanoCanvas;
import com.soltano.core.ui.composite.StringInputComposite;
import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.RenderedTextData;
import com.soltano.core.ui.thumbnail.Thumbnail;
import com.soltano.core.ui.thumbnail.ThumbnailMenuBuilder;
import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.uiml.UIMLDocument;

/**
 * The start of the program in the running IDE workbench: the LiquidApps perspective with the Project
 * Navigator and its Screens navigator, used as a user would (one workspace, so the tests run in order).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ProjectNavigatorTest {
	/**
	 * The nature that marks a UIML project; Plain lacks it and so stays out of the combo.
	 */
	static final String NATURE = "com.soltano.udt.ui.wizard.UIMLProjectNature";

	@Test
	@Order(1)
	void withNoProjectTheLiquidAppsPerspectiveOffersToCreateOne() throws Exception {
		IWorkbenchPage page = call(() -> PlatformUI.getWorkbench().showPerspective(LiquidAppsPerspective.ID,
				PlatformUI.getWorkbench().getWorkbenchWindows()[0]));
		assertEquals("LiquidApps", call(() -> page.getPerspective().getLabel()));
		ProjectNavigator view = view();
		// The screens navigator's project button; without a project it offers to create one.
		Button create = call(() -> screens(view).projectButton);
		assertTrue(call(create::isVisible));
		assertEquals("Create a New Project", call(create::getText));

		run(() -> create.notifyListeners(SWT.Selection, new Event()));
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("UIML Project");
		// The thumbnails are rebuilt after the project appears, so they are polled; a new project
		// shows only the "New Screen" thumbnail.
		waitFor("the new project's thumbnails", () -> labels(view).equals(List.of("New Screen")));
		assertTrue(project.hasNature(NATURE));
		assertEquals(project, WorkbenchHelper.getInstance().getCurrentProject());
		// The project file records the primary vocabulary base.
		assertTrue(Files.readString(project.getFile("project.xml").getLocation().toFile().toPath()).contains("Generic_1.3_Soltano_1.0"));
		UIMLDocument master = WorkbenchHelper.getInstance().getMasterDocument(project);
		assertNotNull(master.getUIML().getActiveInterface().getActiveStructure());
		assertEquals(List.of("UIML Project"), call(() -> Arrays.asList(combo(view).getItems())));
		waitFor("the information group to give way to the thumbnails", () -> !create.isVisible());

		// Deleting the current project must empty the combo and the thumbnails and clear the
		// current project.
		project.delete(true, null);
		waitFor("the project to leave the combo", () -> combo(view).getItemCount() == 0);
		waitFor("no thumbnails without a project", () -> labels(view).isEmpty());
		assertNull(WorkbenchHelper.getInstance().getCurrentProject());
	}

	@Test
	@Order(2)
	void theComboListsTheUimlProjectsAndShowsTheChosenOnesScreens() throws Exception {
		ProjectNavigator view = view();
		project("Alpha", true, "Main", "Settings");
		project("Beta", true, "Start");
		project("Plain", false);
		// Only the two projects with the nature are listed, Alpha before Beta.
		waitFor("the UIML projects in the combo", () -> Arrays.asList(combo(view).getItems()).equals(List.of("Alpha", "Beta")));

		choose(view, "Beta");
		// A project's screens come in master-document order, with "New Screen" always last.
		waitFor("Beta's screens", () -> labels(view).equals(List.of("Start", "New Screen")));
		choose(view, "Alpha");
		waitFor("Alpha's screens", () -> labels(view).equals(List.of("Main", "Settings", "New Screen")));
	}

	@Test
	@Order(3)
	void theNewThumbnailAddsAScreen() throws Exception {
		ProjectNavigator view = view();
		doubleClick(view, "New Screen");
		// The added screen is named "Screen", goes before "New Screen", and is written to
		// master.uiml with that alias.
		waitFor("the new screen", () -> labels(view).equals(List.of("Main", "Settings", "Screen", "New Screen")));
		IProject alpha = ResourcesPlugin.getWorkspace().getRoot().getProject("Alpha");
		assertTrue(Files.readString(alpha.getFile("master.uiml").getLocation().toFile().toPath()).contains("alias=\"Screen\""));
	}

	@Test
	@Order(4)
	void doubleClickOpensTheScreenAndTheViewFollowsTheActiveEditor() throws Exception {
		ProjectNavigator view = view();
		doubleClick(view, "Settings");
		waitFor("the Settings editor", () -> page().getActiveEditor() != null && "Settings".equals(page().getActiveEditor().getEditorInput().getName()));
		IEditorPart settings = call(() -> page().getActiveEditor());

		// Main's editor is already open from when Alpha was chosen in the previous test.
		IEditorPart main = call(() -> editor("Main"));   // opened when Alpha was chosen (its first screen)
		run(() -> page().activate(main));
		// Activating an editor moves the thumbnail selection to its screen.
		waitFor("Main selected", () -> selected(view).equals(List.of("Main")));
		run(() -> page().activate(settings));
		waitFor("Settings selected", () -> selected(view).equals(List.of("Settings")));

		// a file added to the project rebuilds every thumbnail; the active editor's stays selected
		Composite shown = call(() -> (Composite) view.getThumbnails().get(1));
		IProject alpha = ResourcesPlugin.getWorkspace().getRoot().getProject("Alpha");
		alpha.getFile("notes.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
		waitFor("the thumbnails rebuilt", shown::isDisposed);
		assertEquals(List.of("Settings"), call(() -> selected(view)));

		// so does a folder added to it
		Composite again = call(() -> (Composite) view.getThumbnails().get(1));
		alpha.getFolder("docs").create(true, true, null);
		waitFor("the thumbnails rebuilt for the folder", again::isDisposed);
		// the input adapts to no other type
		assertNull(call(() -> ((IAdaptable) screens(view).getViewer().getInput()).getAdapter(IResource.class)));
	}

	@Test
	@Order(5)
	void navigatorActionsRunWithTheActiveEditorsCommandStack() throws Exception {
		ProjectNavigator view = view();
		CommandStack stack = new CommandStack();
		// Any IEditorPart adapts to this one stack, so the active editor has a command stack and
		// the action takes its runWithStack branch; the cast holds because CommandStack is the
		// only type offered.
		IAdapterFactory factory = new IAdapterFactory() {
			public <T> T getAdapter(Object adaptable, Class<T> type) {
				return type.cast(stack);
			}

			public Class<?>[] getAdapterList() {
				return new Class<?>[] { CommandStack.class };
			}
		};
		// Unregistered in finally, so no later test finds a command stack on every editor.
		Platform.getAdapterManager().registerAdapters(factory, IEditorPart.class);
		try {
			List<String> runs = new ArrayList<>();
			NavigatorAction action = call(() -> new NavigatorAction(screens(view)) {
				protected void runWithStack() {
					runs.add("with stack");
				}

				protected void runWithoutStack() {
					runs.add("without stack");
				}

				protected boolean calculateEnabled() {
					return true;
				}
			});
			run(action::run);
			assertEquals(List.of("with stack"), runs);
		} finally {
			Platform.getAdapterManager().unregisterAdapters(factory);
		}
	}

	@Test
	@Order(6)
	void radioAndCheckBoxActionsGetItemsThatShowAndSetTheirState() throws Exception {
		ProjectNavigator view = view();
		List<Boolean> runs = new ArrayList<>();
		run(() -> {
			ThumbnailMenuBuilder builder = new ThumbnailMenuBuilder();
			List<SelectionAction> actions = new ArrayList<>();
			// Two radio actions and one check box, in that order.
			for (int style : new int[] { IAction.AS_RADIO_BUTTON, IAction.AS_RADIO_BUTTON, IAction.AS_CHECK_BOX }) {
				actions.add(new SelectionAction(view, style) {
					{
						setText("Small, Large or Grid");
					}

					public void run() {
						runs.add(isChecked());
					}

					protected boolean calculateEnabled() {
						return true;
					}
				});
			}
			actions.get(1).setChecked(true);   // Large of Small and Large
			actions.get(2).setChecked(true);   // Grid
			builder.registerActions(actions);
			Shell shell = new Shell();
			Menu menu = builder.buildMenu(shell);
			// The Show event builds the items' states from the actions, so selection is read only
			// after it.
			menu.notifyListeners(SWT.Show, new Event());
			// The mask keeps only the RADIO and PUSH bits, so the first item must be a radio item,
			// not a push item.
			assertEquals(SWT.RADIO, menu.getItem(0).getStyle() & (SWT.RADIO | SWT.PUSH));
			assertEquals(List.of(false, true, true), Arrays.stream(menu.getItems()).map(MenuItem::getSelection).toList());
			menu.getItem(2).setSelection(false);
			// Unselecting the check box's item and sending Selection must uncheck its action
			// before run sees it.
			menu.getItem(2).notifyListeners(SWT.Selection, new Event());
			assertFalse(actions.get(2).isChecked());
			shell.dispose();
		});
		// Only the check box item was fired, so exactly one run is recorded, and it saw the
		// unchecked state.
		assertEquals(List.of(false), runs);
	}

	@Test
	@Order(6)
	void aMultiScrollerKeepsEachSelectedThumbnailAndALabelShowsItsNewText() throws Exception {
		List<String> calls = new ArrayList<>();
		List<String> lines = new ArrayList<>();
		run(() -> {
			Shell shell = new Shell();
			ThumbnailScroller scroller = new ThumbnailScroller(shell, SWT.MULTI);
			IThumbnail a = scroller.createItem("a", Thumbnail.class, false);
			IThumbnail b = scroller.createItem("b", Thumbnail.class, false);
			scroller.createItem("c", Thumbnail.class, false);
			scroller.setSelection(new IThumbnail[] { a, b });
			assertEquals(2, scroller.getSelection().length);
			scroller.selectAll();
			// selectAll takes in the third, unselected thumbnail as well.
			assertEquals(3, scroller.getSelection().length);
			// a double-click reaches typed listeners as a default selection
			scroller.addSelectionListener(SelectionListener.widgetDefaultSelectedAdapter(e -> calls.add("default")));
			((Thumbnail) a).fireSelection(true);
			// a label is laid out even before the thumbnail has a width
			GC gc = new GC(shell);
			// The zero Point stands for a thumbnail with no width yet; the label must still
			// produce a line holding "Main".
			lines.addAll(new RenderedTextData(gc, "Main", new Point(0, 0), 20, 4).getLines());
			gc.dispose();

			StringInputComposite input = new StringInputComposite(shell, SWT.NONE, "Name:");
			input.setLabel("Title:");
			// setLabel changes the text of the composite's first child, its Label.
			assertEquals("Title:", ((Label) input.getChildren()[0]).getText());
			shell.dispose();
		});
		assertEquals(List.of("default"), calls);
		assertTrue(lines.contains("Main"));
	}

	@Test
	@Order(6)
	void thumbnailsAndTheHeaderCanvasReleaseWhatTheyHold() throws Exception {
		// the paint listeners a destroyed thumbnail leaves on its parent, whether the header's paint
		// leaves a font, and whether a thumbnail's image goes with its shell
		List<Object> left = call(() -> {
			Shell shell = new Shell();
			ThumbnailScroller scroller = new ThumbnailScroller(shell, SWT.MULTI);
			Thumbnail thumbnail = (Thumbnail) scroller.createItem("a", Thumbnail.class, false);
			Composite content = thumbnail.getParent();
			scroller.destroyAll();
			// Counted after destroyAll; the expected count is 0.
			int listeners = content.getListeners(SWT.Paint).length;
			Image image = new Image(shell.getDisplay(), 4, 4);
			((Thumbnail) scroller.createItem("b", Thumbnail.class, false)).setImage(image);

			SoltanoCanvas canvas = new SoltanoCanvas(shell, SWT.NONE);
			canvas.setText("Project");
			Display display = shell.getDisplay();
			// With tracking on, the display records each graphics resource it allocates, so a Font
			// created by the paint shows in getDeviceData().objects.
			display.setTracking(true);
			try {
				Event paint = new Event();
				paint.gc = new GC(canvas);
				canvas.notifyListeners(SWT.Paint, paint);
				paint.gc.dispose();
				// Any tracked Font counts, and tracking starts just before the canvas is created,
				// so a font from creating or painting the header fails the check.
				boolean font = Arrays.stream(display.getDeviceData().objects).anyMatch(Font.class::isInstance);
				// Disposing the shell must also dispose the image set on thumbnail "b".
				shell.dispose();
				return List.of(listeners, font, image.isDisposed());
			} finally {
				display.setTracking(false);
			}
		});
		// Expected: no paint listeners left, no font, and the image disposed.
		assertEquals(List.of(0, false, true), left);
	}

	@Test
	@Order(7)
	void aReopenedViewRestoresTheCurrentProject() throws Exception {
		IProject alpha = ResourcesPlugin.getWorkspace().getRoot().getProject("Alpha");
		ProjectNavigator view = view();
		// The view still shows Alpha, the project chosen in the earlier tests.
		assertEquals(alpha, call(view::getProject));
		run(() -> {
			page().hideView(view);
			// Clearing the current project while the view is hidden means the reopened view must
			// restore Alpha itself and make it current again.
			WorkbenchHelper.getInstance().setCurrentProject((IProject) null);
		});
		ProjectNavigator again = view();
		waitFor("Alpha's screens again", () -> labels(again).equals(List.of("Main", "Settings", "Screen", "New Screen")));
		assertEquals(alpha, WorkbenchHelper.getInstance().getCurrentProject());

		// the closed view no longer hears the editors' activations
		List<IStatus> logged = new ArrayList<>();
		// A closed view still listening to editor activations would be expected to log errors; an
		// empty log shows it stopped listening.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			run(() -> page().activate(editor("Main")));
			run(() -> page().activate(editor("Settings")));
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(), logged);
	}

	static ProjectNavigator view() throws Exception {
		// showView opens or activates the view and returns it, a new instance after hideView.
		return call(() -> (ProjectNavigator) page().showView(ProjectNavigator.ID));
	}

	static NavigatorView screens(ProjectNavigator view) {
		return view.getNavigator("Screens");
	}

	static Combo combo(ProjectNavigator view) throws Exception {
		// The combo is the private field projectSelector, so it is read by reflection.
		Field field = ProjectNavigator.class.getDeclaredField("projectSelector");
		field.setAccessible(true);
		return (Combo) field.get(view);
	}

	static void choose(ProjectNavigator view, String project) throws Exception {
		run(() -> {
			Combo combo = combo(view);
			// select does not fire a Selection event, so one is sent by hand, as a user's choice
			// would send it.
			combo.select(combo.indexOf(project));
			combo.notifyListeners(SWT.Selection, new Event());
		});
	}

	static List<String> labels(ProjectNavigator view) {
		List<String> labels = new ArrayList<>();
		for (IThumbnail thumbnail : view.getThumbnails()) labels.add(thumbnail.getLabel());
		return labels;
	}

	static List<String> selected(ProjectNavigator view) {
		List<String> labels = new ArrayList<>();
		for (IThumbnail thumbnail : view.getThumbnails()) if (thumbnail.isSelected()) labels.add(thumbnail.getLabel());
		return labels;
	}

	/** A double-click on the thumbnail's canvas, as SWT reports it: mouse down, then double-click. */
	static void doubleClick(ProjectNavigator view, String label) throws Exception {
		run(() -> {
			for (IThumbnail thumbnail : view.getThumbnails()) {
				if (label.equals(thumbnail.getLabel())) {
					Event event = new Event();
					// Button 1 is the primary button; the thumbnail's first child is the canvas
					// that takes its mouse events.
					event.button = 1;
					((Composite) thumbnail).getChildren()[0].notifyListeners(SWT.MouseDown, event);
					((Composite) thumbnail).getChildren()[0].notifyListeners(SWT.MouseDoubleClick, event);
					return;
				}
			}
			fail("no thumbnail " + label);
		});
	}

	static IEditorPart editor(String name) {
		for (IEditorReference reference : page().getEditorReferences()) {
			// Passing true restores an editor that has a reference but is not yet created.
			if (name.equals(reference.getName())) return reference.getEditor(true);
		}
		throw new AssertionError("no editor " + name);
	}

	/** Makes a project in one workspace operation; a UIML project gets the nature and a master document with these screens. */
	static IProject project(String name, boolean uiml, String... screens) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// One workspace operation, so resource listeners see the project, its nature and
		// master.uiml in one change.
		ResourcesPlugin.getWorkspace().run(monitor -> {
			project.create(null);
			project.open(null);
			if (uiml) {
				IProjectDescription description = project.getDescription();
				// Replaces any natures the new project has with the UIML nature only.
				description.setNatureIds(new String[] { NATURE });
				project.setDescription(description, null);
				StringBuilder master = new StringBuilder("<uiml><interface><structure>");
				// Each screen becomes a part with id and alias equal to its name and class
				// G:TopContainer; the names go in as they are, so they must not contain quotes or
				// angle brackets.
				for (String screen : screens) master.append("<part id=\"" + screen + "\" alias=\"" + screen + "\" class=\"G:TopContainer\"/>");
				master.append("</structure></interface></uiml>");
				project.getFile("master.uiml").create(new ByteArrayInputStream(master.toString().getBytes(StandardCharsets.UTF_8)), true, null);
			}
		}, null);
		return project;
	}
}
