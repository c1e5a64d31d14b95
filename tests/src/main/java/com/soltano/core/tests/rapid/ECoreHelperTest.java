/*
 * Drives ECoreHelper against workspace projects from Projects.uiml. Each test creates packages and
 * processes, saves them, and checks both the files under scripts/ and the model objects. The first
 * test reads the saved package back with a second ECoreHelper to prove the model survives a round
 * trip. It then runs CreateScriptJob and SaveScriptJob through the workspace, so a failed write
 * surfaces as CoreException. The other tests cover lookup by handle across .rproc and .sproc
 * files, and the uniqueness rules of ProcessNameTracker, ActivityNameTracker and
 * ProcessNameValidator.
 */
package com.soltano.core.tests.rapid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;

import com.soltano.core.tests.workspace.Projects;
import com.soltano.core.util.identifier.ActivityNameTracker;
import com.soltano.core.util.identifier.ProcessNameTracker;
import com.soltano.core.util.validator.ProcessNameValidator;
import com.soltano.core.util.workbench.ECoreHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.jobs.CreateScriptJob;
import com.soltano.core.util.workbench.jobs.SaveScriptJob;
import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.impl.RapidFactoryImpl;

/**
 * Behaviour scripts of a workspace project (scripts/*.rproc, *.sproc, *.rpack) through ECoreHelper,
 * and the names of processes and activities.
 */
public class ECoreHelperTest {
	/**
	 * The singleton from getInstance; two tests take their ECoreHelper from it, while the others
	 * construct their own.
	 */
	final WorkbenchHelper helper = WorkbenchHelper.getInstance();

	/**
	 * Joins the activity names of the package's processes in list order with commas, so Login
	 * followed by its duplicate reads "Login,Login1".
	 */
	static String names(RPackage pack) {
		return pack.getProcesses().stream().map(RProcess::getActivityName).collect(Collectors.joining(","));
	}

	@Test
	void processesInTheDefaultPackageSaveAndReload() throws Exception {
		IProject project = Projects.uiml("ecore", "none");
		ECoreHelper ecore = helper.getECoreHelper();
		RPackage pack = ecore.getDefaultPackage(project);
		// A sub-package named orders, which is checked again after the reload through
		// getSubPackages.
		ecore.createPackage(project, pack, "orders", false);
		RProcess login = ecore.createProcess(project, pack, "Login");
		// A second process asking for the name Login, which the names check below shows was
		// renamed Login1.
		ecore.createProcess(project, pack, "Login");
		// Saving the package's resource is what the file check that follows depends on.
		ecore.save(pack.eResource());
		// The handle, not the activity name, names the script file.
		String handle = login.getMetaData().getHandle();
		assertTrue(project.getFile("scripts/" + handle + ".rproc").exists());
		assertEquals("Login,Login1", names(pack));
		// assertSame: lookup by handle returns the very instance that was created, not a copy.
		assertSame(login, ecore.getProcessById(handle));
		// an existing default package is found, not replaced
		assertSame(pack, ecore.getDefaultPackage(project));

		// A second helper instance, so the checks below see the package as it is read again rather
		// than the first helper's objects.
		ECoreHelper reloaded = new ECoreHelper();
		RPackage again = reloaded.getDefaultPackage(project);
		assertEquals("Login,Login1", names(again));
		assertEquals("orders", again.getSubPackages().get(0).getName());
		RProcess loaded = reloaded.getProcessById(handle);
		// The process found by handle is the first of the reloaded package, Login, and the same
		// instance as that entry.
		assertSame(again.getProcesses().get(0), loaded);
		assertEquals(handle, loaded.getMetaData().getHandle());
		// getScript by handle gives the resource that the process was loaded from.
		assertSame(loaded.eResource(), reloaded.getScript(project, handle));

		// a new script is in the workspace at once; a script that cannot be written fails its job
		Resource script = ecore.createScript(project, "Main", "rproc", false);
		assertTrue(project.getFile("scripts/Main.rproc").exists());
		// A folder already holds the name Dir.rproc, so the create job cannot write its file
		// there.
		project.getFolder("scripts/Dir.rproc").create(true, true, null);
		assertThrows(CoreException.class,
				() -> project.getWorkspace().run(new CreateScriptJob(project, "Dir", "rproc", new ResourceSetImpl()), null));
		// Appending a segment turns the script's URI into a path below the file Main.rproc, which
		// cannot be written.
		script.setURI(script.getURI().appendSegment("x"));
		assertThrows(CoreException.class, () -> project.getWorkspace().run(new SaveScriptJob(project, script), null));
	}

	@Test
	void aProcessIsFoundByIdAsRprocThenSproc() throws Exception {
		IProject project = Projects.uiml("byid", "none");
		ECoreHelper ecore = new ECoreHelper();
		// This form takes the extension; a null package gives a process outside any package,
		// stored as a .sproc file.
		RProcess sub = ecore.createProcess(project, null, "sproc", "Sub");
		String handle = sub.getMetaData().getHandle();
		assertTrue(project.getFile("scripts/" + handle + ".sproc").exists());
		assertSame(sub, ecore.getProcessById(handle));
		// An unknown handle gives null rather than throwing, and so does an unknown package name.
		assertNull(ecore.getProcessById("missing"));
		assertNull(ecore.getPackage(project, "missing"));
	}

	@Test
	void namesAreUniqueInTheirScope() throws Exception {
		IProject project = Projects.uiml("names", "none");
		ECoreHelper ecore = helper.getECoreHelper();
		RPackage pack = ecore.getDefaultPackage(project);
		// Login lives in the default package and Report in none; the name checks below turn on
		// that difference.
		RProcess login = ecore.createProcess(project, pack, "Login");
		RProcess report = ecore.createProcess(project, null, "Report");

		// without a package, the names of every process file in the current project's scripts folder
		assertEquals("Login1", new ProcessNameTracker().getIdentifier("Login", null));
		// A second Report without a package becomes Report1, because the first Report is already
		// in the project's scripts.
		assertEquals("Report1", ecore.createProcess(project, null, "Report").getActivityName());
		// Inside the package only its own processes count, and Report is not one of them, so the
		// name stays Report.
		assertEquals("Report", new ProcessNameTracker().getIdentifier("Report", pack));

		// A process added as an activity of Login, so Step is taken inside Login but still free
		// inside Report.
		RProcess step = RapidFactoryImpl.init().createRProcess();
		step.setActivityName("Step");
		login.getActivities().add(step);
		assertEquals("Step1", new ActivityNameTracker().getIdentifier("Step", login));
		assertEquals("Step", new ActivityNameTracker().getIdentifier("Step", report));

		// a process in a package clashes with the package's other processes, ignoring case
		assertNotNull(new ProcessNameValidator(ecore.createProcess(project, pack, "Logout")).isValid("LOGIN"));
		// A process does not clash with itself: Login may be renamed LOGIN.
		assertNull(new ProcessNameValidator(login).isValid("LOGIN"));
		// Report has no package, so it is no clash for a process that belongs to one.
		assertNull(new ProcessNameValidator(login).isValid("Report"));
		// one without a package clashes with every other process of its project
		assertEquals("This process name is already in use.", new ProcessNameValidator(report).isValid("login"));
		// report is Report's own name in another case, so there is no clash.
		assertNull(new ProcessNameValidator(report).isValid("report"));
		assertNull(new ProcessNameValidator(report).isValid("Invoice"));
	}
}
