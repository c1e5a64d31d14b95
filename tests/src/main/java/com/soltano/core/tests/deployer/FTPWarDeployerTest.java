/*
 * Starts a Port21FtpServer on a temporary folder for each case and drives deployUpdate, fileExists
 * and delete against it. It asserts the exact FTPException messages of the failures. Each server
 * sits in a try-with-resources block, so it stops before the next server starts. The war helper
 * writes a three-byte app.war, and the upload keeps that name on the server.
 */
package com.soltano.core.tests.deployer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.util.deployer.FTPWarDeployer;
import com.soltano.core.util.deployer.FTPWarDeployer.FTPException;

/**
 * The deployer's error paths against an FTP server on 127.0.0.1:21, its upload to another port, and
 * its file lookup and delete (a wrong password and a missing folder are shown by
 * DirectDeploymentWizardTest).
 */
public class FTPWarDeployerTest {

	/**
	 * JUnit makes a new folder for each test and removes it afterwards, so every case starts with
	 * its own home and war.
	 */
	@TempDir
	File dir;

	private File war() throws Exception {
		File war = new File(dir, "app.war");
		Files.write(war.toPath(), "war".getBytes());
		return war;
	}

	@Test
	void noServerOnPort21IsAnFTPException() throws Exception {
		try (Port21FtpServer lockOnly = new Port21FtpServer(dir, null, null)) {
			// a refused connect is a SocketException, which the deployer words as a timeout
			FTPException e = assertThrows(FTPException.class,
					() -> new FTPWarDeployer("deployer", "secret", new URL("ftp://127.0.0.1/upload"), war()).deployUpdate());
			assertEquals("Socket timeout could not be set", e.getMessage());
		}
	}

	@Test
	void uploadsToThePortTheURLNames() throws Exception {
		File home = new File(dir, "home");
		new File(home, "apps").mkdirs();
		// The last two arguments give port 2121 and whether PORT is accepted. The three-argument
		// form in the last test serves URLs that name no port.
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret", 2121, true)) {
			// The URL's path picks the remote folder and its port picks the server, so the file
			// lands in home/apps.
			new FTPWarDeployer("deployer", "secret", new URL("ftp://127.0.0.1:2121/apps"), war()).deployUpdate();
			assertTrue(new File(home, "apps/app.war").isFile());
		}
		// a server that takes no PORT gives no name listing
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret", 2121, false)) {
			FTPException e = assertThrows(FTPException.class,
					() -> new FTPWarDeployer("deployer", "secret", new URL("ftp://127.0.0.1:2121/apps"), war()).fileExists());
			assertEquals("Unable to retrieve list of filenames in the directory", e.getMessage());
		}
	}

	@Test
	void aMissingFileIsReportedAndAnUploadedOneFoundAndDeleted() throws Exception {
		File home = new File(dir, "home");
		new File(home, "upload").mkdirs();
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret")) {
			File missing = new File(dir, "missing.war");
			FTPException e = assertThrows(FTPException.class,
					() -> new FTPWarDeployer("deployer", "secret", new URL("ftp://127.0.0.1/upload"), missing).deployUpdate());
			assertEquals("Failed to open the file: " + missing.getAbsolutePath(), e.getMessage());

			FTPWarDeployer deployer = new FTPWarDeployer("deployer", "secret", new URL("ftp://127.0.0.1/upload"), war());
			assertFalse(deployer.fileExists());
			// Deleting a file that is not there fails, and the message names the remote folder,
			// upload, not the file.
			e = assertThrows(FTPException.class, deployer::delete);
			assertEquals("Unable to delete the previous version of the file: upload", e.getMessage());

			// After an upload the same deployer finds the file, and delete then removes it from
			// home/upload.
			deployer.deployUpdate();
			assertTrue(deployer.fileExists());
			deployer.delete();
			assertFalse(new File(home, "upload/app.war").exists());
		}
	}
}
