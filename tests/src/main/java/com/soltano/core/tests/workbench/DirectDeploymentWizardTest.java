/*
 * Drives the direct deployment wizard in the live workbench, as a user would, through a
 * non-blocking WizardDialog. Server settings live in the project's .projectsettings under PREFIX
 * plus server name plus field, for example PREFIX + "prodpassword". project() seeds those keys,
 * and open() shows the wizard. press() fires a button asynchronously, and shell() polls for the
 * dialog that press opens. settings() reads the file back so a test can check what the page saved.
 * The tests cover adding, saving, reshowing and removing a server, the page's validation messages,
 * uploads to a local FTP server, and the error dialog when an upload fails. Widget access is
 * wrapped in UiThread's call and run.
 */
package com.soltano.core.tests.workbench;

import static com.soltano.core.tests.workbench.UiThread.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.core.tests.deployer.Port21FtpServer;
import com.soltano.core.tests.workspace.Projects;
import com.soltano.core.util.deployer.DirectDeploymentWizard;
import com.soltano.core.util.deployer.SelectServerPage;
import com.soltano.core.util.properties.ProjectProperties;
import com.soltano.core.util.workbench.WorkbenchHelper;

/**
 * The direct deployment wizard in the running workbench, as another plug-in opens it: in a
 * WizardDialog, on a WAR file (uploaded to an FTP server on 127.0.0.1:21) or on null. Modal dialogs
 * block the UI thread in their own event loop, so their buttons are pressed with asyncExec and the
 * dialogs they open are found from the test thread.
 */
public class DirectDeploymentWizardTest {
	/**
	 * Key prefix shared with SelectServerPage; PREFIX + "servers" holds the server names, and
	 * per-server keys append the name and a field.
	 */
	static final String PREFIX = "com.soltano.core.util.deployer.SelectServerPage.";

	@TempDir
	File dir;

	DirectDeploymentWizard wizard;
	WizardDialog dialog;

	/** A new current project; with the settings of server "prod" when a password is given. */
	static IProject project(String password, String upload) throws Exception {
		IProject project = Projects.create("deploy");
		// call needs a value, so lambdas that only act return null.
		call(() -> {
			WorkbenchHelper.getInstance().setCurrentProject(project);
			return null;
		});
		if (password != null) {
			// Written before the wizard opens, so the page finds server "prod" already configured
			// with these five fields.
			ProjectProperties properties = ProjectProperties.getProperties(project);
			properties.setProperty(PREFIX + "servers", "prod");
			properties.setProperty(PREFIX + "prodaccesslocation", "http://127.0.0.1:8080/app");
			properties.setProperty(PREFIX + "produploadlocation", upload);
			properties.setProperty(PREFIX + "produsername", "deployer");
			properties.setProperty(PREFIX + "prodpassword", password);
		}
		return project;
	}

	/** Opens the wizard on the file as a caller does; returns the dialog's shell. */
	Shell open(File file) throws Exception {
		return call(() -> {
			wizard = new DirectDeploymentWizard(file);
			dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
			// Without this, open would run the dialog's event loop and block the call until the
			// dialog closed; the test thread drives it instead.
			dialog.setBlockOnOpen(false);
			dialog.open();
			return dialog.getShell();
		});
	}

	SelectServerPage page() {
		// The lookup name must match the name the wizard gives its page.
		return (SelectServerPage) wizard.getPage("SelectServerPage");
	}

	/** The page's fields: access and upload location, user name, password and its repetition. */
	List<Text> fields() throws Exception {
		// Creation order gives the index the tests use: 0 access location, 1 upload location, 2
		// user name, 3 password, 4 its repetition.
		return call(() -> all(page().getControl(), Text.class));
	}

	static Properties settings(IProject project) throws Exception {
		Properties settings = new Properties();
		// Depth 0 refreshes only this file, so the workspace sees what the page last wrote; a
		// resource out of sync with the disk makes getContents throw.
		project.getFile(".projectsettings").refreshLocal(0, null);
		try (InputStream in = project.getFile(".projectsettings").getContents()) {
			settings.load(in);
		}
		return settings;
	}

	@Test
	void aServerIsAddedSavedShownAgainAndRemoved() throws Exception {
		IProject project = project(null, null);
		Shell shell = open(null);
		addServer(shell, "prod");
		List<Text> fields = fields();
		// Values in fields() order; the password is given twice, the second time for the
		// repetition field.
		String[] values = { "http://127.0.0.1:8080/app", "ftp://127.0.0.1/upload", "deployer", "secret", "secret" };
		call(() -> {
			for (int i = 0; i < values.length; i++)
				fields.get(i).setText(values[i]);
			return null;
		});
		// The page's error message is the failure text, computed only if the assertion fails.
		assertTrue(call(() -> page().isPageComplete()), () -> page().getErrorMessage());
		// The settings already hold the typed values before Finish, so the page saves as the
		// fields change.
		Properties settings = settings(project);
		assertEquals("prod", settings.getProperty(PREFIX + "servers"));
		assertEquals("ftp://127.0.0.1/upload", settings.getProperty(PREFIX + "produploadlocation"));
		assertEquals("secret", settings.getProperty(PREFIX + "prodpassword"));
		press(shell, IDialogConstants.FINISH_LABEL);
		assertTrue(call(() -> shell.isDisposed()));
		assertEquals("ftp://127.0.0.1/upload", wizard.getServerInfo().getUploadLocation().toString());

		Shell again = open(null);
		// The second open selects the saved server and fills its fields from the settings.
		assertEquals("prod", call(() -> page().getSelectedServer()));
		List<Text> shown = fields();
		assertEquals(Arrays.asList(values), call(() -> shown.stream().map(Text::getText).collect(Collectors.toList())));
		press(again, "Remove Server");
		// The Remove Server button opens a confirmation titled "Remove Server"; press does not
		// wait for it, so shell() polls until it shows.
		press(shell("Remove Server"), IDialogConstants.YES_LABEL);
		// After removal the list key stays, with an empty value, while the server's own keys are
		// gone.
		assertEquals("", settings(project).getProperty(PREFIX + "servers"));
		assertNull(settings(project).getProperty(PREFIX + "produploadlocation"));
		assertEquals("", call(() -> shown.get(0).getText()));
		call(() -> dialog.close());
	}

	@Test
	void thePageNamesWhatIsWrong() throws Exception {
		project("secret", "ftp://127.0.0.1/upload");
		Shell shell = open(null);
		List<Text> fields = fields();
		// Each case is a field index, the wrong text and the expected message; field 4 holds the
		// repetition, so "other" differs from "secret".
		String[][] cases = { { "0", "ftp://127.0.0.1/app", "Only the http protocol is supported." },
				{ "1", "http://127.0.0.1/upload", "Only the ftp protocol is supported." },
				{ "4", "other", "Passwords do not match." } };
		for (String[] wrong : cases) {
			int field = Integer.parseInt(wrong[0]);
			// The right value is kept and restored after each case, so every case sees only its
			// own error.
			String right = call(() -> fields.get(field).getText());
			call(() -> {
				fields.get(field).setText(wrong[1]);
				return null;
			});
			assertEquals(wrong[2], call(() -> page().getErrorMessage()));
			assertFalse(call(() -> page().isPageComplete()));
			call(() -> {
				fields.get(field).setText(right);
				return null;
			});
		}
		// With every field restored, the page has no error left.
		assertNull(call(() -> page().getErrorMessage()));

		// a second server stays chosen when the page is hidden, as on Next
		addServer(shell, "test");
		// Hiding the page, as Next does, must keep the newly added server selected.
		assertEquals("test", call(() -> {
			page().setVisible(false);
			return page().getSelectedServer();
		}));
		call(() -> dialog.close());
	}

	@Test
	void finishUploadsTheWarAndASecondUploadReplacesIt() throws Exception {
		project("secret", "ftp://127.0.0.1/upload");
		File home = new File(dir, "home");
		// The upload location's /upload path is expected to land in home/upload on the local
		// server.
		File uploaded = new File(home, "upload/app.war");
		uploaded.getParentFile().mkdirs();
		File war = new File(dir, "app.war");
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret")) {
			// "second" is shorter than "first version", so bytes left over from the first upload
			// would fail the content comparison.
			for (String content : new String[] { "first version", "second" }) {
				Files.write(war.toPath(), content.getBytes());
				Shell shell = open(war);
				press(shell, IDialogConstants.FINISH_LABEL);
				// The upload finishes after the press returns, so the file is polled until it
				// holds exactly this round's content.
				waitFor("the upload of " + content, () -> uploaded.exists() && content.equals(new String(Files.readAllBytes(uploaded.toPath()))));
				// the wizard closes as finished after an upload
				assertTrue(call(() -> shell.isDisposed()));
				assertEquals(Window.OK, dialog.getReturnCode());
			}
		}
	}

	@Test
	void aFailedUploadShowsTheDeployersMessage() throws Exception {
		// The saved password "wrong" differs from the server's "secret", so login fails.
		project("wrong", "ftp://127.0.0.1/upload");
		File home = new File(dir, "home");
		new File(home, "upload").mkdirs();
		File war = new File(dir, "app.war");
		Files.write(war.toPath(), "war".getBytes());
		try (Port21FtpServer server = new Port21FtpServer(home, "deployer", "secret")) {
			Shell shell = open(war);
			press(shell, IDialogConstants.FINISH_LABEL);
			assertEquals("Login failed for the user: deployer", errorShown());

			List<Text> fields = fields();
			call(() -> {
				// The second attempt sets both password fields to "secret", so they still match
				// and login succeeds; the upload location points at a directory that doesn't
				// exist, so changing to it fails.
				fields.get(1).setText("ftp://127.0.0.1/missing");
				fields.get(3).setText("secret");
				fields.get(4).setText("secret");
				return null;
			});
			press(shell, IDialogConstants.FINISH_LABEL);
			assertEquals("Failed to change to the directory containing the War file: missing", errorShown());
			call(() -> dialog.close());
		}
	}

	/** Adds a server through the page's Add Server dialog. */
	static void addServer(Shell shell, String name) throws Exception {
		// The Add Server button opens a modal dialog titled "Add Server".
		press(shell, "Add Server...");
		Shell add = shell("Add Server");
		call(() -> {
			// The server name is the dialog's first Text field.
			all(add, Text.class).get(0).setText(name);
			return null;
		});
		press(add, IDialogConstants.OK_LABEL);
	}

	/** The message of the deployment's error dialog, which is then closed. */
	static String errorShown() throws Exception {
		Shell error = shell("FTP error: war file not deployed");
		// Empty labels are dropped and the rest joined with "|", so an exact expected message
		// means only one label had text.
		String message = call(() -> all(error, Label.class).stream().map(Label::getText).filter(text -> !text.isEmpty())
				.collect(Collectors.joining("|")));
		press(error, IDialogConstants.OK_LABEL);
		return message;
	}

	/** Waits until a shell with that title shows. */
	static Shell shell(String title) throws Exception {
		// The lambda cannot assign a local, so the found shell goes into this list; add returns
		// true, which ends the wait.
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
	static <C extends Control> List<C> all(Control root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		// Depth first, each control before its children, which gives creation order.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren())
				found.addAll(all(child, type));
		return found;
	}

	/** Presses the button with that label, without waiting for a modal dialog it opens. */
	static void press(Shell shell, String label) throws Exception {
		// Both empty calls make the test wait for a turn of the UI thread: the first lets earlier
		// UI work finish, and the second returns after the press starts, since a modal dialog's
		// own loop still dispatches.
		call(() -> null);
		// asyncExec, not a synchronous call: a button that opens a modal dialog would otherwise
		// block until that dialog closed.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			for (Button button : all(shell, Button.class))
				if (label.equals(button.getText()) && button.isEnabled()) {
					// The Selection event goes straight to the button's listeners, as a click
					// would deliver it.
					button.notifyListeners(SWT.Selection, new Event());
					return;
				}
		});
		call(() -> null);
	}
}
