package com.soltano.core.tests.deployer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.util.deployer.DeploymentRunnable;

public class DeploymentRunnableTest {

	@TempDir
	File dir;

	@Test
	void wrongPasswordShowsTheDeployersMessage() throws Exception {
		File war = new File(dir, "app.war");
		Files.write(war.toPath(), "war".getBytes());
		File home = new File(dir, "home");
		new File(home, "upload").mkdirs();
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret")) {
			DeploymentRunnable runnable = new DeploymentRunnable("deployer", "wrong", new URL("ftp://127.0.0.1/upload"), war);
			Dialogs.async(() -> {
				try {
					runnable.run(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell error = Dialogs.shell("FTP error: war file not deployed");
			assertTrue(Dialogs.sync(() -> Dialogs.all(error, Label.class).stream().anyMatch(l -> l.getText().equals("Login failed for the user: deployer"))));
			Dialogs.press(error, "OK");
		}
	}
}
