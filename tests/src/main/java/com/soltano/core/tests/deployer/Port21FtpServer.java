package com.soltano.core.tests.deployer;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.AuthorizationRequest;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UserFactory;

/**
 * Apache FtpServer on 127.0.0.1:21 (FTPWarDeployer's port when the URL names none), or on the given
 * port with or without active data connections (PORT), with one user whose home is the given folder. Builds run at the same time on this machine,
 * so the ports are held under a file lock from before the server starts until after it stops;
 * without a user (null) only the lock is taken, so that nothing listens on 21.
 */
public class Port21FtpServer implements AutoCloseable {

	private final FileChannel lockFile;
	private final FileLock lock;
	private FtpServer server;

	public Port21FtpServer(File home, String user, String password) throws Exception {
		this(home, user, password, 21, true);
	}

	public Port21FtpServer(File home, String user, String password, int port, boolean active) throws Exception {
		lockFile = FileChannel.open(Paths.get("/tmp/soltano-ftp21.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		lock = lockFile.lock();
		if (user == null)
			return;
		try {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			listener.setPort(port);
			DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
			data.setActiveEnabled(active);
			listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
			factory.addListener("default", listener.createListener());
			UserFactory account = new UserFactory();
			account.setName(user);
			account.setPassword(password);
			account.setHomeDirectory(home.getAbsolutePath());
			// the user may write everywhere in its home (the server's own permission classes are not exported)
			account.setAuthorities(Collections.<Authority> singletonList(new Authority() {
				public boolean canAuthorize(AuthorizationRequest request) {
					return true;
				}

				public AuthorizationRequest authorize(AuthorizationRequest request) {
					return request;
				}
			}));
			factory.getUserManager().save(account.createUser());
			server = factory.createServer();
			server.start();
		} catch (Throwable e) {
			close();
			throw e;
		}
	}

	@Override
	public void close() throws Exception {
		try {
			if (server != null)
				server.stop();
		} finally {
			lock.release();
			lockFile.close();
		}
	}
}
