/*
 * Loads and saves a project's annotation notes as an XML file through JDOM, keeping one cached
 * instance per project and refreshing registered JFace viewers whenever the notes change. On a
 * cache miss, getAnnotations builds an instance: the constructor picks an input file, parses the
 * root's children into Note objects with nested Case objects, and fixes the project file as the
 * output target. save serializes the notes, rebuilds a fresh instance from the written file and
 * swaps it into the cache, so later getAnnotations calls return a different object than the one
 * saved. getDProperties separately builds, once per instance, a sorted list of D-property names
 * from the project's vocabularies with "none" first.
 */
package com.soltano.core.annotations;

import com.soltano.core.CoreActivator;
import com.soltano.core.util.ProjectResources;
import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.UIMLElementMapper;
import com.soltano.dom.uiml.UIMLProject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Represents the project-related annotations. Executes the project annotations saving and
 * loading, as well as handles the general project annotations facilities (available
 * D-properties and notes with cases).
 */
public class Annotations {

	/**
	 * Order here is the order notes are written by createRootElement; Note and Case setters reach
	 * this instance's viewers through Note.forwardUpdate.
	 */
	private List<Note> notes = null;
	private UIMLProject project = null;
	private List<String> dProperties = null; // Cache.
	private List<Viewer> viewers = new LinkedList<Viewer>(); 

	/**
	 * May point at the shared default file, while outputFile always points at the project file.
	 */
	private File inputFile = null;
	private File outputFile = null;

	/**
	 * Keyed by UIMLProject, so lookups depend on that type's equals and hashCode; entries are
	 * replaced by save but never removed here.
	 */
	private static Map<UIMLProject, Annotations> projects = new HashMap<UIMLProject, Annotations>();

	public static final String PRESENTATION_TARGET_NONE = "none";
	public static final String ANNOTATION_PREFIX = "udt:";
	
	public static final String ATT_NAME = "name";
	public static final String ATT_VISIBLE = "visible";
	public static final String ATT_WIDGET_CLASS = "widget-class";
	public static final String ATT_SOURCE_NAME = "source-name";
	public static final String ATT_SOURCE_TYPE = "source-type";
	public static final String ATT_LIST_VALUES = "list-values";
	
	public static final String TAG_ANNOTATIONS = "annotations";
	public static final String TAG_NOTE = "note";
	public static final String TAG_CASE = "case";

	/**
	 * If ProjectResources throws, null is returned and nothing is cached, so the next call
	 * retries; parse failures inside the constructor are only logged, so an instance with no notes
	 * is cached instead.
	 */
	public static Annotations getAnnotations(UIMLProject project) {
		Annotations result = null;

		try {
			result = projects.get(project);

			if (result == null) {
				// The default annotations resource and the project annotations resource are
				// retrieved and passed to the Annotations constructor.
				
				File defaultAnnotations = ProjectResources.getDefaultAnnotationsFile();
				File annotations = ProjectResources.getAnnotationsFile(project);
				
				result = new Annotations(project, annotations, defaultAnnotations);
				projects.put(project, result);
			}

		} catch (CoreException e) {
			e.printStackTrace();
		}

		return result;

	} // End getAnnotations.

	/**
	 * notes is initialised before parsing so it is never null even when building the document
	 * fails; viewers is still empty here, so the addNote calls made while parsing refresh nothing.
	 */
	private Annotations(UIMLProject project, File annotationsFile, File defaultAnnotationsFile) {
		this.notes = new LinkedList<Note>();
		this.project = project;

		try {
			configureInputOutput(annotationsFile, defaultAnnotationsFile);
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(inputFile);
			parse(doc);
		}
		catch (JDOMException e) {
			// Error. Malformed document.
			CoreActivator plugin = CoreActivator.getDefault();
		    plugin.getLog().log(new Status(IStatus.ERROR, "com.soltano.core", e.getMessage()));
		}
		catch (IOException e) {
			// Error. IO exception.
			CoreActivator plugin = CoreActivator.getDefault();
		    plugin.getLog().log(new Status(IStatus.ERROR, "com.soltano.core", e.getMessage()));
		}
	}

	private void configureInputOutput(File annotationsFile, File defaultAnnotationsFile)
		throws IOException
	{
		// [1] Exists:
		//     > Input = project annotations.
		// [2] Does not exist:
		//     [2.1] Exists =>
		//         > Input = default annotations.
		//     [2.2] Does not exist =>
		//         [2.2.1] Input = Create project annotations.
		// Output = project annotations (even at [2.2], after it is created).

		if (!annotationsFile.exists()) {
			if ((defaultAnnotationsFile != null) && (defaultAnnotationsFile.exists())) {
				this.inputFile = defaultAnnotationsFile;
			}
			else {
				// The new file is empty, so the build step in the constructor fails to parse it
				// and logs an error, leaving the instance with no notes.
				annotationsFile.createNewFile();
				this.inputFile = annotationsFile;
			}
		}
		else {
			this.inputFile = annotationsFile;
		}

		// Because output is always the project file, the first save after loading defaults copies
		// them into the project, and later loads read that copy instead.
		this.outputFile = annotationsFile;
	}

	private Annotations parse(Document doc) {
		Element annotations = doc.getRootElement();

		// A root with any other name yields no notes and no error.
		if (annotations.getName().equals(TAG_ANNOTATIONS)) {
			List<Element> elements = annotations.getChildren();
			this.parseNotes(elements);
		}

		return this;

	} // End parse.

	/**
	 * Every child of the root is read as a note and every child of a note as a case, whatever its
	 * tag name.
	 */
	private void parseNotes(List<Element> elements) {
		for (Element element : elements) {
			Note note = this.parseNote(element);
			List<Element> children = element.getChildren();
			this.parseCases(note, children);
			this.addNote(note);
		}// End for.

	} // End parseNotes.

	private void parseCases(Note parent, List<Element> elements) {
		for (Element element : elements) {
			Case aCase = this.parseCase(parent, element);
			parent.addCase(aCase);
		}// End for.

	} // End parseCases.

	/**
	 * widget-class, source-name and source-type must all be present, since getValue is called on
	 * each attribute without a null check. An unrecognised source-type leaves the Case default,
	 * ALIAS.
	 */
	private Case parseCase(Note parent, Element element) {

		String widgetClass = element.getAttribute(ATT_WIDGET_CLASS).getValue();
		String name = element.getAttribute(ATT_SOURCE_NAME).getValue();
		String type = element.getAttribute(ATT_SOURCE_TYPE).getValue();

		Case aCase = new Case(widgetClass, parent);
		aCase.setActualTarget(name);
		
		boolean typeAlias = type.equals(NoteType.ALIAS.getType());
		boolean typeClass = type.equals(NoteType.CLASS.getType());
		boolean typeDepth = type.equals(NoteType.DEPTH.getType());
		boolean typeIndex = type.equals(NoteType.INDEX.getType());
		boolean typeProp = type.equals(NoteType.CUSTOM_PROPERTY.getType());
		boolean typePres = type.equals(NoteType.PRESENTATION_PROPERTY.getType());
		boolean typeDPro = type.equals(NoteType.DROP_LIST.getType());
		boolean typeChec = type.equals(NoteType.CHECK_LIST.getType());
		boolean typeRadi = type.equals(NoteType.RADIO_LIST.getType());
		boolean typeSNam = type.equals(NoteType.SCREEN_NAME.getType());

		if (typeAlias) {
			aCase.setType(NoteType.ALIAS);
		}
		else if (typeClass) {
			aCase.setType(NoteType.CLASS);
		}
		else if (typeDepth) {
			aCase.setType(NoteType.DEPTH);
		}
		else if (typeIndex) {
			aCase.setType(NoteType.INDEX);
		}
		else if (typeProp) {
			aCase.setType(NoteType.CUSTOM_PROPERTY);
		}
		else if (typePres) {
			aCase.setType(NoteType.PRESENTATION_PROPERTY);
		}
		else if (typeSNam) {
			aCase.setType(NoteType.SCREEN_NAME);
		}
		else if (typeDPro) {
			// Only the three list types read list-values, and they require it to be present.
			List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
			aCase.setListValues(values);
			aCase.setType(NoteType.DROP_LIST);
		}
		else if (typeChec) {
			List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
			aCase.setListValues(values);
			aCase.setType(NoteType.CHECK_LIST);
		}
		else if (typeRadi) {
			List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
			aCase.setListValues(values);
			aCase.setType(NoteType.RADIO_LIST);
		}
		
		// Absent or empty means visible; otherwise parseBoolean applies, so only "true" in any
		// letter case gives true, and "yes" gives false.
		Attribute attVisible = element.getAttribute(ATT_VISIBLE);
		
		if (attVisible != null) {
			
			String value = attVisible.getValue();
			boolean visible = true;
			
			if (!value.equals("")) {
				visible = Boolean.parseBoolean(value);
			}
			
			aCase.setVisible(visible);
		}

		return aCase;

	} // End parseCase.

	private Note parseNote(Element element) {
		Note note = new Note(this);
		
		Attribute attName = element.getAttribute(ATT_NAME);
		
		if (attName != null) {
			note.setDisplayName(attName.getValue());
		}
		
		Attribute attSource = element.getAttribute(ATT_SOURCE_NAME);
		
		// A source-name is the note's presentation target, which also sets its type ("none" a
		// custom property); source-type below can change both.
		if (attSource != null) {
			note.setDefaultActualTarget(attSource.getValue());
			note.setPresentationTarget(attSource.getValue());
		}
	
		Attribute attType = element.getAttribute(ATT_SOURCE_TYPE);
		
		// Order matters: setPresentationTarget above already chose custom-property or
		// presentation-property from source-name, and this branch overrides it. For example,
		// source-name="btn1" with source-type="alias" first sets PRESENTATION_PROPERTY, then
		// ALIAS. The presentation-property branch requires source-name to be present.
		if (attType != null) {
			String type = attType.getValue();

			boolean typeAlias = type.equals(NoteType.ALIAS.getType());
			boolean typeClass = type.equals(NoteType.CLASS.getType());
			boolean typeDepth = type.equals(NoteType.DEPTH.getType());
			boolean typeIndex = type.equals(NoteType.INDEX.getType());
			boolean typeProp = type.equals(NoteType.CUSTOM_PROPERTY.getType());
			boolean typePres = type.equals(NoteType.PRESENTATION_PROPERTY.getType());
			boolean typeDPro = type.equals(NoteType.DROP_LIST.getType());
			boolean typeChec = type.equals(NoteType.CHECK_LIST.getType());
			boolean typeRadi = type.equals(NoteType.RADIO_LIST.getType());
			boolean typeSNam = type.equals(NoteType.SCREEN_NAME.getType());
			
			if (typeAlias) {
				note.setDefaultType(NoteType.ALIAS);
			}
			else if (typeClass) {
				note.setDefaultType(NoteType.CLASS);
			}
			else if (typeDepth) {
				note.setDefaultType(NoteType.DEPTH);
			}
			else if (typeIndex) {
				note.setDefaultType(NoteType.INDEX);
			}
			else if (typeProp) {
				note.setDefaultType(NoteType.CUSTOM_PROPERTY);
				note.setPresentationTarget(PRESENTATION_TARGET_NONE);
			}
			else if (typePres) {
				note.setDefaultType(NoteType.PRESENTATION_PROPERTY);
				note.setPresentationTarget(attSource.getValue());
			}
			else if (typeSNam) {
				note.setDefaultType(NoteType.SCREEN_NAME);
			}
			else if (typeDPro) {
				List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
				note.setDefaultListValues(values);
				note.setDefaultType(NoteType.DROP_LIST);
			}
			else if (typeChec) {
				List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
				note.setDefaultListValues(values);
				note.setDefaultType(NoteType.CHECK_LIST);
			}
			else if (typeRadi) {
				List<String> values = createList(element.getAttributeValue(ATT_LIST_VALUES));
				note.setDefaultListValues(values);
				note.setDefaultType(NoteType.RADIO_LIST);
			}
		}
		
		Attribute attVisible = element.getAttribute(ATT_VISIBLE);
		
		if (attVisible != null) {
			String value = attVisible.getValue();
			boolean visible = true;
			
			if (!value.equals("")) {
				visible = Boolean.parseBoolean(value);
			}
			
			note.setDefaultVisible(visible);
		}
		
		return note;

	} // End parseNote.
	
	/**
	 * String.split drops trailing empty strings, so "a;b;" gives [a, b], while "" gives a
	 * one-element list holding "". An empty default list is written as "" and so reads back that
	 * way for list types.
	 */
	private List<String> createList(String items) {
		
		String[] values = items.split(";");
		List<String> list = new LinkedList<String>();
		
		for (int i = 0; i < values.length; i++) {
			list.add(values[i]);
		}
		
		return list;
		
	} // End createList.

	/**
	 * Returns the live list; changing it directly does not refresh viewers.
	 */
	public List<Note> getNotes() {
		return notes;
	}

	/**
	 * Keeps the caller's list itself, and later addNote and removeNote calls modify it.
	 */
	public void setNotes(List<Note> notes) {
		this.notes = notes;
		this.updateViewers();
	}

	public void addNote(Note note) {
		this.notes.add(note);
		this.updateViewers();
	}
	
	/**
	 * index must lie between 0 and the current size, or List.add throws IndexOutOfBoundsException.
	 */
	public void addNote(Note note, int index) {
		this.notes.add(index, note);
		this.updateViewers();
	}

	/**
	 * Note does not override equals, so this removes the first entry that is the same object.
	 */
	public void removeNote(Note note) {
		this.notes.remove(note);
		this.updateViewers();
	}

	/**
	 * Any failure, including in ProjectResources, is only logged; the cache entry is replaced only
	 * after the file was written. Viewers registered on this instance are not carried over to the
	 * rebuilt one.
	 */
	public void save() {
		try {
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}

			Document doc = new Document();
			Element root = this.createRootElement();
			doc.setRootElement(root);

			XMLOutputter xmlOutput = new XMLOutputter();
			xmlOutput.setFormat(getFormat());
			try (FileOutputStream os = new FileOutputStream(outputFile)) {
				xmlOutput.output(doc, os);
			}
			
			// Updates the cache based on the modified file.
			
			File defaultAnnotations = ProjectResources.getDefaultAnnotationsFile();
			File annotations = ProjectResources.getAnnotationsFile(project);
			
			// The project file now exists, so the new instance reads what was just written rather
			// than the defaults.
			Annotations newAnnotations = new Annotations(project, annotations, defaultAnnotations);
			projects.put(project, newAnnotations);
		}
		catch (Exception e) {
			CoreActivator plugin = CoreActivator.getDefault();
		    plugin.getLog().log(new Status(IStatus.ERROR, "com.soltano.core", e.getMessage()));
		}
	}

	/**
	 * Each note is written with name, source-name, list-values, visible and source-type but no
	 * widget-class. Its cases come from a HashMap, so their order in the file need not match the
	 * order in which they were added. For example, a custom-property note named "age" is written
	 * with source-name="none" and source-type="custom-property".
	 */
	private Element createRootElement() {
		Element annotations = new Element(TAG_ANNOTATIONS);

		for (Note note : notes) {
			Element element = new Element(TAG_NOTE);

			String dis = note.getDisplayName();
			Attribute name = new Attribute(ATT_NAME, dis);
			element.setAttribute(name);

			// The note's source-name is its presentation target, so a custom-property note is
			// written with "none"; parseNote restores its type from source-type.
			String pre = note.getPresentationTarget();
			Attribute source = new Attribute(ATT_SOURCE_NAME, pre);
			element.setAttribute(source);
			// A value containing ';' would come back as several values on reload, because
			// createList splits on the same character.
			element.setAttribute(ATT_LIST_VALUES, String.join(";", note.getDefaultListValues()));
			
			boolean vis = note.isDefaultVisible();
			// Gives "true" or "false", which parseBoolean reads back unchanged.
			Attribute visible = new Attribute(ATT_VISIBLE, vis + "");
			element.setAttribute(visible);
			
			String t1 = note.getDefaultType().getType();
			Attribute att1 = new Attribute(ATT_SOURCE_TYPE, t1);
			element.setAttribute(att1);
			
			Case[] cases = note.getCases();
			for (Case aCase : cases) {
				Element caseElement = new Element(TAG_CASE);

				// For a custom-property case, getActualTarget recomputes the target from the
				// parent's display name with the "udt:" prefix, so a note named "age" writes
				// "udt:age".
				String name1 = aCase.getActualTarget();
				Attribute attName = new Attribute(ATT_SOURCE_NAME, name1);
				caseElement.setAttribute(attName);
				caseElement.setAttribute(ATT_LIST_VALUES, String.join(";", aCase.getListValues()));
				
				boolean vis0 = aCase.isVisible();
				Attribute attVisible = new Attribute(ATT_VISIBLE, vis0 + "");
				caseElement.setAttribute(attVisible);
				
				String t = aCase.getType().getType();
				Attribute att = new Attribute(ATT_SOURCE_TYPE, t);
				caseElement.setAttribute(att);

				String cla = aCase.getWidgetClass();
				Attribute attClass = new Attribute(ATT_WIDGET_CLASS, cla);
				caseElement.setAttribute(attClass);

				element.addContent(caseElement);
			}

			annotations.addContent(element);

		}

		return annotations;

	} // End createRootElement.

	/**
	 * Pretty format with tab indentation; used only by save.
	 */
	private static Format getFormat() {
		Format format = Format.getPrettyFormat();
		format.setIndent("\t");
		return format;
		
	} // End getFormat.

	/**
	 * The list is built on the first call only. After a ModelException the empty list is cached
	 * too, so later calls do not retry. A successful result is a mutable list shared with every
	 * caller.
	 */
	public List<String> getDProperties() {
		if (this.dProperties == null) {
			this.dProperties = this.loadDProperties();
		}

		return this.dProperties;
	}
	
	private List<String> loadDProperties() {
		try {
			String base = this.project.getBase();

			VocabularyService service = VocabularyService.getInstance();
			List<D_Property> all = new ArrayList<D_Property>();
			List<Presentation> vocabularies = service.getVocabularyFragments(base);

			// The primary vocabulary is searched before the fragments; duplicates among them
			// collapse in unique.
			vocabularies.add(0, service.getPrimaryVocabulary(base));
			String tag = UIMLElementMapper.getTagNameByElementClass(D_Property.class);

			for (Presentation v : vocabularies) {
				all.addAll(v.getDescendants(tag));
			}

			// Sorting happens before "none" is inserted, so "none" always stays first. For
			// example, names b, a, b become [none, a, b].
			List<String> list = this.unique(all);
			Collections.sort(list);
			list.add(0, PRESENTATION_TARGET_NONE);
			return list;
		}
		catch (ModelException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}

	} // End loadDProperties.

	/**
	 * The HashSet removes duplicate names but gives no defined order, which is why loadDProperties
	 * sorts afterwards.
	 */
	private List<String> unique(List<D_Property> list) {
		Set<String> controller = new HashSet<String>();
		List<String> unique = new ArrayList<String>();

		for (D_Property dp : list) {
			String name = dp.getName();
			if (!controller.contains(name)) {
				controller.add(name);
			}
		}

		unique.addAll(controller);
		return unique;
	}
	
	/**
	 * Duplicates are allowed: a viewer added twice is refreshed twice, and one removeViewer call
	 * takes out one entry.
	 */
	public void addViewer(Viewer viewer) {
		this.viewers.add(viewer);
	} // End addViewer.
	
	public void removeViewer(Viewer viewer) {
		this.viewers.remove(viewer);
	}
	
	/**
	 * Runs synchronously on the calling thread for every note-list change and every forwarded Note
	 * or Case update.
	 */
	public void updateViewers() {
		for (Viewer viewer : this.viewers) {
			viewer.refresh();
		}
	} // End updateViewers.

}
