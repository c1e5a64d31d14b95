/*
 * Seeds the three inventory files under user.home/Soltano once, then drives the shared
 * InventoryHelper from WorkbenchHelper through its services, databases and deployment URLs. After
 * each change the test reads the files back to see what was written. Every test shares the same
 * helper and the same files, so changes made by one test are visible to the next. The last test
 * fires a closing event through WorkbenchHelper and expects the helper to rewrite the deleted
 * files.
 */
package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.soltano.core.util.workbench.InventoryHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.InventoryEvent;
import com.soltano.core.util.workbench.event.InventoryListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;

/** The inventories in ~/Soltano; user.home is a folder under target/ (tests/pom.xml). */
public class InventoryHelperTest {
	static File soltano;
	static InventoryHelper inventory;

	@BeforeAll
	static void seedTheInventoryFiles() throws Exception {
		File home = new File(System.getProperty("user.home"));
		// The seeded files overwrite any inventories already in the folder, so the run stops
		// unless user.home is the test's own folder.
		assertTrue(home.getPath().contains("osgi-test"), "user.home must be the test's own: " + home);
		soltano = new File(home, "Soltano");
		soltano.mkdirs();
		Files.writeString(file("services.txt").toPath(), "http://localhost/a?wsdl\n");
		// Properties escaping: each \\: in the Java literal writes \: to the file, which
		// Properties reads back as a plain colon.
		Files.writeString(file("databases.txt").toPath(), "sample=jdbc\\:odbc\\:sample\n");
		Files.writeString(file("deployments.txt").toPath(), "Order=ftp\\://localhost/orders\n");
		// Fetched after seeding, so anything the helper reads comes from these files.
		inventory = WorkbenchHelper.getInstance().getInventoryHelper();
	}

	static File file(String name) {
		return new File(soltano, name);
	}

	/**
	 * Loads a saved inventory as Properties, the form in which the databases and deployments files
	 * are checked here.
	 */
	static Properties saved(String name) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file(name))) {
			p.load(in);
		}
		return p;
	}

	@Test
	void servicesAreLoadedSavedAndAnnounced() throws Exception {
		List<String> events = new ArrayList<>();
		// Records each event as text, so both the order of events and the absence of duplicates
		// are compared in one assertion.
		inventory.addListener(new InventoryListener() {
			public void objectAdded(InventoryEvent event) {
				events.add("added " + event.url);
			}

			public void objectRemoved(InventoryEvent event) {
				events.add("removed " + event.url);
			}
		});
		assertEquals(List.of("http://localhost/a?wsdl"), inventory.getServices());
		inventory.addService("http://localhost/b?wsdl");
		// Adding the same URL again fires no second event and writes no second line.
		inventory.addService("http://localhost/b?wsdl");
		inventory.removeService("http://localhost/a?wsdl");
		assertEquals(List.of("added http://localhost/b?wsdl", "removed http://localhost/a?wsdl"), events);
		// services.txt already holds the change, one URL per line, with no save call made by the
		// test.
		assertEquals(List.of("http://localhost/b?wsdl"), Files.readAllLines(file("services.txt").toPath()));
	}

	@Test
	void servicesAreLoadedBeforeOneIsAddedOrRemoved() throws Exception {
		List<String> before = inventory.getServices();
		// as the helper starts: services not read yet
		Field services = InventoryHelper.class.getDeclaredField("services");
		services.setAccessible(true);
		// A null field puts the helper back in its not-yet-loaded state, so the add must read the
		// file before it acts.
		services.set(inventory, null);
		inventory.addService("http://localhost/c?wsdl");
		// Reset again, so the remove also has to load first.
		services.set(inventory, null);
		inventory.removeService("http://localhost/c?wsdl");
		// If either call had started from an empty list and saved it, the other services would be
		// lost and this comparison would fail.
		assertEquals(before, inventory.getServices());
	}

	@Test
	void aDatabaseAliasKeepsItsConnectionUntilUpdated() throws Exception {
		assertEquals("jdbc:odbc:sample", inventory.getDatabases().get("sample"));
		inventory.addDatabase("hr", "jdbc:odbc:hr");
		// A second add for an existing alias keeps the first connection, so jdbc:odbc:other is
		// found under no alias.
		inventory.addDatabase("hr", "jdbc:odbc:other");
		assertEquals("hr", inventory.findDatabaseAlias("jdbc:odbc:hr"));
		assertNull(inventory.findDatabaseAlias("jdbc:odbc:other"));
		inventory.updateDatabase("hr", "jdbc:odbc:hr2");
		// Updating an unknown alias adds nothing, as the saved map shows.
		inventory.updateDatabase("nosuch", "jdbc:odbc:nosuch");
		assertEquals(Map.of("sample", "jdbc:odbc:sample", "hr", "jdbc:odbc:hr2"), saved("databases.txt"));
		inventory.removeDatabase("hr");
		assertEquals(Map.of("sample", "jdbc:odbc:sample"), saved("databases.txt"));
	}

	@Test
	void deploymentURLsAreKeptPerProcess() throws Exception {
		assertEquals("ftp://localhost/orders", inventory.getDeploymentURL("Order"));
		inventory.setDeploymentURL("Billing", "ftp://localhost/billing");
		// A null URL removes the entry from the file rather than storing an empty value.
		inventory.setDeploymentURL("Order", null);
		assertNull(inventory.getDeploymentURL("Order"));
		assertEquals(Map.of("Billing", "ftp://localhost/billing"), saved("deployments.txt"));
	}

	@Test
	void aClosingEventSavesServicesAndDatabases() throws Exception {
		List<String> services = inventory.getServices();
		// Both files are deleted, so only the closing event can bring them back.
		assertTrue(file("services.txt").delete() && file("databases.txt").delete());
		WorkbenchHelperEvent closing = new WorkbenchHelperEvent(this);
		// Only the type is set; the helper reacts to a close event fired through the
		// WorkbenchHelper singleton.
		closing.type = WorkbenchHelperEvent.TYPE_CLOSED;
		WorkbenchHelper.getInstance().fireEvent(closing);
		assertEquals(services, Files.readAllLines(file("services.txt").toPath()));
		assertEquals("jdbc:odbc:sample", saved("databases.txt").get("sample"));
	}
}
