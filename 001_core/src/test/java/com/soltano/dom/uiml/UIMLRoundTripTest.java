/*
 * Checks that a UIML document survives saving: MASTER is parsed, a part is added through
 * UIMLElementFactory, and the document is written, read back and written again. The reloaded tree
 * must keep ids, handles, classes, meta entries, the presentation base and the nesting of handler
 * in event in part. The second and third files must be identical.
 */
package com.soltano.dom.uiml;

import static org.junit.jupiter.api.Assertions.*;

import com.soltano.dom.uiml.parser.UIMLParser;
import com.soltano.dom.uiml.serializer.UIMLXMLSerializer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UIMLRoundTripTest {
	/**
	 * One top part with a property, a meta entry and a nested button whose click event has a
	 * handler with one empty param, and a presentation that gives the base.
	 */
	static final String MASTER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<uiml xmlns=\"http://uiml.org/dtds/UIML3_0a.dtd\" handle=\"doc-1\">\n"
			+ "  <interface><structure>\n"
			+ "    <part id=\"Screen\" alias=\"Screen\" class=\"G:TopContainer\" handle=\"h-1\">\n"
			+ "      <property name=\"g:size\">300,300</property>\n"
			+ "      <meta name=\"show at startup\" content=\"true\"/>\n"
			+ "      <part id=\"ok\" class=\"G:Button\"><event class=\"g:click\"><handler name=\"p-1\"><param/></handler></event></part>\n"
			+ "    </part>\n"
			+ "  </structure></interface>\n"
			+ "  <peers><presentation base=\"Generic_1.3_Soltano_1.0\"/></peers>\n"
			+ "</uiml>\n";

	static UIMLDocument parse(Path file) throws Exception {
		return (UIMLDocument) new UIMLParser().parse(file.toString(), null, null);
	}

	@Test
	void saveAndReloadKeepPartsPropertiesAndHandles(@TempDir Path dir) throws Exception {
		Path first = dir.resolve("master.uiml");
		Files.writeString(first, MASTER);
		UIMLDocument document = parse(first);
		Structure structure = document.getUIML().getActiveInterface().getActiveStructure();
		Part added = UIMLElementFactory.createPart(structure);
		// "Screen" is already taken, so setId returns the counted-up "Screen1".
		assertEquals("Screen1", added.setId("Screen"));
		added.setProperty("g:layout", "Form");
		// The handle is kept now to check that reloading keeps it instead of making a new one.
		String handle = added.getHandle();

		Path second = dir.resolve("copy.uiml");
		new UIMLXMLSerializer().serialize(document, second.toString());
		UIMLDocument reloaded = parse(second);

		assertEquals("doc-1", reloaded.getHandle());
		assertEquals("Generic_1.3_Soltano_1.0", reloaded.getBase());
		Structure again = reloaded.getUIML().getActiveInterface().getActiveStructure();
		// Only Screen and the added part sit at the top of the structure, since the ok button
		// stays nested inside Screen.
		assertEquals(2, again.getParts().size());
		Part screen = again.getPart("Screen");
		assertEquals("h-1", screen.getHandle());
		assertEquals("G:TopContainer", screen.getPartClass());
		assertEquals("true", screen.getMeta("show at startup"));
		// Index 1 is the added part, placed after Screen.
		assertEquals(handle, again.getPart(1).getHandle());
		Handler handler = (Handler) reloaded.getUIML().getDescendants(Handler.class).get(0);
		assertEquals(1, handler.getParams().size());
		assertTrue(handler.getParent() instanceof Event);
		// ok is found by id across the whole document, and its parent must be the very Screen
		// object.
		assertSame(screen, ((Part) reloaded.getElement("ok")).getParent());
		// saving the reloaded document gives the same file
		Path third = dir.resolve("third.uiml");
		new UIMLXMLSerializer().serialize(reloaded, third.toString());
		// Equal files after a second save show the output does not change across a load.
		assertEquals(Files.readString(second), Files.readString(third));
		assertTrue(Files.readString(third).contains("<property name=\"g:layout\">Form</property>"));
		assertTrue(Files.readString(third).contains("xmlns=\"http://uiml.org/dtds/UIML3_0a.dtd\""));
	}
}
