/*
 * Keeps one shared helper that tracks the Eclipse project the tool is working on, finds files
 * inside it and runs resource changes as workspace jobs. State lives in currentProject, three
 * helpers created on first use and a listener list. setCurrentProject unloads the old project's
 * documents, then fires a close event and a selection event, in that order. Per-element JPG images
 * live in the project's resources folder and are named after the element's handle. The workspace
 * reports pre-delete and post-build changes here, and they are passed on to listeners as
 * WorkbenchHelperEvents.
 */
package com.soltano.core.util.workbench;

import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.core.util.workbench.jobs.CloseAllEditorsJob;
import com.soltano.core.util.workbench.jobs.CreateFolderJob;
import com.soltano.core.util.workbench.jobs.CreateImageJob;
import com.soltano.core.util.workbench.jobs.DeleteResourceJob;
import com.soltano.core.util.workbench.jobs.RefreshWorkspaceJob;
import com.soltano.core.util.workbench.jobs.RenameResourceJob;
import com.soltano.core.util.workbench.jobs.RestoreFromBackupJob;
import com.soltano.core.util.workbench.jobs.SaveAllEditorsJob;
import com.soltano.core.util.workbench.jobs.SaveBackupJob;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.xscenario.Task;
import com.soltano.rapid.RProcess;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides operations for accessing file resources.
 */
public class WorkbenchHelper implements IWorkbenchListener, IResourceChangeListener {
	/**
	 * Folder names are relative to the project root. getFolder resolves them and creates the
	 * folder on first use.
	 */
	public static final String FOLDER_NAME_STYLE = "style"; //$NON-NLS-1$
	public static final String FOLDER_NAME_RESOURCE = "resources"; //$NON-NLS-1$
	public static final String FOLDER_NAME_IMAGE = "images"; //$NON-NLS-1$
	public static final String FOLDER_NAME_TEMP = "temp"; //$NON-NLS-1$
	public static final String FOLDER_NAME_BACKUP = "backup"; //$NON-NLS-1$
	public static final String FOLDER_NAME_SCRIPTS = "scripts"; //$NON-NLS-1$
	public static final String FOLDER_NAME_XSD = "xsd"; //$NON-NLS-1$
	public static final String FOLDER_NAME_LIBRARY = "library"; //$NON-NLS-1$

	/**
	 * Both files sit directly in the project root. They are read through getUIMLProjectResource
	 * and getMasterDocumentResource.
	 */
	public static final String FILE_NAME_PROJECT = "project.xml"; //$NON-NLS-1$
	public static final String FILE_NAME_MASTER = "master.uiml"; //$NON-NLS-1$

	public static final String EXTENSION_UIML = "uiml"; //$NON-NLS-1$
	public static final String EXTENSION_STYLE = "suiml"; //$NON-NLS-1$
	public static final String EXTENSION_JPG = "jpg"; //$NON-NLS-1$
	public static final String EXTENSION_PNG = "png"; //$NON-NLS-1$
	public static final String EXTENSION_BMP = "bmp"; //$NON-NLS-1$
	public static final String EXTENSION_BACKUP = "bak"; //$NON-NLS-1$
	public static final String EXTENSION_RAPID_PROCESS = "rproc"; //$NON-NLS-1$
	public static final String EXTENSION_RAPID_SIMPLE_PROCESS = "sproc"; //$NON-NLS-1$
	public static final String EXTENSION_RAPID_PACKAGE = "rpack"; //$NON-NLS-1$
	public static final String EXTENSION_XSD = "xsd"; //$NON-NLS-1$
	
	public static final String PREFIX_PROCESS = "[PROCESS]"; //$NON-NLS-1$

	/**
	 * Created on the first getInstance call and reused after that, so the workspace listener is
	 * registered only once.
	 */
	private static WorkbenchHelper instance = null;

	/**
	 * Stays null until a project is selected. handleResourceDelta sets it back to null when the
	 * selected project is removed from the workspace.
	 */
	private IProject currentProject = null;
	private DocHelper docHelper = null;
	private ECoreHelper eCoreHelper = null;
	private InventoryHelper inventoryHelper = null;
	
	/**
	 * Holds listeners under the IWorkbenchHelperListener class key; fireEvent reads them back
	 * under that same key.
	 */
	protected EventListenerList listeners = new EventListenerList();
	
	public static WorkbenchHelper getInstance() {
		if (instance == null)
			instance = new WorkbenchHelper();
		
		return instance;
	}

	/**
	 * Constructor. Registers with the workspace as a resource change listener.
	 */
	private WorkbenchHelper() {
		super();

		// The mask lets only PRE_DELETE and POST_BUILD events reach resourceChanged.
		// HandleResourceChangeJob handles exactly those two types.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_BUILD);
	}

	public IProject getCurrentProject() {
		return getCurrentProject(false);
	}

	/**
	 * With selectFirstIfNone set and nothing selected, the first workspace project is selected,
	 * which fires the usual close and selection events. An empty workspace still returns null.
	 */
	public IProject getCurrentProject(boolean selectFirstIfNone) {
		if (currentProject == null && selectFirstIfNone) {
			IProject[] projects = getProjects();
			if (projects.length > 0) {
				setCurrentProject(projects[0]);
			}
		}
		
		return currentProject;
	}
	
	public void setCurrentProject(String projectName) {
		setCurrentProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
	}
	
	public void setCurrentProject(IProject project) {
		// Switching to a different project first unloads the old one and closes its editors. If
		// unloadProject reports failure, project is reset to the old one, so both events still
		// fire but name the same project. Passing null, or the same project, skips unloading.
		if (currentProject != null && project != null && !currentProject.equals(project)) {
			if (!unloadProject(currentProject, true, true))
				project = currentProject;
		}
		
		WorkbenchHelperEvent close = new WorkbenchHelperEvent(this);
		WorkbenchHelperEvent open = new WorkbenchHelperEvent(this);
		
		close.type = WorkbenchHelperEvent.TYPE_CLOSED;
		close.project = currentProject;
		
		open.type = WorkbenchHelperEvent.TYPE_SELECTION;
		open.project = project;

		// The close event fires before the field changes, so a listener calling getCurrentProject
		// during it still gets the old project.
		fireEvent(close);
		currentProject = project;
		fireEvent(open);
	}
	
	/**
	 * Does an exact, case-sensitive name match and returns null when nothing matches.
	 * setCurrentProject(String), by contrast, builds a handle whether or not the project exists.
	 */
	public IProject getProject(String name) {
		IProject project = null;
		IProject[] projects = getProjects();
		for (int i = 0; i < projects.length; i++) {
			IProject p = projects[i];
			if (p.getName().equals(name)) {
				project = p;
				break;
			}
		}
		
		return project;
	}

	public IProject[] getProjects() {
		return getProjects(null);
	}

	/**
	 * A null natureId returns every project. With a filter, a project whose hasNature call throws
	 * CoreException is left out; Eclipse throws this for closed projects.
	 */
	public IProject[] getProjects(String natureId) {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		
		if (natureId != null) {
			List list = new ArrayList();			
			for (IProject project : projects) {
				try {
					if (project.hasNature(natureId)) {
						list.add(project);
					}
				} catch (CoreException e) {
				}
			}			
			// The raw list is copied into an array sized to the matches, so an empty match gives
			// an empty array, not null.
			projects = (IProject[]) list.toArray(new IProject[list.size()]);
		}
		
		return projects;
	}
	
	/**
	 * Returns the image stored for the given part, or null if there is none.
	 */
	public Image getImageFor(Part part) {
		return getImageFor(part.getHandle().toString());
	}

	public Image getImageFor(Model model) {
		return getImageFor(model.getHandle().toString());
	}

	public Image getImageFor(Task task) {
		return getImageFor(task.getHandle().toString());
	}

	public Image getImageFor(RProcess process) {
		return getImageFor(process.getMetaData().getHandle());
	}

	public Image getImageFor(IPath path) {
		// Reduces a path to its bare file name. For example, /proj/forms/login.uiml becomes login,
		// the same key used for handles.
		String handle = ((IPath)path.clone()).removeFileExtension().lastSegment();
		return getImageFor(handle);
	}
	
	public Image getImageFor(String handle) {
		Image image = null;
		
		try {
			// Any extension on the handle is swapped for jpg, so login.uiml maps to
			// resources/login.jpg in the current project. When the file exists, a new SWT Image is
			// loaded from its filesystem location; otherwise the result is null.
			IFile file = getResourceFolder(getCurrentProject()).getFile(Path.fromOSString(handle).removeFileExtension().addFileExtension(EXTENSION_JPG).toOSString());
			if (file.exists()) {
				String location = file.getLocation().toString();
				Display display = Display.getDefault();
				image = new Image(display, location);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return image;
	}
	
	public Image getImageFor(String handle, IProject project) {
		Image image = null;
		
		try {
			// Same lookup as the current-project form, but against the given project's resources
			// folder.
			IFile file = getResourceFolder(project).getFile(Path.fromOSString(handle).removeFileExtension().addFileExtension(EXTENSION_JPG).toOSString());
			if (file.exists()) {
				String location = file.getLocation().toString();
				Display display = Display.getDefault();
				image = new Image(display, location);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return image;
	}
	
	public void saveImageFor(Part part, Image image) {
		saveImageFor(part.getHandle().toString(), image);
	}
	
	public void saveImageFor(Model model, Image image) {
		saveImageFor(model.getHandle().toString(), image);
	}
	
	public void saveImageFor(Task task, Image image) {
		saveImageFor(task.getHandle().toString(), image);
	}
	
	public void saveImageFor(RProcess process, Image image) {
		saveImageFor(process.getMetaData().getHandle(), image);
	}
	
	public void saveImageFor(IPath path, Image image) {
		String handle = ((IPath)path.clone()).removeFileExtension().lastSegment();
		saveImageFor(handle, image);
	}
	
	/**
	 * The image file is named from the handle, as in getImageFor. CreateImageJob gets the
	 * filesystem location, not the IFile, and the folder is refreshed afterwards so the workspace
	 * catches up with what is on disk there.
	 */
	public void saveImageFor(String handle, Image image) {
		try {
			IProject currentProject = getCurrentProject();
			IFolder container = getResourceFolder(currentProject);
			IFile file = container.getFile(Path.fromOSString(handle).removeFileExtension().addFileExtension(EXTENSION_JPG));
			IPath location = file.getLocation();
			
			currentProject.getWorkspace().run(new CreateImageJob(location, image), new NullProgressMonitor());

			refresh(container);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteImageFor(IPath path) {
		String handle = ((IPath)path.clone()).removeFileExtension().lastSegment();
		deleteImageFor(handle);
	}

	public void deleteImageFor(Part part) {
		deleteImageFor(part.getHandle().toString());
	}
	
	public void deleteImageFor(Model model) {
		deleteImageFor(model.getHandle().toString());
	}
	
	public void deleteImageFor(Task task) {
		deleteImageFor(task.getHandle().toString());
	}
	
	public void deleteImageFor(RProcess process) {
		deleteImageFor(process.getMetaData().getHandle());
	}
	
	public void deleteImageFor(String handle) {
		try {
			IProject currentProject = getCurrentProject();
			// The name is built the same way as in saveImageFor. The file is not checked for
			// existence first, and no refresh follows.
			IFile file = getResourceFolder(currentProject).getFile(Path.fromOSString(handle).removeFileExtension().addFileExtension(EXTENSION_JPG));
			currentProject.getWorkspace().run(new DeleteResourceJob(file), new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(IFile file) {
		try {
			IProject project = file.getProject();
			// The delete runs through the owning project's workspace. A CoreException is printed
			// and not passed on.
			project.getWorkspace().run(new DeleteResourceJob(file), new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file sits directly under the project rather than in a folder, or when
	 * the job throws.
	 */
	public IFile rename(IFile file, String newName) {
		IFile newFile = null;
		try {
			IProject project = file.getProject();
			IWorkspace workspace = project.getWorkspace();
			IContainer container = file.getParent();
			if (container instanceof IFolder) {
				IFolder folder = (IFolder) container;
				IPath newPath = folder.getFile(newName).getFullPath();
				String extension = file.getFileExtension();
				// The original extension is kept: renaming a.uiml to report.txt gives report.uiml.
				newPath = newPath.removeFileExtension().addFileExtension(extension);
				workspace.run(new RenameResourceJob(file, newPath), new NullProgressMonitor());
				// The returned handle is built from the new path, so callers get the renamed file,
				// not the stale one.
				newFile = folder.getFile(newPath.lastSegment());
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return newFile;
	}

	public IFile getFileFor(UIMLElement element) {
		return getFileFor(element.getDocument());
	}
	
	public IFile getFileFor(UIMLDocument document) {
		return getFileFor(document.getPath());
	}

	public IFile getFileFor(EObject object) {
		return getFileFor(object.eResource());
	}
	
	public IFile getFileFor(Resource resource) {
		return getFileFor(resource.getURI().toFileString());
	}
	
	/**
	 * Turns an absolute OS path into a file of the current project. For example, project location
	 * /ws/proj and path /ws/proj/forms/a.uiml share 3 leading segments; removing them leaves
	 * forms/a.uiml.
	 */
	public IFile getFileFor(String osPath) {
		IPath resPath = Path.fromOSString(osPath);
		IProject project = getCurrentProject();
		IPath pjLocation = project.getLocation();
		int matching = resPath.matchingFirstSegments(pjLocation);
		// The device is cleared so that a Windows drive letter does not stay on the relative path.
		resPath = resPath.removeFirstSegments(matching).setDevice(null);
		return project.getFile(resPath);
	}
	
	/**
	 * Derives the project name from the folder holding the project file. For example,
	 * /ws/proj/project.xml loses its extension and last segment and gives proj.
	 */
	public IProject asIProject(UIMLProject uimlProject) {
		String path = uimlProject.getPath();
		IPath iPath = Path.fromOSString(path).removeFileExtension().removeLastSegments(1);
		String name = iPath.lastSegment();

		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	public UIMLDocument getMasterDocument(IProject project) {
		UIMLDocument document = null;
		
		// Returns null for a null project or a missing master.uiml; otherwise DocHelper supplies
		// the document.
		if (project != null) {
			IFile file = getMasterDocumentResource(project);
			if (file.exists()) {
				DocHelper docHelper = getDocHelper();
				document = docHelper.getDocument(file);
			}
		}

		return document;
	}

	public UIMLProject getCurrentUIMLProject() {
		return getUIMLProject(getCurrentProject());
	}
	
	public UIMLProject getUIMLProject(IProject project) {
		UIMLProject muimlProject = null;
		
		if (project != null) {
			IFile file = getUIMLProjectResource(project);
			DocHelper docHelper = getDocHelper();
			// When project.xml is missing, a UIMLProject is created through DocHelper, so a
			// non-null project never gives a null result here.
			if (file.exists()) {
				muimlProject = docHelper.getUIMLProject(file);
			}
			else {
				muimlProject = docHelper.createUIMLProject(project);
			}
		}
		
		return muimlProject;
	}	
	
	public IFile getMasterDocumentResource(IProject project) {
		return project.getFile(WorkbenchHelper.FILE_NAME_MASTER);
	}

	public IFile getUIMLProjectResource(IProject project) {
		return project.getFile(WorkbenchHelper.FILE_NAME_PROJECT);
	}
	
	public void backup(byte[] content, String filePath) {
		SaveBackupJob job = new SaveBackupJob(content, filePath);
		
		try {
			ResourcesPlugin.getWorkspace().run(job, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public void restore(byte[] content, IFile targetFile) {
		RestoreFromBackupJob job = new RestoreFromBackupJob(content, targetFile);
		
		try {
			ResourcesPlugin.getWorkspace().run(job, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	public IFolder getResourceFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_RESOURCE);
	}
	
	public IFolder getStyleFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_STYLE);
	}
	
	public IFolder getImageFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_IMAGE);
	}
	
	public IFolder getBackupFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_BACKUP);
	}

	public IFolder getScriptsFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_SCRIPTS);
	}
	
	public IFolder getXSDFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_XSD);
	}
	
	public IFolder getLibraryFolder(IProject project) throws CoreException {
		return getFolder(project, FOLDER_NAME_LIBRARY);
	}

	/**
	 * A CoreException from creating the folder is ignored, so the returned handle may not exist.
	 * Callers such as getImageFor check exists() on the files inside it.
	 */
	protected IFolder getFolder(IProject project, String path) throws CoreException {
		IFolder folder = project.getFolder(path);
		if (!folder.exists()) {
			IWorkspace workspace = project.getWorkspace();
			CreateFolderJob job = new CreateFolderJob(folder);

			try {
				workspace.run(job, new NullProgressMonitor());
			} catch (CoreException e) {
			}
		}

		return folder;
	}

	public IEditorPart getActiveEditor() {
		IEditorPart editor = null;

		// Each step can be null: there is no active window off the UI thread, and a window may
		// have no page or no editor. Any of these gives a null result.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				editor = page.getActiveEditor();
			}
		}

		return editor;
	}

	public boolean closeAllEditors(boolean save) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		CloseAllEditorsJob job = new CloseAllEditorsJob(save);
		// syncExec runs the job on the UI thread and blocks until it finishes, so the result can
		// be read right after. This also lets the method be called from other threads.
		display.syncExec(job);

		return job.getResult();
	}

	public boolean saveAllEditors() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		SaveAllEditorsJob job = new SaveAllEditorsJob();
		// Uses the same blocking UI-thread pattern as closeAllEditors.
		display.syncExec(job);

		return job.getResult();
	}
	
	public String getCurrentBase() {
		// The master document may be null when master.uiml is missing; it is passed to DocHelper
		// unchanged.
		UIMLDocument resource = getMasterDocument(getCurrentProject());
		return getDocHelper().getBase(resource);
	}

	public DocHelper getDocHelper() {
		// Each helper is created once per singleton and shared by every caller through its getter.
		if (docHelper == null)
			docHelper = new DocHelper();
		
		return docHelper;
	}

	public ECoreHelper getECoreHelper() {
		if (eCoreHelper == null)
			eCoreHelper = new ECoreHelper();
		
		return eCoreHelper;
	}

	public InventoryHelper getInventoryHelper() {
		if (inventoryHelper == null)
			inventoryHelper = new InventoryHelper();

		return inventoryHelper;
	}
	
	public boolean unloadProject(IProject project, boolean silent, boolean closeEditors) {
		// When closeEditors is false, unloading always goes ahead. Otherwise the result of closing
		// the editors decides it, and silent is passed as that call's save argument.
		boolean unloaded = closeEditors ? closeAllEditors(silent) : true;
		
		if (unloaded) {
			try {
				DocHelper docHelper = getDocHelper();
				IFile file = getMasterDocumentResource(project);
				if (file.exists()) {
					// Unloads in this order: master document, style documents, then the project
					// file.
					docHelper.unloadDocument(file);
				}
				
				// getStyleFolder creates a missing style folder, so the exists check mostly
				// matters when that creation fails.
				IFolder styleFolder = getStyleFolder(project);
				if (styleFolder.exists()) {
					IResource[] children = styleFolder.members();
					
					for (int i = 0; i < children.length; i++) {
						IResource resource = children[i];
						// Only files directly inside the style folder are unloaded; subfolders are
						// not visited.
						if (resource instanceof IFile)
							docHelper.unloadDocument((IFile)resource);
					}
				}
				
				file = getUIMLProjectResource(project);
				if (file.exists()) {
					docHelper.unloadProject(file);					
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}			
		}
		
		// The result reflects only the editor step; a CoreException during unloading still returns
		// true.
		return unloaded;
	}

	public void refreshProject(IProject project) {
		// Clearing first makes the second call skip unloadProject, so listeners get close and
		// selection events but no documents are unloaded.
		setCurrentProject((IProject)null);
		setCurrentProject(project);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
	 */
	public void postShutdown(IWorkbench workbench) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Tells listeners the current project is closing, without clearing the field. Returning
		// true never vetoes the shutdown.
		WorkbenchHelperEvent event = new WorkbenchHelperEvent(this);
		event.type = WorkbenchHelperEvent.TYPE_CLOSED;
		event.project = currentProject;
		fireEvent(event);

		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {		
		HandleResourceChangeJob job = new HandleResourceChangeJob(event);
		
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProject project = getCurrentProject();
			
			// PRE_DELETE is handled at once, inside the notification, before the project goes
			// away. POST_BUILD deltas run through workspace.run with the current project as the
			// scheduling rule.
			if (event.getType() == IResourceChangeEvent.PRE_DELETE)
				job.run(new NullProgressMonitor());
			else
				workspace.run(job, project, IResource.NONE, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	protected void handleResourceDelta(IResourceDelta delta) {
		IResource resource = delta.getResource();

		// Only project deltas produce events. The root delta is only used to reach its direct
		// children, so folder and file deltas are never looked at.
		if (resource instanceof IProject) {
			WorkbenchHelperEvent event = new WorkbenchHelperEvent(this);
			
			event.project = (IProject)resource;
			
			switch (delta.getKind()) {
				case IResourceDelta.ADDED:
					event.type = WorkbenchHelperEvent.TYPE_ADDITION;
					break;
				case IResourceDelta.REMOVED:
					event.type = WorkbenchHelperEvent.TYPE_REMOVAL;
					// Clears the selection directly, without a close event, because the project no
					// longer exists.
					if (currentProject != null && currentProject.equals(resource))
						currentProject = null;
					break;
				case IResourceDelta.CHANGED:
					// Opening or closing a project is a change with the OPEN flag.
					if ((delta.getFlags() & IResourceDelta.OPEN) != 0)
						event.type = WorkbenchHelperEvent.TYPE_SELECTION;
					break;
			}
				
			// Only project additions, removals and open/close changes reach listeners.
			if (event.type != WorkbenchHelperEvent.TYPE_UNKNOWN) {
				fireEvent(event);
			}
		}
		else if (resource instanceof IWorkspaceRoot) {
			WorkbenchHelperEvent event = new WorkbenchHelperEvent(this);

			// The root event is never fired; the method returns once each affected child has been
			// handled.
			if (delta.getKind() == IResourceDelta.CHANGED) {
				event.type = WorkbenchHelperEvent.TYPE_CHANGE;
				IResourceDelta[] children = delta.getAffectedChildren();
				for (int i = 0; i < children.length; i++) {
					handleResourceDelta(children[i]);
				}
				return;
			}
		}
	}
	
	public void addListener(IWorkbenchHelperListener listener) {
		listeners.add(IWorkbenchHelperListener.class, listener);
	}

	public void removeListener(IWorkbenchHelperListener listener) {
		listeners.remove(IWorkbenchHelperListener.class, listener);
	}
	
	public void fireEvent(WorkbenchHelperEvent event) {
		// getListeners returns a fresh array, so listeners added or removed during dispatch do not
		// change the current round.
		IWorkbenchHelperListener[] ll = listeners.getListeners(
	            IWorkbenchHelperListener.class);
		   for (int i = 0; i < ll.length; i++) {
			   ll[i].projectChangeOccurred(event);
		   }
	}
	
	public void refresh(IResource resource) {
		try {
			// Used by saveImageFor after writing an image, so the workspace matches what is on
			// disk.
			RefreshWorkspaceJob job = new RefreshWorkspaceJob(resource);
			ResourcesPlugin.getWorkspace().run(job, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds one resource change event and handles it by type, either inline or inside
	 * workspace.run.
	 */
	private class HandleResourceChangeJob implements IWorkspaceRunnable {
		private IResourceChangeEvent event = null;
		
		public HandleResourceChangeJob(IResourceChangeEvent event) {
			this.event = event;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.resources.IWorkspaceRunnable#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) {
			int type = event.getType();

			if (type == IResourceChangeEvent.POST_BUILD) {
				IResourceDelta delta = event.getDelta();
				// The root delta goes to handleResourceDelta, which walks its project children.
				WorkbenchHelper.this.handleResourceDelta(delta);
			}
			else if (type == IResourceChangeEvent.PRE_DELETE) {
				IResource resource = event.getResource();
				if (resource instanceof IProject) {
					// The project about to be deleted is unloaded with its editors closed and
					// silent set to false; the result is ignored, so deletion is never blocked.
					WorkbenchHelper.this.unloadProject((IProject)resource, false, true);
				}
			}
		}
	}

}
