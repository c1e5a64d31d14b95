/*
 * Checks for, deletes, or replaces one remote file over FTP, naming it after the local file and
 * placing it in the directory given by the upload URL's path. Each public operation starts a new
 * session through loginToServer, which replaces the ftp field, then changes directory, does its
 * work and disconnects; the private helpers act on that open session. Failure paths disconnect
 * before or while throwing FTPException, and since the session lives in a field, operations on one
 * instance must not overlap.
 */
package com.soltano.core.util.deployer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.eclipse.core.runtime.Assert;

public class FTPWarDeployer implements IDeployer {

	/**
	 * Checked exception whose message is meant for display, as DeploymentRunnable shows it in a
	 * dialog; the two-argument form keeps the underlying cause.
	 */
	public static class FTPException extends Exception {
		private static final long serialVersionUID = 1L;

		public FTPException(String message) {
			super(message);
		}
		
		public FTPException(String message, Throwable e) {
			super(message, e);
		}
		
	}

	private final String userName;
	private final String password;
	private final URL uploadLocation;
	private final File fileToEdit;

	/**
	 * Null until the first public call; disconnect dereferences it, so the helpers may run only
	 * after loginToServer assigns it.
	 */
	FTPClient ftp = null;

	public FTPWarDeployer(String userName, String password,
			URL uploadLocation, File fileToEdit) {
		// Assert.isNotNull throws AssertionFailedException, so a null argument fails here rather
		// than during a transfer.
		Assert.isNotNull(userName);
		Assert.isNotNull(password);
		Assert.isNotNull(uploadLocation);
		Assert.isNotNull(fileToEdit);
		this.userName = userName;
		this.password = password;
		this.uploadLocation = uploadLocation;
		this.fileToEdit = fileToEdit;
	}
	
	@Override
	public void delete() throws FTPException  {
		loginToServer();
		String filePath = getFilePath();
		String fileName = fileToEdit.getName();
		changeDirectory(filePath);
		deleteFile(fileName, filePath);
		disconnect();
	}

	@Override
	public boolean fileExists() throws FTPException {

		loginToServer();

		boolean exists = false;
		String filePath = getFilePath();
		String fileName = fileToEdit.getName();
		
		changeDirectory(filePath);
		exists = lookForFile(fileName);
		
		disconnect();
		
		return exists;
	}

	@Override
	public void deployUpdate() throws FTPException {

		loginToServer();
		
		String filePath = getFilePath();
		String fileName = fileToEdit.getName();
		
		changeDirectory(filePath);
		
		try {
			// Binary mode must be set before the transfer so the WAR bytes are not altered by
			// ASCII line-ending translation.
			if (!this.ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
				disconnect();
				throw new FTPException(
						"Unable to change file type to Binary: " + filePath);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException(
					"Unable to change file type to Binary: " + filePath, e1);
		}

		// appendFile adds to any existing remote file, so the old copy is removed first to make
		// the result match the local file byte for byte.
		if (lookForFile(fileName)) {
			deleteFile(fileName, filePath);
		}

		FileInputStream input = null;
		try {
			input = new FileInputStream(fileToEdit);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException("Failed to open the file: "
								+ fileToEdit.getAbsolutePath(), e1);
		}
		try {
			boolean success;
			try {
				// Returns false on a negative server reply; the explicit disconnect before
				// throwing leaves the finally block's disconnect with nothing to close.
				success = this.ftp.appendFile(fileName, input);
				if (!success) {
					disconnect();
					throw new FTPException(
							"Failed to append file: " + uploadLocation);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				throw new FTPException(
						"Failed to append file: " + uploadLocation, e1);
			}
		} finally {
			// Runs on every exit, closing the local stream and the session; disconnect checks
			// isConnected, so repeating it after an earlier disconnect does nothing.
			try {
				input.close();
				disconnect();
			} catch (IOException e) {
				throw new FTPException("Failed to append file: " + uploadLocation, e);
			}
		}
	}

	private void deleteFile(String fileName, String filePath)
			throws FTPException {
		try {
			if (!this.ftp.deleteFile(fileName)) {
				disconnect();

				throw new FTPException(
						"Unable to delete the previous version of the file: "
								+ filePath);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException(
					"Unable to delete the previous version of the file: "
							+ fileName, e1);
		}
	}

	private void changeDirectory(String filePath) throws FTPException {
		try {
			// The path is taken relative to the login directory, since getFilePath strips the
			// leading slash.
			if (!this.ftp.changeWorkingDirectory(filePath)) {
				disconnect();
				throw new FTPException(
						"Failed to change to the directory containing the War file: "
								+ filePath);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException(
					"Failed to change to the directory containing the War file: "
							+ filePath, e1);
		}
	}

	private void loginToServer() throws FTPException {
		this.ftp = new FTPClient();
		String hostname = uploadLocation.getHost();
		try {
			this.ftp.connect(hostname, uploadLocation.getPort() == -1 ? FTP.DEFAULT_PORT : uploadLocation.getPort());
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException("Hostname " + hostname
					+ " cannot be resolved");
		} catch (SocketException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException("Socket timeout could not be set");
		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException("FTP server refused connection: "
					+ hostname);
		}

		// connect leaves the server's greeting as the reply code; anything other than a 2xx
		// completion ends the session before credentials are sent.
		if (!FTPReply.isPositiveCompletion(this.ftp.getReplyCode())) {
			disconnect();
			throw new FTPException("Login failed for the user: "
					+ userName);
		}

		try {
			if (!this.ftp.login(userName, password)) {
				disconnect();
				throw new FTPException("Login failed for the user: "
						+ userName);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException("Login failed for the user: "
					+ userName);
		}

	}

	private String getFilePath() {
		String filePath = uploadLocation.getPath();
		if (filePath.startsWith("/"))
			filePath = filePath.substring(1);
		return filePath;
	}

	private boolean lookForFile(String fileName) throws FTPException {
		boolean exists = false;
		try {
			String[] fileNames = this.ftp.listNames();
			// No listing (null) fails like an I/O error.
			if (fileNames == null)
				throw new IOException(this.ftp.getReplyString());

			for (String filename : fileNames) {
				if (filename.equals(fileName))
					exists = true;
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			disconnect();
			throw new FTPException(
					"Unable to retrieve list of filenames in the directory");
		}
		return exists;
	}

	private void disconnect() throws FTPException {
		// Only a connected client is closed, so calling this again after the session ended does
		// nothing.
		if (this.ftp.isConnected()) {
			try {
				this.ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new FTPException(
						"Failed to close the connection to the FTP server and restore connection parameters to the default values");
			}
		}
	}

}
