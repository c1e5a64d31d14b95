package com.soltano.core.util.workbench;

import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.InventoryEvent;
import com.soltano.core.util.workbench.event.InventoryListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;
import com.soltano.core.util.workbench.jobs.SaveJavaFileJob;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Keeps three inventories under the user's home folder: service URLs one per line, and database
 * aliases and deployment targets as properties files. It saves services and databases when the
 * workbench helper sends an event of type 4.
 */
public class InventoryHelper implements IWorkbenchHelperListener {

	private static final String FILENAME_SERVICES = "services.txt";
	private static final String FILENAME_DATABASES = "databases.txt";
	private static final String FILENAME_DEPLOYMENTS = "deployments.txt";
	
	private static final String HOME_DIR = "user.home";
	private static final String SOLTANO_FOLDER = "Soltano";
	/**
	 * These paths are fixed once, when the class loads, from the user.home system property.
	 */
	private static final String SERVICES_PATH = System.getProperty(HOME_DIR) + File.separator + SOLTANO_FOLDER + File.separator + FILENAME_SERVICES;
	private static final String DATABASES_PATH = System.getProperty(HOME_DIR) + File.separator + SOLTANO_FOLDER + File.separator  + FILENAME_DATABASES;
	private static final String DEPLOYMENTS_PATH = System.getProperty(HOME_DIR) + File.separator + SOLTANO_FOLDER + File.separator  + FILENAME_DEPLOYMENTS;
	
	/** references the inventory of web service URLs as a set */
	private Set<String> services;

	/** references the database instances as a properties list */
	private Properties databases;
	
	/** references the process deployment targets as a properties list */ 
	private Properties deployments;
	
	/**
	 * listeners references all the InventoryListener objects that will
	 * receive notification events from this helper
	 */
	private EventListenerList listeners = new EventListenerList();
	
	/**
	 * Registers with the workbench helper before loading. Databases and deployments load eagerly
	 * here, while services load only when first used.
	 */
	InventoryHelper() {
		WorkbenchHelper.getInstance().addListener(this);
		
		// should put this stuff in an overall load method that can be called
	    // when the helper is initialised, and hopefully this file will exist
	    // at that point
		doLoadDatabases();
		doLoadDeployments();
	}
	
	/**
	 * Returns a copy, so changing the list does not change the inventory.
	 */
	public List<String> getServices() {
		List<String> list = new ArrayList<String>();
		
		if (services == null) {
			services = new HashSet<String>();
			
			// getServiceInventory creates a missing file, so this check normally passes with an
			// empty file.
			File file = getServiceInventory();
			if (file.exists()) {
				loadFromFile(services, file);
			}
		}
		
		list.addAll(services);
		return list;
	}
	
	public Map<String, String> getDatabases() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		
		if (databases == null) {
			databases = new Properties();
			File file = getDatabaseInventory();
			if (file.exists()) {
				loadFromFile(databases, file);
			}
		}
		
		// Values loaded from a properties file are strings, so the raw cast holds. Order follows
		// the Properties hash order, not the file order.
		map.putAll((Map) databases);
		return map;
	}
	
	/**
	 * Returns null when no target is recorded for the process.
	 */
	public String getDeploymentURL(String processName) {
		return deployments.getProperty(processName);
	}
	
	/**
	 * Adding a URL already present neither saves nor notifies.
	 */
	public void addService(String serviceURL) {
		getServices();
		if (!services.contains(serviceURL)) {
			services.add(serviceURL);
			saveServiceInventory();
			fireAddEvent(serviceURL);
		}
	}
	
	private Properties doLoadDatabases() {
		databases = new Properties();
		File file = getDatabaseInventory();
		if (file.exists()) {
			loadFromFile(databases, file);
		}
		return databases;
	}
	
	private Properties doLoadDeployments() {
		deployments = new Properties();
		File file = getDeploymentInventory();
		if (file.exists()) {
			loadFromFile(deployments, file);
		}
		return deployments;
	}
	
	public void addDatabase(String databaseAlias, String connectionString) {
		if (!databases.containsKey(databaseAlias)) {
			databases.put(databaseAlias, connectionString);
			saveDatabaseInventory();
		}
	}
	
	/**
	 * Only an existing alias is updated. An unknown alias is ignored without saving.
	 */
	public void updateDatabase(String databaseAlias, String connectionString) {
		if (databases.containsKey(databaseAlias)) {
			databases.put(databaseAlias, connectionString);
			saveDatabaseInventory();
		}
	}
	
	public void setDeploymentURL(String processName, String deploymentURL) {
		// A null URL removes the mapping, since a Properties table cannot store null values.
		if(deploymentURL == null) {
			deployments.remove(processName);
		}
		else {
			deployments.put(processName, deploymentURL);
		}
		saveDeploymentInventory();
	}
	
	/**
	 * Saves and notifies even when the URL was not in the inventory.
	 */
	public void removeService(String serviceURL) {
		getServices();
		services.remove(serviceURL);
		saveServiceInventory();
		fireRemoveEvent(serviceURL);
	}
	
	public void removeDatabase(String databaseAlias) {
		databases.remove(databaseAlias);
		saveDatabaseInventory();
	}
	
	/**
	 * Tries to get the alias for the specified database URL.
	 * 
	 * @param connectionString - database connection string
	 * @return database alias of the database connection string, if found.
	 * <code>NULL</code> otherwise
	 */
	public String findDatabaseAlias(String connectionString) {
		Map<String, String> databases = getDatabases();
		String alias = null;
		
		Set<Map.Entry<String, String>> entries = databases.entrySet();
		// If several aliases share the connection string, the last one iterated wins. Returns null
		// when none match.
		for(Map.Entry<String, String>entry : entries) {
			String value = entry.getValue();
			if(value.equals(connectionString))
				alias = entry.getKey();
		}
		return alias;
	}
	
	/**
	 * Tries to get the <code>File</code> object pointing to the service inventory file. It will create the file if it doesn't exist.
	 * @return service inventory file 
	 */
	protected File getServiceInventory() {
		// Creates the Soltano folder and an empty file as needed. If that fails, the file is
		// still returned and may not exist.
		File file = new File(SERVICES_PATH);
        if (!file.exists())
        {
            try
            {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                file.createNewFile();
            }
            // cannot create file for some reasons
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
	}
	
	/**
	 * Tries to get the <code>File</code> object pointing to the database inventory file. It will create the file if it doesn't exist.
	 * @return database inventory file
	 */
	protected File getDatabaseInventory() {
		File file = new File(DATABASES_PATH);
        if (!file.exists())
        {
            try
            {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                file.createNewFile();
            }
            // cannot create file for some reasons
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
	}
	
	/**
	 * Tries to get the <code>File</code> object pointing to the deployment targets inventory file. It will create the file if it doesn't exist.
	 * @return deployment targets inventory file
	 */
	protected File getDeploymentInventory() {
		File file = new File(DEPLOYMENTS_PATH);
        if (!file.exists())
        {
            try
            {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists())
                    parent.mkdirs();
                file.createNewFile();
            }
            // cannot create file for some reasons
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
	}
	
	/**
	 * Deployments are not part of this save because each setDeploymentURL call writes them
	 * immediately.
	 */
	protected void save() {
		saveServiceInventory();
		saveDatabaseInventory();
	}
	
	protected void saveServiceInventory() {
		File file = getServiceInventory();
		byte[] serviceToWriteByte = null;
		String services = "";
		
        // getServices loads the file first if needed, so saving before any load writes back the
        // existing entries instead of an empty list.
        for (String service : getServices())
        {
            // Entries are separated by newlines because loadFromFile reads them back with
            // readLine. Writing and reading both use the platform default charset.
            services += service + "\n";
        }
        
        serviceToWriteByte = services.getBytes();
        
        try
        {
        	SaveJavaFileJob job = new SaveJavaFileJob(file, serviceToWriteByte);
            ResourcesPlugin.getWorkspace().run(job, new NullProgressMonitor());
        }
        catch (CoreException ce)
        {
            ce.printStackTrace();
        }
	}
	
	protected void saveDatabaseInventory() {
		try {
			File file = getDatabaseInventory();
			try (FileOutputStream output = new FileOutputStream(file)) {
				// A null comment still leaves the timestamp line that Properties.store always
				// writes.
				databases.store(output, null);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	protected void saveDeploymentInventory() {
		try {
			File file = getDeploymentInventory();
			try (FileOutputStream output = new FileOutputStream(file)) {
				deployments.store(output, null);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	protected void loadFromFile(Set<String> contentTable, File file)
    {
        try
        {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            // Every line becomes an entry, including blank ones. Duplicate lines collapse into one
            // in the set.
            String s = bufferedReader.readLine();
            while (s != null)
            {
                contentTable.add(s);
                s = bufferedReader.readLine();
            }
            bufferedReader.close();
            reader.close();
            inputStream.close();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
    }
	
	protected void loadFromFile(Properties contentTable, File file)
    {
        try
        {
            FileInputStream inputStream = new FileInputStream(file);
            // Properties.load on a byte stream reads ISO 8859-1 with escapes, matching what store
            // writes.
            contentTable.load(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        }
    }
	
	protected void clearAll() {
	}
	
	@Override
	public void projectChangeOccurred(WorkbenchHelperEvent event) {
		// event type 4 triggers saving the inventories
		if (event.type == WorkbenchHelperEvent.TYPE_CLOSED) {
			save();
		}
	}
	
	public void addListener(InventoryListener listener) {
        listeners.add(InventoryListener.class, listener);
    }

    public void removeListener(InventoryListener listener) {
        listeners.remove(InventoryListener.class, listener);
    }
	
	private void fireAddEvent(String url) {
		InventoryEvent event = new InventoryEvent(this);
		InventoryListener[] listenerList = listeners.getListeners(InventoryListener.class);
		event.url = url;
         
        for (int i = 0; i < listenerList.length; i++)
        {
            listenerList[i].objectAdded(event);
        }
	}
	
	private void fireRemoveEvent(String url) {
		InventoryEvent event = new InventoryEvent(this);
		InventoryListener[] listenerList = listeners.getListeners(InventoryListener.class);
		event.url = url;
         
        for (int i = 0; i < listenerList.length; i++)
        {
            listenerList[i].objectRemoved(event);
        }
	}
}
