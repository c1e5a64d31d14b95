package com.soltano.core.util.workbench;

import com.soltano.core.CoreActivator;
import com.soltano.core.util.identifier.ProcessNameTracker;
import com.soltano.core.util.workbench.jobs.CreateScriptJob;
import com.soltano.core.util.workbench.jobs.SaveScriptJob;
import com.soltano.rapid.MetaData;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.RapidFactory;
import com.soltano.rapid.impl.RapidFactoryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIConverterImpl;

/**
 * Helper class for working with Ecore resources in soltano
 * 
 */
public class ECoreHelper {

	public static final String DEFAULT_PACKAGE = "default";
	public static final String INTERNAL = "INTERNAL";
	public static final String META_AUTHENTICATION = "authentication";
	public static final String SORT_DIRECTION_ASCENDING = "ascending";
	public static final String SORT_DIRECTION_DESCENDING = "descending";

	public static final String ACTIVITY_TYPE_CSV_INVOKE = "csv_invoke";
	public static final String ACTIVITY_TYPE_AGGREGATE = "aggregate";
	public static final String ACTIVITY_TYPE_WSDL_INVOKE = "wsdl_invoke";
	public static final String ACTIVITY_TYPE_LITERAL_INVOKE = "literal_invoke";
	public static final String ACTIVITY_TYPE_SET_WIDGET_PROPERTY_INVOKE = "set_property_invoke";
	public static final String ACTIVITY_TYPE_GET_WIDGET_PROPERTY_INVOKE = "get_property_invoke";
	public static final String ACTIVITY_TYPE_PROCESS_INVOKE = "process_invoke";
	public static final String ACTIVITY_TYPE_GET_UI_INVOKE = "get_ui_property_invoke";
	public static final String ACTIVITY_TYPE_SET_UI_INVOKE = "set_ui_property_invoke";
	public static final String ACTIVITY_TYPE_RSS_INVOKE = "rss_invoke";
	public static final String ACTIVITY_TYPE_DB_INVOKE = "db_invoke";
	public static final String RAPID_EXPRESSION_LANGUAGE = "RapidExpression";
	public static final String ACTIVITY_TYPE_MAP = "map";
	

	/** references the ResourceSet that all script resources must be added to */
	private ResourceSet resourceSet = null;

	/**
	 * @return The resource set in which this adapter maintains all behaviour
	 *         objects
	 */
	public ResourceSet getResourceSet() {
		// Created lazily on first use. All scripts loaded through getScript share this one set,
		// and EMF returns the same Resource instance for a URI it has already loaded.
		if (resourceSet == null)
			resourceSet = new ResourceSetImpl();

		return resourceSet;
	}

	/**
	 * Returns the script with the given name in the specified project or null.
	 * 
	 * @param project
	 *            The project containing the script
	 * @param scriptName
	 *            The name of the script to return.
	 * @return The script object corresponding to the script name or null.
	 */
	public Resource getScript(IProject project, String scriptName) {

		Resource resource = null;

		try {

			IFolder scriptFolder = WorkbenchHelper.getInstance()
					.getScriptsFolder(project);

			IPath path = Path.fromOSString(scriptName);

			// A name without an extension is treated as a process handle. A name with one is a
			// file path under the scripts folder. For example, "a1b2" is looked up as a handle and
			// "orders.rproc" as a file.
			if (path.getFileExtension() == null){

				// The handle lookup loads every script file in the folder into the shared resource
				// set.
				List<RProcess> processes = getProcessesFrom(project);
				// The loop does not stop at the first match, so if several processes share the
				// handle, the last one scanned is returned.
				for (RProcess process : processes){
					MetaData md = process.getMetaData();
					String handle = md.getHandle();
					if (handle != null){
						if (handle.equals(scriptName)){
							resource = process.eResource();
						}
					}
				}
			}else{

				IFile file = scriptFolder.getFile(path);

				resource = getScript(file);
			}
		} catch (CoreException c) {
			c.printStackTrace();
		}

		return resource;
	}

	/**
	 * Returns the script with the given name in the specified project or null.
	 * 
	 * @param scriptFile
	 *            The file location of the script
	 * @return The script object corresponding to the file, or null if it cannot
	 *         be found in the resource set
	 */
	public Resource getScript(IFile scriptFile) {

		Resource resource = null;

		// A missing file yields null rather than an empty resource.
		if (scriptFile.exists()) {

			// The resource set is keyed by URI. The same file must always map to the same
			// absolute, normalized file URI so that it resolves to the same Resource.
			URI uri = URI.createFileURI(scriptFile.getLocation().toFile()
					.getPath());

			URIConverter converter = new URIConverterImpl();

			uri = converter.normalize(uri);

			// With loadOnDemand set to true, a script that is not yet in the set is loaded from
			// disk here.
			resource = getResourceSet().getResource(uri, true);
		}

		return resource;
	}

	/**
	 * Gets a list of all processes in the given project
	 * 
	 * @param project
	 *            - IProject containing processes
	 * @return List of RProcess objects
	 */
	public List<RProcess> getProcessesFrom(IProject project) {

		List<RProcess> result = new ArrayList<RProcess>();

		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		try {
			// get a link to the scripts folder
			IFolder scriptsFolder = helper.getScriptsFolder(project);
			// Refreshing first lets members() see script files added or deleted outside the
			// workspace.
			scriptsFolder.refreshLocal(IResource.DEPTH_INFINITE,
					new NullProgressMonitor());

			IResource[] resources;
			// members() lists only direct children, and folders are skipped below, so scripts in
			// subfolders are never returned.
			resources = scriptsFolder.members();

			for (int i = 0; i < resources.length; i++) {
				IResource resource = resources[i];
				if (resource instanceof IFile) {
					RProcess process = getProcessFrom((IFile) resource);
					if (process != null) {
						result.add(process);
					}
				}
			}
		} catch (CoreException e) {
			// On failure the error is logged and the processes collected so far are still
			// returned.
			Status status = new Status(IStatus.ERROR, "com.soltano.core",
					e.getMessage());
			CoreActivator.getDefault().getLog().log(status);
		}
		return result;
	}

	/**
	 * Gets the RProcess from the scriptFile and returns it.
	 * 
	 * @param scriptFile
	 *            The file location of the script
	 * @return The process in the script, or null if it cannot be found in the
	 *         resource set
	 */
	public RProcess getProcessFrom(IFile scriptFile) {

		return getProcessFrom(getScript(scriptFile));
	}

	/**
	 * Gets the RProcess from the resource
	 * 
	 * @param script
	 *            - Resource containing the RProcess
	 * @return The RProcess in the file, or null if it cannot be found in the
	 *         resource set
	 */
	public RProcess getProcessFrom(Resource script) {

		EList<EObject> contents = script.getContents();
		RProcess result = null;

		// iterate through all top-level elements and find the first process.
		for (Iterator<EObject> j = contents.iterator(); j.hasNext();) {
			EObject object = j.next();

			if (object instanceof RProcess) {
				RProcess process = (RProcess) object;
				// Processes whose activity name starts with INTERNAL are skipped. The first other
				// top-level process wins, and null is returned when there is none.
				if (!process.getActivityName().startsWith(INTERNAL)) {
					result = process;
					break;
				}
			}
		}
		return result;
	}
	

	public RProcess getProcessById(String processId) {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject currentProject = helper.getCurrentProject();
		
		// Looks in the current project only. The ".rproc" file is tried first, then ".sproc"; for
		// example, "abc" tries "abc.rproc" and then "abc.sproc".
		String scriptName = processId + "." + "rproc";
		
		try {
			IFolder scripts = helper.getScriptsFolder(currentProject);
			IFile scriptFile = scripts.getFile(scriptName);
			if (scriptFile.exists()) {
				return getProcessFrom(scriptFile);
			}
			else {
				//try a sub process
				scriptFile = scripts.getFile(processId + "." + "sproc");
				if (scriptFile.exists()) {
					return getProcessFrom(scriptFile);
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Gets the RPackage from the resource
	 * 
	 * @param script
	 *            - Resource containing the RPackage
	 * @return The RPackage in the file, or null if it cannot be found in the
	 *         resource set
	 */
	public RPackage getPackageFrom(Resource script) {

		EList<EObject> contents = script.getContents();
		RPackage result = null;

		// iterate through all top-level elements and find the first package.
		// WARNING: This assumes that the resource do not contain contents
		// outside the top-level package
		for (Iterator<EObject> j = contents.iterator(); j.hasNext();) {
			EObject object = j.next();

			if (object instanceof RPackage) {
				RPackage pack = (RPackage) object;
				// Packages named with the INTERNAL prefix are skipped in the same way as internal
				// processes.
				if (!pack.getName().startsWith(INTERNAL)) {
					result = pack;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Creates an empty resource of a given type. These resources are saved in
	 * their corresponding resource files using their default save options.
	 * 
	 * @param project
	 *            - Project the script resides in
	 * @param name
	 *            - Name of the script resource
	 * @param extension
	 *            - Extension of the script resource
	 * @param useGlobalResourceSet
	 *            - Whether to use the global resource set, or create a new one
	 *            that has to be manually checked and added
	 */
	public Resource createScript(IProject project, String name,
			String extension, boolean useGlobalResourceSet) {

		ResourceSet resourceSet = null;

		IWorkspace workspace = project.getWorkspace();

		// dots in the script name are replaced by dashes
		//
		name = name.replaceAll("\\.", "-");

		// if we're working in a global state, use the global resource set for
		// getting and creating the resource

		if (useGlobalResourceSet)
			resourceSet = this.getResourceSet();
		else
			resourceSet = new ResourceSetImpl();

		// Create a script file job that will either create a new empty behavior
		// file, or load an existing one as required

		CreateScriptJob createScriptJob = new CreateScriptJob(project, name,
				extension, resourceSet);

		// get the workspace lock and run it
		try {

			// The job runs as one atomic workspace operation. If it throws, the error is only
			// printed and the result read below may be null.
			workspace.run(createScriptJob, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return createScriptJob.getResult();
	}

	/**
	 * @param project
	 *            - Project to search for the default package
	 * @return The default package in the project, created if it cannot be found
	 */
	public RPackage getDefaultPackage(IProject project) {
		RPackage defaultPackage = getPackage(project, DEFAULT_PACKAGE);

		// create it if it doesn't exist
		if (defaultPackage == null) {
			// The default package has no parent, so it gets its own "default" package script.
			defaultPackage = createPackage(project, null, DEFAULT_PACKAGE,
					false);
		}

		return defaultPackage;
	}

	/**
	 * @param project
	 *            - Project to search for the named package
	 * @param name
	 *            - Name of the package to locate
	 * @return The package with the given name, or null if it cannot be found in
	 *         the resource set
	 */
	public RPackage getPackage(IProject project, String name) {

		RPackage pack = null;

		Resource packageScript = getScript(project, name + ".rpack");

		// If the package script exists
		if (packageScript != null) {

			// iterate through all top-level elements and find the first package
			// WARNING: This assumes that the resource does not contain
			// contents outside the top-level package
			for (Iterator<EObject> j = packageScript.getContents().iterator(); j
					.hasNext();) {
				EObject object = j.next();

				if (object instanceof RPackage) {
					RPackage candidate = (RPackage) object;
					String candidateName = candidate.getName();

					// is it the correct package?
					if (candidateName != null && candidateName.equals(name)) {
						pack = candidate;
						break;
					}
				}
			}
		}
		return pack;
	}

	/**
	 * This methods creates a new package object and adds it to the behaviors'
	 * package hierachy and pure Ecore package hierarchy.
	 * 
	 * @param project
	 *            - Project the package will reside in
	 * @param parentPackage
	 *            - Parent package that will hold the newly-created package
	 * @param name
	 *            - Name of the package to create
	 * @param createScript
	 *            - Unused; a new package script is created whenever
	 *            parentPackage is null
	 * @return The new RPackage that was created
	 */
	public RPackage createPackage(IProject project, RPackage parentPackage,
			String name, boolean createScript) {

		RPackage result = null;
		Resource script = null;
		String packageName = name;

		// get the package script
		if (parentPackage != null) {

			script = parentPackage.eResource();

		} else
			// without a parent package, a new package script is created
			script = createScript(project, packageName, "rpack", true);

		// create the package
		result = RapidFactoryImpl.init().createRPackage();

		EList<EObject> contents = script.getContents();

		// add it to its parent and set the ownership
		if (parentPackage != null) {
			parentPackage.getSubPackages().add(result);
		}
		result.setName(name);

		contents.add(result);

		// add the package to the resource and save the resource
		save(script);

		return result;
	}

	/**
	 * This method creates a new behavior object and adds it to the behaviors'
	 * package hierachy and pure Ecore package hierarchy.
	 * 
	 * @param project
	 *            - Project the behavior will reside in
	 * @param parentPackage
	 *            - Package containing the newly-created behavior (scope,
	 *            identifier)
	 * @param name
	 *            - Name of the behavior to create
	 * @return The new RProcess that was created
	 */

	public RProcess createProcess(IProject project, RPackage parentPackage,
			String name) {
		return createProcess(project, parentPackage, "rproc", name);
	}

	/**
	 * This method creates a new behavior object and adds it to the behaviors'
	 * package hierachy and pure Ecore package hierarchy.
	 * 
	 * @param project
	 *            - Project the behavior will reside in
	 * @param parentPackage
	 *            - Package containing the newly-created behavior (scope,
	 *            identifier)
	 * @param type
	 *            - Extension of the process script (e.g. rproc)
	 * @param name
	 *            - Name of the behavior to create
	 * @return The new RProcess that was created
	 */

	public RProcess createProcess(IProject project, RPackage parentPackage, String type,
			String name) {

		ProcessNameTracker tracker = new ProcessNameTracker();
		String newName = tracker.getIdentifier(name, parentPackage);
		// The random UUID is used both as the script file name and as the metadata handle.
		// getScript(project, handle) matches on that handle. A UUID contains only hex digits and
		// dashes, so createScript leaves the name unchanged.
		String handle = UUID.randomUUID().toString();
		Resource script = createScript(project, handle, type, true);

		RapidFactory factory = RapidFactoryImpl.init();
		RProcess process = factory.createRProcess();
		MetaData md = factory.createMetaData();

		EList<EObject> contents = script.getContents();

		md.setHandle(handle);
		process.setActivityName(newName);
		process.setMetaData(md);

		// A null parent is allowed. The process then lives only in its own script.
		if (parentPackage != null)
			parentPackage.getProcesses().add(process);

		contents.add(process);

		// add the process to the resource and save the resource
		save(script);

		return process;
	}

	/**
	 * @param object
	 *            Object contained in the process
	 * @return The process containing the given object, or null if it cannot be
	 *         located
	 */
	public RProcess getProcess(EObject object) {

		// note: we cannot use the eRootContainer to get to the top level, as
		// that is the package, not the process

		EObject parent = object.eContainer();

		// is the static object already a behavior?
		if (object instanceof RProcess)
			return (RProcess) object;

		// walk the containment hierachy looking for the first instance of
		// RProcess
		while ((parent != null) && !(parent instanceof RProcess)) {
			parent = parent.eContainer();
		}

		// Returns the object itself when it is a process. Returns null when the walk reaches the
		// top without finding one.
		return (RProcess) parent;
	}

	/**
	 * Save the resource to disk
	 * 
	 * @param script
	 *            - Resource to save
	 */
	public void save(Resource script) {

		WorkbenchHelper wbh = WorkbenchHelper.getInstance();
		// The resource must map to a workspace file, because its project is needed to run the save
		// job.
		IProject project = wbh.getFileFor(script).getProject();
		IWorkspace workspace = project.getWorkspace();

		// run the save script in an atomicjob, and with a new progressmonitor
		SaveScriptJob saveScriptJob = new SaveScriptJob(project, script);

		try {
			// Save errors are only printed, so callers cannot tell whether the resource reached
			// disk.
			workspace.run(saveScriptJob, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

}
