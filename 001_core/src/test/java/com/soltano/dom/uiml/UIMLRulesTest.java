/*
 * Tests rules the UIML model keeps. NameTracker counts up a trailing number, and ids stay unique
 * in a document while an element keeps its own. Vocabulary d-classes take properties from the
 * class named in their source, and constants nest by name. The base comes from the presentation,
 * else from the project. Non-UIML and malformed input is refused, and a project file is written
 * and parsed back. Documents are parsed in memory from strings, except where a file path is under
 * test.
 */
package com.soltano.dom.uiml;

import static org.junit.jupiter.api.Assertions.*;

import com.soltano.core.util.identifier.NameTracker;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;
import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.dom.uiml.parser.UIMLProjectParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UIMLRulesTest {
	/**
	 * Button's source is Component: Button redefines text and inherits size. Loop names itself as
	 * source and Lost names a class that does not exist. The constants template nests Button, then
	 * align, then LEFT.
	 */
	static final String VOCABULARY = "<uiml><template id=\"vocab\"><presentation base=\"Test_1.0\">"
			+ "<d-class id=\"Component\" used-in-tag=\"part\"><d-property name=\"size\" return-type=\"java.awt.Dimension\"/>"
			+ "<d-property name=\"text\" return-type=\"Object\"/></d-class>"
			+ "<d-class id=\"Button\" used-in-tag=\"part\" source=\"#Component\"><d-property name=\"text\" return-type=\"String\" post-child=\"true\">"
			+ "<d-method type=\"set\"><d-param type=\"java.lang.String\"/></d-method></d-property></d-class>"
			+ "<d-class id=\"Loop\" used-in-tag=\"part\" source=\"#Loop\"/><d-class id=\"Lost\" used-in-tag=\"event\" source=\"#Nothing\"/>"
			+ "</presentation></template><template id=\"constants\"><constant><constant name=\"Button\">"
			+ "<constant name=\"align\"><constant name=\"LEFT\" value=\"2\"/></constant></constant></constant></template></uiml>";

	static UIMLDocument parse(String xml) throws ModelException {
		// Parses from a UTF-8 byte stream, so no file is needed; the null arguments are the same
		// as in the path-based parse.
		return (UIMLDocument) new UIMLParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null, null);
	}

	@Test
	void nameTrackersCountUpTheTrailingNumber() {
		Set<String> used = new HashSet<String>(Arrays.asList("Screen", "Screen1", "Screen7", "Task Model"));
		NameTracker<Object> tracker = new NameTracker<Object>() {
			protected Set<String> getUsedIdentifiers(Object context) {
				return used;
			}
		};
		// Screen and Screen1 are taken, so counting stops at the first free number, Screen2, not
		// after Screen7.
		assertEquals("Screen2", tracker.getIdentifier("Screen", null));
		// A name ending in a number counts up from it: 7 is taken, 8 is free.
		assertEquals("Screen8", tracker.getIdentifier("Screen7", null));
		assertEquals("Task Model1", tracker.getIdentifier("Task Model", null));
		// A name that is not used comes back unchanged.
		assertEquals("Other", tracker.getIdentifier("Other", null));
	}

	@Test
	void idsAreUniqueWithinTheDocument() throws Exception {
		UIMLDocument document = parse("<uiml><interface><structure><part id=\"Part\"/><part id=\"Part1\"/></structure></interface></uiml>");
		Structure structure = document.getUIML().getActiveInterface().getActiveStructure();
		Part part = UIMLElementFactory.createPart(structure);
		// Part and Part1 exist, so the new part gets Part2.
		assertEquals("Part2", part.getId());
		// an element keeps its own id, a taken one is counted up
		assertEquals("Part2", part.setId("Part2"));
		// Part1 belongs to the second part; counting up gives Part2, this part's own id, so the
		// part keeps it and the first part stays Part.
		assertEquals("Part2", part.setId("Part1"));
		assertEquals("Part", structure.getPart(0).getId());
		Model model = UIMLElementFactory.createModel(document.getUIML());
		assertEquals("Model", model.getId());
		// The model and the part are given different handles.
		assertNotEquals(part.getHandle(), model.getHandle());
		assertSame(model, document.getUIML().getModels().get(0));
	}

	@Test
	void vocabularyClassesTakeThePropertiesOfTheirSource() throws Exception {
		UIMLDocument document = parse(VOCABULARY);
		Presentation vocabulary = (Presentation) document.getUIML().getTemplates().get(0).getChild();
		assertEquals("Test_1.0", vocabulary.getBase());
		D_Class button = vocabulary.getD_Class("Button");
		// Expanding twice still leaves two properties, so a second expansion adds no copies.
		button.expandSource();
		button.expandSource();
		assertEquals(2, button.getD_Properties().size());
		D_Property text = button.getD_Properties().get(0);
		// Button's own definition of text wins over Component's, which returns Object.
		assertEquals("String", text.getReturnType());
		assertTrue(text.getPostChild());
		assertEquals("java.lang.String", text.getD_Methods().get(0).getD_Params().get(0).getType());
		assertEquals("java.awt.Dimension", button.getD_Properties().get(1).getReturnType());
		// The inherited size property has post-child false.
		assertFalse(button.getD_Properties().get(1).getPostChild());
		// Four d-property elements: Component's two, Button's own text and the size copied in by
		// expansion, so expansion adds real child elements.
		assertEquals(4, vocabulary.<D_Property>getDescendants(UIMLElementMapper.getTagNameByElementClass(D_Property.class)).size());

		// A class that names itself as its source must expand without throwing.
		vocabulary.getD_Class("Loop").expandSource();
		// A source naming no existing class throws UIMLException.
		assertThrows(UIMLException.class, () -> vocabulary.getD_Class("Lost").expandSource());
		Constant constants = (Constant) document.getUIML().getTemplates().get(1).getChild();
		// Walks constants, then Button, then align, to reach LEFT with value "2".
		Constant align = constants.getConstants().get(0).getConstants().get(0);
		assertEquals("2", align.getConstants().get(0).getValue());
	}

	@Test
	void baseComesFromThePresentationElseFromTheProject() throws Exception {
		UIMLDocument document = parse("<uiml><interface/></uiml>");
		// With no presentation and no project the base is null.
		assertNull(document.getBase());
		UIMLProjectImpl project = new UIMLProjectImpl("/p/project.xml", "p");
		project.setBase("Generic_1.3_Soltano_1.0");
		document.setProject(project);
		// Once a project is attached, its base is used.
		assertEquals("Generic_1.3_Soltano_1.0", document.getBase());
		// A presentation in the peers gives the base without any project.
		assertEquals("Java_1.5_Harmonia_1.0", parse("<uiml><peers><presentation base=\"Java_1.5_Harmonia_1.0\"/></peers></uiml>").getBase());
	}

	@Test
	void documentsThatAreNoUIMLOrNoXMLAreRefused(@TempDir Path dir) throws Exception {
		// Parsing a project element succeeds; only getUIML throws, as the root is not a uiml
		// element.
		assertThrows(UIMLException.class, () -> parse("<project id=\"p\"/>").getUIML());
		Path broken = dir.resolve("broken.uiml");
		Files.writeString(broken, "<uiml><interface></uiml>");
		// The interface element is never closed, so the file is not well-formed XML, and this must
		// surface as a UIMLException.
		assertThrows(UIMLException.class, () -> new UIMLParser().parse(broken.toString(), null, null));
	}

	@Test
	void projectsAreWrittenAndReadBack(@TempDir Path dir) throws Exception {
		String path = dir.resolve("project.xml").toString();
		UIMLProjectImpl project = new UIMLProjectImpl(path, "Shop");
		project.setBase("Generic_1.3_Soltano_1.0");
		// close() writes the project to its path, which the parser then reads back.
		project.close();
		UIMLProjectParser parser = new UIMLProjectParser();
		parser.parse(path);
		assertEquals("Shop", parser.getDocument().getId());
		assertEquals("Generic_1.3_Soltano_1.0", parser.getDocument().getBase());
		assertEquals(path, parser.getDocument().getPath());
	}
}
