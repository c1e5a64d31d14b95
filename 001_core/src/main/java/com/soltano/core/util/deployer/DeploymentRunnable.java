/*
 * Bridges FTPWarDeployer.deployUpdate into a JFace progress container, building a new deployer on
 * each run from the credentials, upload URL and file captured at construction.
 */
package com.soltano.core.util.deployer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import com.soltano.core.util.deployer.FTPWarDeployer.FTPException;

/**
 * Uploads one file by FTP within a progress container. An FTP failure is shown in a dialog, then
 * thrown as an InvocationTargetException, so run returns normally only when the file was deployed.
 */
public class DeploymentRunnable implements IRunnableWithProgress {
	
	private final String username;
	private final String password;
	private final URL uploadLocation;
	private final File fileToUpload;
	
	/**
	 * Arguments are stored unchecked; null values only fail when run constructs the deployer,
	 * whose assertions reject them.
	 */
	public DeploymentRunnable (
			String username,
			String password,
			URL uploadLocation,
			File fileToUpload) {
		this.username = username;
		this.password = password;
		this.uploadLocation = uploadLocation;
		this.fileToUpload = fileToUpload;
		
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
	InterruptedException {
		FTPWarDeployer deployer = new FTPWarDeployer(username, password, uploadLocation, fileToUpload);
		try {
			deployer.deployUpdate();
		} catch (FTPException e) {
			// Opening the dialog needs the UI thread; DirectDeploymentWizard runs this with fork
			// set to false, so the handler executes there.
			Shell shell = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getShell();
			String title = "FTP error: war file not deployed";
			String message = e.getMessage();
			new MessageDialog(shell, title, null,
					message,
					MessageDialog.NONE, new String[] { IDialogConstants.OK_LABEL }, 0).open();
			// Wrapping the FTPException is how the container's caller learns of the failure;
			// DirectDeploymentWizard catches it and returns false.
			throw new InvocationTargetException(e);
			
		}
	}
	

}
