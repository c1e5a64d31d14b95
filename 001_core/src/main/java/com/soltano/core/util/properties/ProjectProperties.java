/*
 * Keeps key/value settings for each Eclipse project in a .projectsettings file at the project
 * root, with one cached instance per project. The file is read once, when the instance is created.
 * Every set or remove then writes the whole set back through the workspace API, creating the file
 * if it is absent. The no-argument getter uses the workbench's current project.
 */
package com.soltano.core.util.properties;

import com.soltano.core.util.workbench.WorkbenchHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This properties object re-creates Java Properties, but can 
 * save itself to a Soltano project directory.  
 */
public class ProjectProperties 
{
	private static final String PROJECT_SETTINGS_FILE = ".projectsettings";
	
	/**
	 * The cache is keyed by project, and entries are never removed, so repeated lookups return the
	 * same instance and its in-memory values.
	 */
	private static Map<IProject,ProjectProperties> projectToProperties = new HashMap<IProject,ProjectProperties>();

	private Properties properties;
	private IFile propertiesFile;
	
	private ProjectProperties(IProject project) {
		properties = new Properties();
		propertiesFile = project.getFile(PROJECT_SETTINGS_FILE);
		// A missing file leaves the properties empty. Read errors are only printed, so the
		// instance still works from whatever was loaded.
		if (propertiesFile.exists()) {
			try {
				InputStream in = propertiesFile.getContents();
				properties.load(in);
			} catch (CoreException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static ProjectProperties getProperties() {
		return getProperties(WorkbenchHelper.getInstance().getCurrentProject());
	}
	
	public static ProjectProperties getProperties(IProject project) {
		ProjectProperties props = projectToProperties.get(project);
		if (props == null) {
			props = new ProjectProperties(project);
			projectToProperties.put(project, props);
		}
		return props;
	}
	
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
		save();
	}
	
	public String getProperty(String key) {
		String value = null;
		if (properties != null) {
			value = properties.getProperty(key);
		}
		return value;
	}
	
	public void removeProperty(String key) {
		properties.remove(key);
		save();
	}
	
	/**
	 * Synchronize to avoid concurrent calls.
	 */
	private synchronized void save() {
		ByteArrayOutputStream bows = new ByteArrayOutputStream();
		try {
			properties.store(bows, "");
			// The full store output is buffered in memory so it can be handed to the workspace
			// file as a stream.
			ByteArrayInputStream bais = new ByteArrayInputStream(bows.toString().getBytes());
			if (!propertiesFile.exists()) {
				propertiesFile.create(bais, true, new NullProgressMonitor());
			} else {
				// force=true writes even when the resource is out of sync with the file system,
				// and keepHistory=false skips local history.
				propertiesFile.setContents(bais, true, false, new NullProgressMonitor());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}	
	}
}
