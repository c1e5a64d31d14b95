/*
 * Exercises FileUtil, SoltanoLogger and ScenarioValidator from inside a running OSGi platform,
 * using the com.soltano.core bundle as the source of files. Copies go into JUnit temporary
 * folders. The log test listens on the platform log only around its two calls, then checks the
 * statuses in the order they arrived.
 */
package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.io.FileUtil;
import com.soltano.core.util.scenario.ScenarioValidator;

/** FileUtil's bundle and platform calls, SoltanoLogger and the shipped messages, inside OSGi. */
public class BundleFilesAndLogTest {
	/**
	 * Platform.getBundle gives null when no such bundle is installed, so every test using this
	 * needs the runtime to have it.
	 */
	final Bundle core = Platform.getBundle("com.soltano.core");

	@Test
	void copiesFoldersAndFilesOutOfTheBundle(@TempDir Path dir) throws Exception {
		File out = dir.resolve("workbench").toFile();
		// Copies a whole package folder with its subfolders, as the class files found in jobs/ and
		// event/ show.
		FileUtil.copyBundleResourceFolder(core, "com/soltano/core/util/workbench", out);
		assertTrue(new File(out, "jobs/CreateFolderJob.class").isFile());
		assertTrue(new File(out, "event/InventoryEvent.class").isFile());
		// nested/ is never created first, so this checks that the copy makes missing parent
		// folders.
		File messages = dir.resolve("nested/messages.properties").toFile();
		FileUtil.copyBundleResourceFile(core, "com/soltano/core/util/io/messages.properties", messages);
		assertTrue(Files.readString(messages.toPath()).contains("FileUtil_ErrMissingSystemProperty="));
		// the runtime installs the core bundle as a jar
		assertTrue(FileUtil.getResourceFile(core, "plugin.xml").isFile());
	}

	@Test
	void makesAFileExecutableForItsOwner(@TempDir Path dir) throws Exception {
		File script = Files.writeString(dir.resolve("run.sh"), "#!/bin/sh\n").toFile();
		// Clears execute permission for everyone first, so the assertion can pass only through
		// makeExecutable.
		script.setExecutable(false, false);
		FileUtil.makeExecutable(script);
		assertTrue(script.canExecute());
	}

	@Test
	void logsToThePlatformLogAndNamesAnUnknownPluginId() {
		List<IStatus> logged = new CopyOnWriteArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			SoltanoLogger.warning("com.soltano.core", "careful");
			SoltanoLogger.info("no.such.plugin", "hello");
		} finally {
			// Removed in finally, so a failing call does not leave the listener on the platform
			// for later tests.
			Platform.removeLogListener(listener);
		}
		// Three statuses from two calls: the unknown plugin id logs an ERROR of its own before the
		// info message. The list is printed on failure.
		assertEquals(3, logged.size(), logged.toString());
		assertEquals(IStatus.WARNING, logged.get(0).getSeverity());
		assertEquals("careful", logged.get(0).getMessage());
		IStatus invalid = logged.get(1);
		assertEquals(IStatus.ERROR, invalid.getSeverity());
		assertTrue(invalid.getMessage().startsWith("Invalid plugin id (no.such.plugin)"), invalid.getMessage());
		assertEquals("hello", logged.get(2).getMessage());
	}

	@Test
	void scenarioNamesAreCheckedWithShippedMessages() {
		ScenarioValidator validator = new ScenarioValidator();
		assertEquals("The name must not be empty.", validator.isValid(""));
		// "_a b" breaks both the character rule and the first-letter rule, and gets the character
		// message, so that check comes before the first-letter one.
		assertEquals("The name may hold only letters and digits, and after the first character underscores and plus signs.",
				validator.isValid("_a b"));
		assertEquals("The name must start with a letter.", validator.isValid("1st"));
		// Underscores and plus signs are accepted after a leading letter.
		assertNull(validator.isValid("Task_1+b"));
	}
}
