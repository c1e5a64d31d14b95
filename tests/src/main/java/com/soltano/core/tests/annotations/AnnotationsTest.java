/*
 * Writes an annotations file into a new workspace project, loads it, saves it and loads it again.
 * Each time it compares a text summary of every note and its cases. describe gives a note's
 * display name, presentation target, default type, default visibility and list values, then its
 * cases. The test also checks that saving leaves the file closed, and lists the presentation
 * targets a note may take.
 */
package com.soltano.core.tests.annotations;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

import com.soltano.core.annotations.Annotations;
import com.soltano.core.annotations.Case;
import com.soltano.core.annotations.Note;
import com.soltano.dom.uiml.impl.UIMLProjectImpl;

public class AnnotationsTest {
	/**
	 * The notes cover a case that is hidden, list values split on ';' for both a note and a case,
	 * an alias note with no source-name whose target reads as none, and a hidden custom property.
	 */
	static final String FILE = "<annotations>"
			+ "<note name=\"Title\" source-name=\"g:title\" source-type=\"presentation-property\">"
			+ "<case widget-class=\"G:TopContainer\" source-name=\"g:title\" source-type=\"presentation-property\" visible=\"false\"/></note>"
			+ "<note name=\"Layout\" source-name=\"g:layout\" source-type=\"drop-list\" list-values=\"Form;Flow\">"
			+ "<case widget-class=\"G:Canvas\" source-name=\"udt:Layout\" source-type=\"radio-list\" list-values=\"Border;Grid\"/></note>"
			+ "<note name=\"Alias\" source-type=\"alias\"/>"
			+ "<note name=\"Remark\" source-name=\"none\" source-type=\"custom-property\" visible=\"false\"/>"
			+ "</annotations>";

	static List<String> describe(Annotations annotations) {
		List<String> notes = new ArrayList<String>();
		for (Note note : annotations.getNotes()) {
			// A TreeSet sorts the case strings, so the summary does not depend on the order
			// getCases returns.
			TreeSet<String> cases = new TreeSet<String>();
			for (Case aCase : note.getCases())
				cases.add(aCase.getWidgetClass() + " " + aCase.getActualTarget() + " " + aCase.getType() + " "
						+ aCase.isVisible() + " " + aCase.getListValues());
			notes.add(note.getDisplayName() + " " + note.getPresentationTarget() + " " + note.getDefaultType() + " "
					+ note.isDefaultVisible() + " " + note.getDefaultListValues() + " " + cases);
		}
		return notes;
	}

	@Test
	void loadsAndSavesTheProjectAnnotationsKeepingEveryNote() throws Exception {
		IProject iproject = ResourcesPlugin.getWorkspace().getRoot().getProject("annotated");
		iproject.create(null);
		iproject.open(null);
		iproject.getFolder("resources").create(true, true, null);
		File file = new File(iproject.getLocation().toFile(), "resources/annotations");
		Files.writeString(file.toPath(), FILE);
		UIMLProjectImpl project = new UIMLProjectImpl(new File(iproject.getLocation().toFile(), "project.xml").getPath(),
				"annotated");
		project.setBase("Generic_1.3_Soltano_1.0");

		Annotations annotations = Annotations.getAnnotations(project);
		List<String> loaded = describe(annotations);
		assertEquals(List.of(
				"Title g:title PRESENTATION_PROPERTY true [] [G:TopContainer g:title PRESENTATION_PROPERTY false []]",
				"Layout g:layout DROP_LIST true [Form, Flow] [G:Canvas udt:Layout RADIO_LIST true [Border, Grid]]",
				"Alias none ALIAS true [] []",
				"Remark none CUSTOM_PROPERTY false [] []"), loaded);

		annotations.save();
		// the file is closed once written
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
		Annotations reloaded = Annotations.getAnnotations(project);
		// A fresh object is loaded after save, so the next comparison is not made against the
		// object that was saved.
		assertNotSame(annotations, reloaded);
		assertEquals(loaded, describe(reloaded));
		// A second project object with the same path gives the same notes, so the result does not
		// rest on state kept in the first one.
		assertEquals(loaded, describe(Annotations.getAnnotations(new UIMLProjectImpl(project.getPath(), "annotated"))));

		// the presentation targets a note may take: none first, then every d-property name of the base
		List<String> targets = reloaded.getDProperties();
		assertEquals("none", targets.get(0));
		// containsAll leaves the order of the base's names after none unchecked, and any other
		// names too.
		assertTrue(targets.containsAll(List.of("g:size", "g:layout", "g:value", "g:editor")));
	}
}
