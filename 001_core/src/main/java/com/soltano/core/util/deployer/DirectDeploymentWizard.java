package com.soltano.core.util.deployer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.jface.wizard.Wizard;

/**
 * <b>DirectDeploymentWizard</b> is a new wizard that collects the settings related to a new direct deployment association from the user and
 * creates the new direct deployment association. Following a successful completion of the wizard, it should be possible to deploy the specified
 * WAR file using the deployment association.
 */
public class DirectDeploymentWizard extends Wizard {

	/** The name of the wizard page used in the wizard. */
	private static final String SELECT_SERVER_PAGE = "SelectServerPage";
	
	/** File to be uploaded to the server. */
	private final File fileToUpload;
	
	/** Information related to the server the wars are deployed to. */
	private ServerInfo serverInfo;
	
	/**
	 * Constructs a new DirectDeploymentWizard.
	 * Defines window decoration to be used and enables the progress monitor.
	 * @param fileToUpload file to be uploaded to the server, or null to only collect the server information
	 */
	public DirectDeploymentWizard (File fileToUpload) {
		setWindowTitle("Direct Deployment");
		// The progress monitor is required for getContainer().run in performFinish.
		setNeedsProgressMonitor(true);
		this.fileToUpload = fileToUpload;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}
	
	@Override
	public void addPages() {
		super.addPages();
		SelectServerPage page = null;
		page = new SelectServerPage(SELECT_SERVER_PAGE);
		addPage(page);


	}

	@Override
	public boolean performFinish() {
		
		// The page is looked up by the same name it was added under in addPages.
		SelectServerPage page = (SelectServerPage) getPage(SELECT_SERVER_PAGE);
		
		String server = page.getSelectedServer();
		URL accessLocation = page.getAccessLocation(server);
		URL uploadLocation = page.getUploadLocation(server);
		String username = page.getUsername(server);
		String password = page.getPassword(server);
		
		// serverInfo is stored before any upload, so getServerInfo is set even if the upload
		// fails.
		serverInfo = new ServerInfo(server, accessLocation, uploadLocation, username, password);
		
		if (fileToUpload != null) {
			
		    DeploymentRunnable operation = new DeploymentRunnable(username, password, uploadLocation, fileToUpload);
			try {
				// fork=false keeps the runnable on the UI thread so its error dialog can open.
				// cancelable=false gives no way to stop the transfer.
				getContainer().run(false,false,operation);
				// The wizard closes once the file is uploaded.
				return true;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Returning false keeps the wizard open after a failed upload, whose error the
			// runnable has shown, so the settings can be corrected and Finish pressed again.
			return false;
		}
		return true;
	}


}
