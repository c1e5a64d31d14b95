/*
 * Keeps a per-name cache of scenario models for the workbench's current project and loads,
 * creates, saves, renames, duplicates and deletes the matching ".xsc" files in that project's
 * "scenarios" folder. Lookups check the cache first and parse the file only on a miss, so each
 * name maps to one model until the project changes and the cache is replaced. Other methods take
 * an explicit project instead and neither read nor fill the cache. Changes go out to two listener
 * lists: scenario add/remove/change events, and changes of the single active document.
 */
package com.soltano.core.util.scenario;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.xscenario.Scenario;
import com.soltano.dom.xscenario.XScenario;
import com.soltano.dom.xscenario.XScenarioDocument;
import com.soltano.dom.xscenario.parser.XScenarioParser;
import com.soltano.dom.xscenario.serializer.XScenarioXMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ScenarioManager {

	/**
	 * Project-relative name of the folder that holds the ".xsc" files; it is created on demand
	 * when missing.
	 */
	public static final String SCENARIO_FOLDER = "scenarios";

	private static ScenarioManager instance = null;

	/**
	 * Cache from scenario name (file name without ".xsc") to its model. It is replaced, not
	 * cleared, on a project change.
	 */
	private Map<String, ScenarioModelWithRoles> mapping = new HashMap<String, ScenarioModelWithRoles>();

	private final List<ScenarioManagerListener> listeners = new LinkedList<ScenarioManagerListener>();
	private final List<ActiveDocumentListener> activeDocumentListeners = new LinkedList<ActiveDocumentListener>();

	/**
	 * The document other parts treat as current; it is only set through setActiveDocument or reset
	 * on a project change.
	 */
	private ScenarioModelWithRoles activeDocument;

	private ScenarioManager() {
		// A project switch drops the cache and the active document without notifying any listener,
		// so later lookups re-parse files from the new project.
		WorkbenchHelper.getInstance().addListener(new IWorkbenchHelperListener() {

			@Override
			public void projectChangeOccurred(final WorkbenchHelperEvent currentEvent) {
				activeDocument = null;
				mapping = new HashMap<String, ScenarioModelWithRoles>();
			}
		});
	}

	/**
	 * Lazily creates the single instance, whose constructor registers the project-change hook.
	 */
	public static ScenarioManager getInstance() {
		if (instance == null) {
			instance = new ScenarioManager();
		}
		return instance;
	}

	/**
	 * Returns the cached model for the name, or parses "<name>.xsc" from the current project's
	 * folder on a miss. It returns null when there is no project, the file is missing, or parsing
	 * throws. A null name is only looked up in the cache.
	 */
	public ScenarioModelWithRoles getDocument(final String name) {
		ScenarioModelWithRoles scenarioModel = mapping.get(name);

		if (scenarioModel == null && name != null) {
			try {
				IFolder folder = getScenarioFolder();

				if (folder == null) {
					return null;
				}

				IFile scenarioFile = folder.getFile(name + ".xsc");
				if (!scenarioFile.exists()) {
					return null;
				}
				XScenarioParser parser = new XScenarioParser();
				URI path = folder.getProject().getWorkspace().getRoot().getLocationURI();
				// Concatenates the workspace root URI string with the workspace-relative full
				// path. For name "demo" in project "p", the path ends in "/p/scenarios/demo.xsc".
				String absoluteFilePath = path.toString() + scenarioFile.getFullPath().toOSString();

				XScenarioDocument document = parser.parse(absoluteFilePath, null, null);

				XScenario xscenario = document.getXScenario();
				if (xscenario != null) {
					// The active scenario is preferred; without one, the whole document is
					// wrapped, and that constructor creates any missing elements.
					Scenario scenario = xscenario.getActiveScenario();

					if (scenario != null) {
						scenarioModel = new ScenarioModelWithRoles(scenario);
						mapping.put(name, scenarioModel);
						return scenarioModel;
					}
				}
				scenarioModel = new ScenarioModelWithRoles(document);
				mapping.put(name, scenarioModel);

			} catch (CoreException e) {

				e.printStackTrace();
			} catch (ModelException e) {

				e.printStackTrace();
			}
		}

		return scenarioModel;
	}

	/**
	 * Names have ".xsc" removed wherever it appears, so "a.xsc.bak" is listed as "a.bak". With no
	 * current project the list is empty.
	 */
	public List<String> getAvailableScenarios() throws CoreException {
		List<String> scenarios = new Vector<String>();

		IFolder folder = getScenarioFolder();

		if (folder == null) {
			return new Vector<String>();
		}

		for (IResource resource : folder.members()) {

			if (resource instanceof IFile) {
				String name = ((IFile) resource).getName();
				if (name.contains(".xsc")) {
					scenarios.add(name.replace(".xsc", ""));
				}
			}
		}
		return scenarios;
	}

	/**
	 * Returns null only when there is no current project. Otherwise it returns the folder handle,
	 * which still may not exist if creation was skipped because the workspace tree was locked.
	 */
	private IFolder getScenarioFolder() throws CoreException {
		IFolder folder = null;

		IProject activeProject = WorkbenchHelper.getInstance().getCurrentProject();

		if (activeProject == null) {
			return null;
		}

		folder = activeProject.getFolder(SCENARIO_FOLDER);
		if (!folder.exists()) {
			if (!activeProject.getWorkspace().isTreeLocked()) {
				folder.create(true, true, new NullProgressMonitor());
			}
		}

		return folder;
	}

	/**
	 * Saves nothing when the name is not cached, since only cached models hold edits.
	 */
	public void save(final String scenarioName) throws ModelException {
		ScenarioModelWithRoles model = mapping.get(scenarioName);

		if (model == null) {
			return;
		}

		save(model);
	}

	public void saveAll() throws ModelException {
		for (ScenarioModelWithRoles model : mapping.values()) {
			save(model);
		}

	}

	/**
	 * Writes the document back to the path it was parsed from, then fires a change event under the
	 * name found by getDocumentName.
	 */
	public void save(final ScenarioModelWithRoles model) throws ModelException {
		XScenarioDocument scenario = model.getDocument();
		if (scenario == null) {
			return;
		}

		XScenarioXMLSerializer serializer = new XScenarioXMLSerializer();
		serializer.serialize(scenario, scenario.getPath());

		fireChangeEvent(getDocumentName(model));
	}

	/**
	 * An existing file is loaded through getDocument, so it is cached and no add event fires.
	 * Otherwise the file is seeded with a bare root element, and wrapping the parsed document
	 * fills in the scenario, tasks and default behavior.
	 */
	public ScenarioModelWithRoles createDocument(final String name) throws ModelException, CoreException {
		IFolder folder = getScenarioFolder();
		IFile scenarioFile = folder.getFile(name + ".xsc");
		if (scenarioFile.exists()) {
			return getDocument(name);
		}

		InputStream newFile = new ByteArrayInputStream("<xscenario/>".getBytes());
		scenarioFile.create(newFile, true, new NullProgressMonitor());

		XScenarioParser parser = new XScenarioParser();
		URI path = folder.getProject().getWorkspace().getRoot().getLocationURI();
		String absoluteFilePath = path.toString() + scenarioFile.getFullPath().toOSString();

		XScenarioDocument scenario = parser.parse(absoluteFilePath, null, null);

		ScenarioModelWithRoles newModel = new ScenarioModelWithRoles(scenario);
		mapping.put(name, newModel);
		fireAddEvent(name);
		return newModel;
	}

	/**
	 * Reads the file for the given project without using or updating the cache. It picks the
	 * scenario whose name matches the file name, not the active one, and returns null if the file
	 * is missing or cannot be read.
	 */
	public ScenarioModelWithRoles getDocument(final IProject project, final String name) {
		XScenarioDocument scenarioDocument = null;
		try {
			IFolder folder = getScenarioFolder(project);
			IFile scenarioFile = folder.getFile(name + ".xsc");
			if (!scenarioFile.exists()) {
				return null;
			}

			XScenarioParser parser = new XScenarioParser();
			URI path = folder.getProject().getWorkspace().getRoot().getLocationURI();
			String absoluteFilePath = path.toString() + scenarioFile.getFullPath().toOSString();

			scenarioDocument = parser.parse(absoluteFilePath, null, null);

			XScenario xscenario = scenarioDocument.getXScenario();
			if (xscenario != null) {
				Scenario scenario = xscenario.getScenario(name);

				if (scenario != null) {
					return new ScenarioModelWithRoles(scenario);
				}
			}

		} catch (CoreException e) {

			e.printStackTrace();
			return null;
		} catch (ModelException e) {

			e.printStackTrace();
			return null;
		}

		// When the file has no scenario of that name, the whole document is wrapped instead, which
		// adds any missing elements to the in-memory document.
		return new ScenarioModelWithRoles(scenarioDocument);
	}

	/**
	 * Works like the no-argument variant but on the given project, and it has no null-project
	 * check.
	 */
	public List<String> getAvailableScenarios(final IProject project) throws CoreException {
		List<String> scenarios = new Vector<String>();

		IFolder folder = getScenarioFolder(project);

		for (IResource resource : folder.members()) {

			if (resource instanceof IFile) {
				String name = ((IFile) resource).getName();
				if (name.contains(".xsc")) {
					scenarios.add(name.replace(".xsc", ""));
				}
			}
		}
		return scenarios;
	}

	public IFolder getScenarioFolder(final IProject project) throws CoreException {
		IFolder folder;
		folder = project.getFolder(SCENARIO_FOLDER);
		if (!folder.exists()) {
			if (!project.getWorkspace().isTreeLocked()) {
				folder.create(true, true, new NullProgressMonitor());
			}
		}

		return folder;
	}

	public void addListener(final ScenarioManagerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final ScenarioManagerListener listener) {
		listeners.remove(listener);
	}

	public void addActiveDocumentListener(final ActiveDocumentListener activeDocumentListener) {
		activeDocumentListeners.add(activeDocumentListener);
	}

	public void removeActiveDocumentListener(final ActiveDocumentListener activeDocumentListener) {
		activeDocumentListeners.remove(activeDocumentListener);
	}

	/**
	 * The indexed loop reads the live size on each pass, so a listener added during notification
	 * is also called.
	 */
	private void fireAddEvent(final String documentName) {
		final ScenarioManagerEvent event = new ScenarioManagerEvent(ScenarioManagerEvent.EventType.ADD, documentName);
		for (int i = 0; i < listeners.size(); i++) {

			listeners.get(i).scenarioAdded(event);
		}
	}

	private void fireRemoveEvent(final String documentName) {
		final ScenarioManagerEvent event = new ScenarioManagerEvent(ScenarioManagerEvent.EventType.DELETE, documentName);
		for (final ScenarioManagerListener listener : listeners) {
			listener.scenarioRemoved(event);
		}
	}

	private void fireChangeEvent(final String documentName) {
		final ScenarioManagerEvent event = new ScenarioManagerEvent(ScenarioManagerEvent.EventType.CHANGED, documentName);
		for (final ScenarioManagerListener listener : listeners) {
			listener.scenarioChanged(event);
		}
	}

	/**
	 * If a listener changes the listener list during notification, the resulting
	 * ConcurrentModificationException ends the loop and is not rethrown.
	 */
	private void fireDocumentChanged(final ScenarioModelWithRoles document) {
		try {
			for (final ActiveDocumentListener listener : activeDocumentListeners) {
				listener.activeDocumentChanged(document);
			}
		} catch (ConcurrentModificationException e) {
		}
	}

	/**
	 * Setting the same instance again is ignored, so listeners only hear about actual changes.
	 * Identity, not equality, decides this.
	 */
	public void setActiveDocument(final ScenarioModelWithRoles model) {
		if (this.activeDocument == model) {
			return;
		}
		this.activeDocument = model;
		fireDocumentChanged(model);
	}

	public ScenarioModelWithRoles getActiveDocument() {
		return activeDocument;
	}

	/**
	 * Whether the model was active must be read before it leaves the cache. If it was, another
	 * cached model becomes active, or null when none remain. The choice follows HashMap iteration
	 * order, so it is not predictable. A CoreException is printed and ends the method.
	 */
	public void deleteScenario(IProject project, String scenarioName) {
		try {
			boolean isActive = false;
			if (mapping.get(scenarioName) != null && mapping.get(scenarioName) == activeDocument) {
				isActive = true;
			}
			mapping.remove(scenarioName);
			IFile file = getScenarioFolder(project).getFile(scenarioName + ".xsc");
			// Forces deletion even when the file is out of sync with the file system, and keeps no
			// local history.
			file.delete(true, false, new NullProgressMonitor());

			fireRemoveEvent(scenarioName);

			if (isActive) {
				Collection<ScenarioModelWithRoles> values = mapping.values();
				if (values.isEmpty()) {
					setActiveDocument(null);
				} else {
					Iterator<ScenarioModelWithRoles> iter = values.iterator();
					if (iter.hasNext()) {
						setActiveDocument(iter.next());
					}
				}
			}

		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	public void deleteScenario(String scenarioName) {
		deleteScenario(WorkbenchHelper.getInstance().getCurrentProject(), scenarioName);
	}

	/**
	 * Finds the cache key by identity. If the model is not cached, the name comes from its path:
	 * "/ws/p/scenarios/demo.xsc" gives "demo". A path without ".xsc" throws inside the try, so
	 * null is returned.
	 */
	public String getDocumentName(ScenarioModelWithRoles model) {
		Iterator<String> iter = mapping.keySet().iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			ScenarioModelWithRoles nextModel = mapping.get(name);
			if (nextModel == model) {
				return name;
			}
		}

		try {
			String path = model.getDocument().getPath();
			path = path.substring(path.lastIndexOf(File.separator) + 1);
			path = path.substring(0, path.lastIndexOf(".xsc"));
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as the model variant, but it matches the wrapped document by identity.
	 */
	public String getDocumentName(XScenarioDocument document) {
		Iterator<String> iter = mapping.keySet().iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			ScenarioModelWithRoles nextModel = mapping.get(name);
			if (nextModel.getDocument() == document) {
				return name;
			}
		}

		try {
			String path = document.getPath();
			path = path.substring(path.lastIndexOf(File.separator) + 1);
			path = path.substring(0, path.lastIndexOf(".xsc"));
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns false and changes nothing when the target file already exists. Otherwise it creates
	 * an empty file through the workspace API, overwrites it on disk with the serialized document,
	 * and then deleteScenario removes the old file, cache entry and active status before the add
	 * event fires. The new name is not cached, so the next getDocument parses the written file.
	 */
	public boolean rename(String oldName, String newName) throws CoreException, ModelException {
		ScenarioModelWithRoles model = mapping.get(oldName);
		XScenarioDocument document = model.getDocument();

		IFolder scenarioFolder = getScenarioFolder();
		IFile file = scenarioFolder.getFile(newName + ".xsc");
		if (file.exists()) {
			return false;
		}

		InputStream newFile = new ByteArrayInputStream(new byte[0]);
		file.create(newFile, IResource.NONE, new NullProgressMonitor());

		XScenarioXMLSerializer serializer = new XScenarioXMLSerializer();

		URI path = scenarioFolder.getProject().getWorkspace().getRoot().getLocationURI();

		// Uses the root URI's path rather than its string form, so the result is a plain
		// file-system path with no scheme.
		File newScenarioFile = new File(path.getPath() + file.getFullPath().toOSString());
		serializer.serialize(document, newScenarioFile.getAbsolutePath());
		deleteScenario(oldName);
		fireAddEvent(newName);
		return true;
	}

	/**
	 * Same steps as rename but keeps the original. The copy is not cached, and only an add event
	 * is fired.
	 */
	public boolean duplicate(String oldName, String newName) throws CoreException, ModelException {
		ScenarioModelWithRoles model = mapping.get(oldName);
		XScenarioDocument document = model.getDocument();

		IFolder scenarioFolder = getScenarioFolder();
		IFile file = scenarioFolder.getFile(newName + ".xsc");
		if (file.exists()) {
			return false;
		}

		InputStream newFile = new ByteArrayInputStream(new byte[0]);
		file.create(newFile, IResource.NONE, new NullProgressMonitor());

		XScenarioXMLSerializer serializer = new XScenarioXMLSerializer();

		URI path = scenarioFolder.getProject().getWorkspace().getRoot().getLocationURI();

		File newScenarioFile = new File(path.getPath() + file.getFullPath().toOSString());
		serializer.serialize(document, newScenarioFile.getAbsolutePath());
		fireAddEvent(newName);
		return true;
	}
}
