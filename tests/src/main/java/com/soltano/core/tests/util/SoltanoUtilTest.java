/*
 * Parses a master UIML document holding one part, Screen, and checks SoltanoUtil.getD_Properties
 * on it. Keys come back in document order, the flag switches between raw names and labels, and an
 * empty part id gives an empty map.
 */
package com.soltano.core.tests.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;
import com.soltano.dom.uiml.parser.UIMLParser;

public class SoltanoUtilTest {
	@Test
	void listsThePropertiesOfAPartOfTheMasterDocument() throws Exception {
		File dir = Files.createTempDirectory("project").toFile();
		UIMLProjectImpl project = new UIMLProjectImpl(new File(dir, "project.xml").getPath(), "demo");
		project.setBase("Generic_1.3_Soltano_1.0");
		File master = new File(dir, "master.uiml");
		Files.writeString(master.toPath(), "<uiml><interface><structure>"
				+ "<part id=\"Screen\" alias=\"Screen\" class=\"G:TopContainer\">"
				+ "<property name=\"g:size\">300,300</property><property name=\"g:layout\">Form</property>"
				+ "</part></structure></interface></uiml>");
		UIMLDocument document = (UIMLDocument) new UIMLParser().parse(master.getPath(), null, project);

		assertEquals(List.of("g:size", "g:layout"),
				new ArrayList<String>(SoltanoUtil.getD_Properties(document, "Screen", false).keySet()));
		assertEquals(List.of("Size", "Layout"),
				new ArrayList<String>(SoltanoUtil.getD_Properties(document, "Screen", true).keySet()));
		assertTrue(SoltanoUtil.getD_Properties(document, "", true).isEmpty());
	}
}
