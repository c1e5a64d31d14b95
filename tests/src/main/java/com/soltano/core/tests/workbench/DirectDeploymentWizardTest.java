package com.soltano.core.tests.workbench;

import static com.soltano.core.tests.workbench.UiThread.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.tests.deployer.Port21FtpServer;
import com.soltano.core.util.deployer.DeploymentRunnable;

/**
 * The direct deployment wizard in the running workbench, uploading to an FTP server on 127.0.0.1:21.
 * Modal dialogs block the UI thread in their own event loop, so they are opened with asyncExec and
 * then found and pressed from the test thread.
 */
public class DirectDeploymentWizardTest {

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
			call(() -> null);
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
				try {
					runnable.run(null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			Shell error = shell("FTP error: war file not deployed");
			assertTrue(call(() -> all(error, Label.class).stream().anyMatch(l -> l.getText().equals("Login failed for the user: deployer"))));
			press(error, "OK");
		}
	}

	/** Waits until a shell with that title shows. */
	private static Shell shell(String title) throws Exception {
		List<Shell> found = new ArrayList<Shell>();
		waitFor(title, () -> {
			for (Shell shell : PlatformUI.getWorkbench().getDisplay().getShells())
				if (shell.isVisible() && title.equals(shell.getText()))
					return found.add(shell);
			return false;
		});
		return found.get(0);
	}

	/** Every control of that type under the root, in creation order (UI thread). */
	private static <C extends Control> List<C> all(Control root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(all(child, type));
		return found;
	}

	/** Presses the button with that label, without waiting for a modal dialog it opens. */
	private static void press(Shell shell, String label) throws Exception {
		call(() -> null);
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			for (Button button : all(shell, Button.class))
				if (label.equals(button.getText()))
					button.notifyListeners(SWT.Selection, new Event());
		});
		call(() -> null);
	}
}
