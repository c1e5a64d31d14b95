package com.soltano.core.util.workbench;

import com.soltano.core.util.identifier.ModelNameTracker;
import com.soltano.core.util.identifier.ScreenNameTracker;
import com.soltano.core.util.workbench.jobs.CreateStyleJob;
import com.soltano.core.util.workbench.jobs.FindCallersJob;
import com.soltano.dom.INode;
import com.soltano.dom.IParser;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.Interface;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Structure;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElementFactory;
import com.soltano.dom.uiml.UIMLProject;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.dom.uiml.parser.UIMLProjectParser;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;
import com.soltano.rapid.RProcess;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.xml.sax.SAXException;

/**
 * This class provides helper functions to retrieve and manipulate UIMLDocument and UIMLProject objects.
 * It also provides methods for getting and creating various GUI widgets and attributes.
 */
public class DocHelper {
	/**
	 * These are passed to setId and the name trackers when new screens and task models are
	 * created.
	 */
	public static final String TASKMODEL_NAME = "Task Model";
	public static final String SCREEN_NAME = "Screen";
	// GUI Widget Meta (Name) Attributes
	public static final String META_NAME_SHOW_AT_STARTUP = "show at startup";
	
	/**
	 * Both caches are keyed by the file's absolute location string. An entry stays until it is
	 * unloaded or replaced by a refresh.
	 */
	private final Map<String, UIMLDocument> documents = new HashMap<String, UIMLDocument>();
	private final Map<String, UIMLProject> projects = new HashMap<String, UIMLProject>();

	/**
	 * Returns the UIMLDocument associated to the specified IFile, or null if not found
	 * 
	 * @param file The file containing the document.
	 * @return The document associated to the specified IFile.
	 */
	public UIMLDocument getDocument(IFile file) {
		return getDocument(file, false);
	}
	
	/**
	 * Returns the UIMLDocument associated to the specified IFile, or null if not found
	 * 
	 * @param file the file
	 * @param refresh whether the document should be reloaded
	 * @return the UIMLDocument associated to the specified IFile, or null if not found
	 */
	public synchronized UIMLDocument getDocument(IFile file, boolean refresh) {
		String key = file.getLocation().toString();
		UIMLDocument doc = documents.get(key);
		
		// Loads on a miss or when refresh is set. If loading throws, the previously cached
		// document, or null, is returned and the cache stays unchanged.
		if(doc == null || refresh){
			try {
				// cache document.
				UIMLProject UIML_PROJECT = 
					WorkbenchHelper.getInstance().
					getUIMLProject(file.getProject());
				// The project comes from the workbench helper, not from the projects map here.
				doc = loadDocument(key, UIML_PROJECT);
				documents.put(key, doc);
			} catch (ModelException e) {
				e.printStackTrace();
			}
		}
		
		return doc;
	}
	
	/**
	 * Loads a UIMLDocument into memory
	 * 
	 * @param absolutePath the absolute file path to the UIML document
	 * @return the loaded UIMLDocument
	 * @throws ModelException when the document cannot be loaded
	 */
	private UIMLDocument loadDocument(String absolutePath, UIMLProject project) throws ModelException {
		IParser parser = new UIMLParser();
		UIMLDocument doc = (UIMLDocument)parser.parse(absolutePath, null, project);
		doc.setProject(project);
		
		return doc;
	}
	
	/**
	 * Removes the UIMLDocument associated to the specified IFile from memory.
	 * 
	 * @param file the file containing the UIMLDocument
	 */
	public void unloadDocument(IFile file) {		
		String absolutePath = file.getLocation().toString();
		// Only this cache entry is dropped; the next load reads the file again.
		documents.remove(absolutePath);
	}
	
	/**
	 * Returns the UIMLProject stored in the specified file
	 * 
	 * @param file the project file
	 * @return the UIMLProject stored in the specified file
	 */
	public UIMLProject getUIMLProject(IFile file){
		return getProject(file, false);
	}
	
	/**
	 * Returns the UIMLProject stored in the specified file
	 * 
	 * @param file the project file
	 * @param refresh whether the project should be reloaded
	 * @return the UIMLProject stored in the specified file
	 */
	public UIMLProject getProject(IFile file, boolean refresh){
		String absolutePath = file.getLocation().toString();
		UIMLProject project = projects.get(absolutePath);
		
		// The rule is the same as for documents: a SAXException or IOException leaves the previous
		// project, or null, and the cache unchanged.
		if(project == null || refresh){
			try {
				project = loadProject(absolutePath);
				projects.put(absolutePath, project);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return project;
	}
	
	/**
	 * Loads the UIMLProject contained in the project.xml file under the specified path.
	 * 
	 * @param absolutePath the absolute path i.e. the path to the project.xml file
	 * @return the UIMLProject just loaded
	 */
	private UIMLProject loadProject(String absolutePath) throws SAXException, IOException{	
		UIMLProjectParser parser = new UIMLProjectParser();
		parser.parse(absolutePath);
		return parser.getDocument();
	}
	
	/** 
	 * Unloads the specified project
	 * 
	 * @param file the project file project.xml.
	 */
	public void unloadProject(IFile file){
		String absolutePath = file.getLocation().toString();
		projects.remove(absolutePath);
	}
	
	/**
	 * Returns the screen <code>Part</code>'s which <code>part</code> (child) belongs
	 * 
	 * @param part the parent parts (i.e. from (g:) G:TopContainer)
	 * @return the <code>Part</code>'s screen, or null if no <code>Structure</code> is reached
	 */
	public Part getScreenPart(Part part){
		// Climbs to the ancestor whose parent is the Structure and returns it. This is the part
		// itself when it sits directly under the Structure; for button, panel, screen, Structure
		// it returns the screen. Returns null if the chain ends without a Structure. Every node
		// passed on the way must be a Part, or the cast throws.
		if(part == null)
			return null;
		
		for(INode parent = part.getParent(); parent != null; parent = parent.getParent()){
			if(parent instanceof Structure) return part;
			else part = (Part)parent;
		}
		
		return null;
	}
	
	/**
	 * Returns the <code>Part</code> which represents a screen with the specified alias
	 * 
	 * @param aliasPart the alias of the screen.
	 * @return the <code>Part</code> which represents a screen with the specified alias
	 */
	public Part getScreenPart(UIMLDocument GUI_DOC, String aliasPart){
		Part screenPart = null;
		
		try {
			// get our target part.
			Structure STRUCTURE = getStructure(GUI_DOC);
			// Null when the document has no active structure or a UIMLException occurs.
			if(STRUCTURE != null)
				screenPart = STRUCTURE.getPart(aliasPart);
		} catch (UIMLException e) {
			e.printStackTrace();
		}
		
		return screenPart;
	}
	
	/**
	 * Returns the root <code>Part</code> of all the screens declared within
	 * the specified UIMLDocument (or the <code>Structure</code> that declares
	 * all the screens).
	 * 
	 * @param GUI_DOC the UIMLDocument.
	 * @return the root <code>Part</code> of all the screens declared within
	 * the specified UIMLDocument (or the <code>Structure</code> that declares
	 * all the screens).
	 */
	public List<Part> getScreenParts(UIMLDocument GUI_DOC){
		// The default is an immutable empty list, returned when there is no structure or on error,
		// so callers must not add to the result.
		List<Part> screenParts = Collections.emptyList();
	
		try {
			// get the structure.
			Structure STRUCTURE = getStructure(GUI_DOC);
			if(STRUCTURE != null)
				screenParts = STRUCTURE.getParts();
		} catch (UIMLException e) {
			e.printStackTrace();
		}
		
		return screenParts;
	}
	
	/**
	 * Creates and returns a new <code>Part</code> representing a screen.
	 * 
	 * @param project the project.
	 * @return the new Part representing a screen.
	 */
	public Part createScreen(UIMLProject project){
		// some pre-required information.
		WorkbenchHelper lookupHelper = WorkbenchHelper.getInstance();
		IProject IPROJECT = lookupHelper.asIProject(project);
		UIMLDocument GUI_DOC = lookupHelper.getMasterDocument(IPROJECT);
		ScreenNameTracker screenNameTracker = new ScreenNameTracker();
		Part newScreen = null;
		try {
			// create the screen.
			newScreen = UIMLElementFactory.createPart(getStructure(GUI_DOC));
			// set necessary attributes/elements for the new screen.
			String id = newScreen.setId(SCREEN_NAME);
			// The alias is derived by ScreenNameTracker from the id that setId returned, for this
			// project.
			String alias = screenNameTracker.getIdentifier(id, IPROJECT);
			newScreen.setAlias(alias);
			// These defaults apply to every new screen: top-level container class, 300 by 300
			// size, Form layout.
			newScreen.setPartClass("G:TopContainer");
			newScreen.setProperty("g:size", "300,300");
			newScreen.setProperty("g:layout", "Form");
		} catch (ModelException e) {
			// If a step after createPart throws, the part is still returned with only the
			// attributes set so far. It is null only when createPart itself fails.
			e.printStackTrace();
		}
		
		return newScreen;
	}
 	
	/**
	 * Creates the style <code>Part</code> in the specified style document
	 * by running a <code>CreateStyleJob</code> in the project's workspace.
	 * 
	 * @param project the project containing the style document.
	 * @param styleDoc the style document.
	 * @return the result of the job.
	 */
	public Part createStyle(UIMLProject project, UIMLDocument styleDoc){
		// params.
		String projectId = project.getId();
		WorkbenchHelper lookupHelper = WorkbenchHelper.getInstance();
		IWorkspace workspace = lookupHelper.getProject(projectId)
				.getWorkspace();
		
		// create a job and run it.
		CreateStyleJob createStyleJob = new CreateStyleJob(project, styleDoc);
		try {
			// Runs the job as one workspace operation, so resource change events are batched until
			// it ends. The result is read even after a CoreException.
			workspace.run(createStyleJob, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		return createStyleJob.getResult();
	}
	
	/**
	 * Returns the <code>Part</code> representing all the style nodes
	 * in the style file.
	 *  
 	 * @param styleFile the style document.
	 * @return the <code>Part</code> representing all the style nodes
	 * in the style file.
	 */
 	public Part getStylePart(UIMLDocument styleFile){
		// we assume the style file to have a Structure (with Part) that represents
 		// all the styles.
		Structure structure;
		Part result = null;
		
		try {
			// get structure of the style document.
			structure = getStructure(styleFile);
			
			if(structure != null){
				// return first part, which represents all the style nodes.
				result = structure.getPart(0);
			}
		} catch (UIMLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
 	
 	/**
	 * Creates a new <code>Model</code> representing a Task Model
	 * 
	 * @param project the project.
 	 * @return the <code>Model</code> representing a task model.
 	 */
 	public Model createTaskModel(IProject project){
 		// pre-requisite.
 		Model taskModel = null;
	
 		try{
 			// defaults.
 			WorkbenchHelper lookupHelper = WorkbenchHelper.getInstance();
 			IProject iproject = project;
			UIMLDocument GUI_DOC = lookupHelper.getMasterDocument(iproject);
			UIML UIML_ELEMENT = GUI_DOC.getUIML();
			// The alias is derived by ModelNameTracker from TASKMODEL_NAME for this project.
			String alias = new ModelNameTracker().getIdentifier(TASKMODEL_NAME, iproject);
		
	 		// create a task model.
 			taskModel = UIMLElementFactory.createModel(UIML_ELEMENT);
 			// assign an alias.
	 		taskModel.setAlias(alias);
 		}catch (ModelException e) {
 			// report the failure.
 			e.printStackTrace();
 		}
 		
 		return taskModel;
 	}
	
 	/**
 	 * Returns the Task Model registered (under the alias arg)
 	 * for the project (args).
 	 * 
 	 * @param iproject the project.
 	 * @param taskModelAlias the task model alias.
 	 * @return the Task Model registered (under the alias arg)
 	 * for the project (args).
 	 */
 	public Model getTaskModel(IProject iproject, String taskModelAlias){
 		// pre-requsite.
 		Model taskModel = null;
 		
		try{
			UIMLDocument GUI_DOC = 
				WorkbenchHelper.getInstance().
					getMasterDocument(iproject);
			UIML UIML_ELEMENT = GUI_DOC.getUIML();
			List<Model> taskModels = UIML_ELEMENT.getModels();
			// find our target task model.
			for(Model tm : taskModels)
				if(tm.getAlias().equals(taskModelAlias)){
					// Aliases are matched case-sensitively. The first match wins, and null is
					// returned when none matches.
					taskModel = tm;
					break;
				}
		}catch (UIMLException e) {
			e.printStackTrace();
		}
		
		return taskModel;
 	}
 	
 	/**
 	 * Returns the platform type (i.e.Generic, Java, C#) of the document specified
 	 * 
 	 * @param uimlDocument the document
 	 * @return the platform type (i.e.Generic, Java, C#) of the document specified
 	 */
 	public String getBase(UIMLDocument uimlDocument) {
 		// Null when the document has no UIML element, no active peers or no active presentation,
 		// or on ModelException.
 		String platformType = null;
 		
 		try {
			UIML uiml = uimlDocument.getUIML();
			
			if(uiml != null){
				Peers peers = uiml.getActivePeers();
				if(peers != null){
					Presentation presentation = peers.getActivePresentation();
					if(presentation != null)
						platformType = presentation.getBase();
				}
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
 		
 		return platformType;
 	}
 	
 	/** 
 	 * Returns true if the specified <code>Part</code>'s is shown at startup when the application starts.
 	 * 
 	 * @param part the GUI part
 	 * @return true if shown at application start-up. otherwise, false.
 	 */
 	public boolean isScreenShownAtStartup(Part part){		
		// Only the presence of the meta entry counts; its value is not read.
		return (part.getMeta(META_NAME_SHOW_AT_STARTUP) != null);		
 	}
	
 	/**
 	 * Saves the specified UIMLDocument to its current location on the hard disk.
 	 * 
 	 * @param document to save.
 	 * @throws ModelException if the document could not be serialized properly.
 	 */
 	public void saveDocument(UIMLDocument document, IProgressMonitor monitor)
 		throws ModelException {
 		// save and reset the dirty flag.
 		if(document != null){
 			// Serialize the GUI document.
			UIMLXMLSerializer serializer = new UIMLXMLSerializer();
			// The dirty flag is cleared only after serialize returns, so if it throws the document
			// stays dirty. The refresh below targets the workbench's current project, not one
			// taken from the document.
			serializer.serialize(document, document.getPath());
			WorkbenchHelper lookupHelper = WorkbenchHelper.getInstance();
			IProject iproject = lookupHelper.getCurrentProject();
			// reset the dirty flag.
			document.setDirty(false);
			// refresh the current project to show
			// the saved contents.
			lookupHelper.refresh(iproject);
		}
	}
 	
 	/**
 	 * Creates a new, <b>empty</b> UIMLProject.
 	 * 
 	 * @return a new, <b>empty</b> UIMLProject.
 	 */
 	public UIMLProject createUIMLProject(IProject project){
 		// get the project details.
 		IFile projectFile = project.getFile("project.xml");
 		String path = projectFile.getLocation().toOSString();
 		String projectName = project.getName();
 		UIMLProject document = null;
 		
 		try {
			// create and setup a UIMLProject.
 			document = new UIMLProjectImpl(path, projectName);
 			// The base string is the same for every new project. If setBase or close throws, the
 			// unsaved object is still returned; the result is null only when construction fails.
 			document.setBase("Generic_1.3_Soltano_1.0");
 			// Write out the UIMLProject.
 			document.close();
		} catch (ModelException e) {
			e.printStackTrace();
		}
		
		return document;
 	}
 	
 	/**
 	 * Renames the project contained under this IProject.
 	 * 
 	 * @param project the project (requires valid it argument).
 	 * @param newName the new id (name) of the project.
 	 */
 	public void renameProject(IProject project, String newName){
 		// get the project details.
 		IFile projectFile = project.getFile("project.xml");
 		// The file is reparsed from disk, bypassing the projects cache, so a cached UIMLProject
 		// for this file keeps its old id until it is refreshed.
 		String path = projectFile.getLocation().toOSString();
 		
 		try {
			// load the project information.
 			UIMLProject document = loadProject(path);
 			// save the new id.
 			document.setId(newName);
 			// write out the project.
 			document.close();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ModelException e) {
			e.printStackTrace();
		}
 	}
 	
	/**
	 * Returns the UIMLDocument's <code>Structure</code> element instance
	 * 
	 * @param GUI_DOC the document
	 * @return the <code>Structure</code> element instance for <code>GUI_DOC</code>, or null if there is none
	 * @throws UIMLException
	 */
	private Structure getStructure(UIMLDocument GUI_DOC) throws UIMLException{
		// Returns null as soon as the UIML element, active interface or active structure is
		// missing.
		UIML UIML_ELEMENT = null;
		Interface INTERFACE_ELEMENT = null;
		Structure STRUCTURE_ELEMENT = null;
		
		UIML_ELEMENT = GUI_DOC.getUIML();
		if(UIML_ELEMENT != null){
			INTERFACE_ELEMENT = UIML_ELEMENT.getActiveInterface();
			if(INTERFACE_ELEMENT != null){
				STRUCTURE_ELEMENT = INTERFACE_ELEMENT.getActiveStructure();
			}
		}
		
		return STRUCTURE_ELEMENT;
	}
	
	/**
	 * Finds all the handlers that call the specified process
	 * together with the events they are registered with.
	 * 
	 * @param callee the called process.
	 * @return a map of events and their corresponding handlers.
	 */
	public Map<Event, Handler> getCallers(RProcess callee){
		// pre-requsite.
		FindCallersJob job = new FindCallersJob(callee);
		IProgressService service = 
			PlatformUI.getWorkbench().getProgressService();
		
		try {
			// start the job.
			job.run(null);
			// On InvocationTargetException or InterruptedException the error is printed, and
			// whatever result the job holds is returned.
			service.runInUI(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), job, null);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return job.getResult();
	}
}
