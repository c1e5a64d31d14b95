package com.soltano.core.tests.rapid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.soltano.rapid.RPackage;
import com.soltano.rapid.RProcess;
import com.soltano.rapid.impl.RapidFactoryImpl;

/**
 * The behaviour model saved as XMI in file: URIs, with the file extensions and the namespace that
 * plugin.xml registers: a package file holds its processes by proxy, each process in its own file.
 */
public class RapidModelTest {

	@TempDir
	File scripts;

	@Test
	void packageAndProcessInTheirOwnFilesSaveAndReload() throws Exception {
		ResourceSet set = new ResourceSetImpl();
		Resource packageScript = set.createResource(URI.createFileURI(new File(scripts, "default.rpack").getPath()));
		Resource processScript = set.createResource(URI.createFileURI(new File(scripts, "a1.rproc").getPath()));
		RPackage pack = RapidFactoryImpl.init().createRPackage();
		RProcess process = RapidFactoryImpl.init().createRProcess();
		pack.setName("default");
		process.setActivityName("Login");
		process.setMetaData(RapidFactoryImpl.init().createMetaData());
		process.getMetaData().setHandle("a1");
		process.getActivityInputs().add("user");
		pack.getProcesses().add(process);
		packageScript.getContents().add(pack);
		processScript.getContents().add(process);
		packageScript.save(Collections.EMPTY_MAP);
		processScript.save(Collections.EMPTY_MAP);
		assertTrue(new String(Files.readAllBytes(new File(scripts, "default.rpack").toPath())).contains("a1.rproc#/"));

		ResourceSet reloaded = new ResourceSetImpl();
		RPackage loaded = (RPackage) reloaded.getResource(packageScript.getURI(), true).getContents().get(0);
		assertEquals("default", loaded.getName());
		RProcess loadedProcess = loaded.getProcesses().get(0);
		assertFalse(loadedProcess.eIsProxy());
		assertEquals("Login", loadedProcess.getActivityName());
		assertEquals("a1", loadedProcess.getMetaData().getHandle());
		assertEquals(Collections.singletonList("user"), loadedProcess.getActivityInputs());
		assertSame(loaded, loadedProcess.eContainer());
		assertEquals(processScript.getURI(), loadedProcess.eResource().getURI());
	}
}
