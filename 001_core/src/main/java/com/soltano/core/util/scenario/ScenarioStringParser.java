package com.soltano.core.util.scenario;

import com.soltano.core.annotations.Annotations;
import com.soltano.core.annotations.Case;
import com.soltano.core.annotations.Note;
import com.soltano.core.annotations.NoteType;
import com.soltano.core.util.SoltanoLogger;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.IElement;
import com.soltano.dom.INode;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.Property;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.UIMLElement;
import com.soltano.dom.xscenario.Task;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.myfaces.shared_impl.renderkit.html.util.HTMLEncoder;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The parser for xscenario component strings. This class is responsible for
 * understanding and resolving special strings (tags and text bank
 * references) within xscenario components.
 * 
 */
public class ScenarioStringParser {
	/**
	 * Constant (value "br") identifying line break tags within the source.
	 */
	private static final String LINE_BREAK_TAG = "br";

	/**
	 * Constant (value "b") identifying bold tags.
	 */
	private static final String BOLD_TAG = "b";

	/**
	 * Constant (value "i") identifying italic tags.
	 */
	private static final String ITALIC_TAG = "i";

	/**
	 * Constant (value "font") identifying font tags.
	 */
	private static final String FONT_TAG = "font";

	/**
	 * Constant (value "description") identifying description tags.
	 */
	private static final String DESCRIPTION_TAG = "description";

	/**
	 * Constant (value "property") identifying property tags.
	 */
	private static final String PROPERTY_TAG = "property";

	/**
	 * Constant (value "annotation") identifying annotation tags.
	 */
	private static final String ANNOTATION_TAG = "annotation";

	/**
	 * Constant (value "id") identifying part ids within annotation and 
	 * property tags.
	 */
	private static final String ID_ATTRIBUE = "id";

	/**
	 * Constant (value "annotation") identifying annotations within annotation
	 * tags.
	 */
	private static final String ANNOTATION_ATTRIBUTE = "annotation";

	/**
	 * Constant (value "property") identifying properties within property
	 * tags.
	 */
	private static final String PROPERTY_ATTRIBUTE = "property";

	/**
	 * The bold opening tag.
	 */
	public static final String START_BOLD = "<" + BOLD_TAG + ">";

	/**
	 * The bold closing tag.
	 */
	public static final String END_BOLD = "</" + BOLD_TAG + ">";

	/**
	 * The italic opening tag.
	 */
	public static final String START_ITALIC = "<" + ITALIC_TAG + ">";

	/**
	 * The italic closing tag.
	 */
	public static final String END_ITALIC = "</" + ITALIC_TAG + ">";

	/**
	 * The font opening tag.
	 */
	public static final String START_FONT = "<" + FONT_TAG + ">";

	/**
	 * The font closing tag.
	 */
	public static final String END_FONT = "</" + FONT_TAG + ">";

	/**
	 * The line break within source tag.
	 */
	public static final String LINE_BREAK = "<" + LINE_BREAK_TAG + "/>";

	/**
	 * The tag of a task description.
	 */
	public static final String TASK_DESCRIPTION = "<" + DESCRIPTION_TAG + "/>";

	/**
	 * The filename of the text bank.
	 */
	public static final String TEXT_BANK = "scenarioText.txt";

	/**
	 * Split the given string at tags and text bank references. For example,
	 * <code>text&lt;b&gt;bold&lt;/b&gt;</code> yields {<code>text</code>,
	 * <code>&lt;b&gt;</code>, <code>bold</code>, <code>&lt;/b&gt;</code>,
	 * <code></code>}. This method does not resolve the tags so they are
	 * returned as is.
	 * 
	 * @param src
	 *            the source string
	 * @return the split tags (may contain duplicate values)
	 */
	public static List<String> split(String src) {
		// String.split drops trailing empty strings. A source made only of '<' characters gives no
		// pieces and an empty list, while an empty source gives one empty piece.
		String[] tags = src.split("<");
		List<String> styleTags = new LinkedList<String>();
		if (tags.length == 0) {
			return styleTags;
		}

		// must have a string at i=0 and possibly more. If no tags, results
		// only has i=0. If the string starts with a tag, then results contain
		// an empty string at index i=0.

		styleTags.add(tags[0]);
		// Each later piece started right after a '<'. Up to its first '>' it is a tag; the rest is
		// text, possibly empty. A piece with no '>' is plain text and gets its '<' put back.
		for (int i = 1; i < tags.length; i++) {
			int closeBracket = tags[i].indexOf(">");
			if (closeBracket != -1) {
				String tag = "<" + tags[i].substring(0, closeBracket + 1);
				String trailing = tags[i].substring(closeBracket + 1);
				styleTags.add(tag);
				styleTags.add(trailing);
			} else {
				styleTags.add("<" + tags[i]);
			}
		}

		// Second pass: a piece holding a text bank reference is replaced by the text before it,
		// the reference and the text after it. The extra i++ skips the reference, so the next
		// iteration checks the trailing text for a further reference. Example: "a${x}b${y}"
		// becomes "a", "${x}", "b", "${y}", "".
		for (int i = 0; i < styleTags.size(); i++) {
			String tag = styleTags.get(i);
			int openVar = tag.indexOf("${");
			int closeVar = tag.indexOf("}", openVar);
			if (openVar != -1 && closeVar != -1) {
				styleTags.remove(i);
				String preceding = tag.substring(0, openVar);
				String var = tag.substring(openVar, closeVar + 1);
				String trailing = tag.substring(closeVar + 1);
				styleTags.add(i, preceding);
				styleTags.add(i + 1, var);
				styleTags.add(i + 2, trailing);
				i++;
			}
		}
		return styleTags;
	}

	/**
	 * Get the position within a source string that corresponds to a position
	 * in the resolved string, taking into account the length difference of
	 * tags and references once they are resolved.
	 * 
	 * @param src
	 *            the source string
	 * @param i
	 *            the character index in the resolved string
	 * @param forScenario
	 *            the task to resolve styles
	 * @return the character index in the given String
	 */
	public static int getIndex(String src, int i, Task forScenario) {
		// Tags resolve against the master document of the current workbench project.
		WorkbenchHelper wh = WorkbenchHelper.getInstance();
		UIMLDocument doc = wh.getMasterDocument(wh.getCurrentProject());
		int adjustedIndex = i;
		List<String> tags = ScenarioStringParser.split(src);
		int index = 0;
		// index counts source characters consumed so far. Each tag or reference moves the target
		// by its source length minus its resolved length. Example: src "a<b>bc", i = 2 (the 'c' of
		// "abc"). After "a" index is 1; after "<b>" index is 4 and the target is 2 + 3 - 0 = 5;
		// after "bc" index is 6 >= 5, so 5 is returned.
		for (String tag : tags) {
			index += tag.length();
			boolean isTag = isTag(tag) || isReference(tag);
			if (isTag) {
				adjustedIndex = adjustedIndex + tag.length()
						- resolve(tag, forScenario, doc).length();
				// A target that falls inside a tag maps to the source position just after that
				// tag.
				if (index >= adjustedIndex) {
					return index;
				}
			}
			if (index >= adjustedIndex) {
				if (isTag && tag.startsWith("</")) {
					adjustedIndex = adjustedIndex - tag.length()
							+ resolve(tag, forScenario, doc).length();
				}
				return adjustedIndex;
			}
		}
		// A position past the resolved text returns the shifted target, which can exceed the
		// source length.
		return adjustedIndex;
	}

	/**
	 * Anything other than a Part yields "". So does any exception while reading the property, for
	 * instance a missing property or a non-String value.
	 */
	private static String resolvePropertyReference(String id, String propertyName,
			UIMLDocument doc) {
		
		IElement element = doc.getElement(id);
		if (element instanceof Part) {
			Part part = (Part) element;
			try {
				Property property = part.getProperty(propertyName);
				return (String) property.getValue();
			} catch (Exception e) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Resolve the given tag. Line breaks resolve to a new line, bold and
	 * italic tags to an empty string, and property, annotation and
	 * description tags to their values. Other strings are returned as is.
	 * 
	 * @param tag
	 *            the tag to resolve
	 * @param forScenario
	 *            the task to resolve styles
	 * @return the result of resolving the given tag
	 */
	public static String resolveTag(String tag, Task forScenario,
			UIMLDocument doc) {
		// Only exact "<b>", "</b>", "<i>" and "</i>" are dropped. Font tags and unknown tags fall
		// through and are returned unchanged.
		if (tag.equals(LINE_BREAK)) {
			return "\n";
		}

		if (tag.equals(START_BOLD) || tag.equals(END_BOLD)
				|| tag.equals(START_ITALIC) || tag.equals(END_ITALIC)) {
			return "";
		}

		// Attributes are found by splitting on single spaces, so ids and names must not contain
		// spaces. Quotes and the closing "/>" are stripped from each value, and a missing
		// attribute leaves an empty id or name. buildPropertyTag writes exactly this form.
		if (tag.startsWith("<" + PROPERTY_TAG)) {
			String[] values = tag.split(" ");
			String id = "";
			String property = "";
			for (String w : values) {
				if (w.startsWith(ID_ATTRIBUE + "=")) {
					id = w.replaceAll(ID_ATTRIBUE + "=", "").replaceAll("\"",
							"").replaceAll("/>", "");
				} else if (w.startsWith(PROPERTY_TAG + "=")) {
					property = w.replaceAll(PROPERTY_TAG + "=", "").replaceAll(
							"\"", "").replaceAll("/>", "");
				}
			}
			return resolvePropertyReference(id, property, doc);
		}

		if (tag.startsWith("<" + ANNOTATION_TAG)) {
			String[] values = tag.split(" ");
			String id = "";
			String annotation = "";
			for (String w : values) {
				if (w.startsWith(ID_ATTRIBUE + "=")) {
					id = w.replaceAll(ID_ATTRIBUE + "=", "").replaceAll("\"",
							"").replaceAll("/>", "");
				} else if (w.startsWith(ANNOTATION_ATTRIBUTE + "=")) {
					annotation = w.replaceAll(ANNOTATION_ATTRIBUTE + "=", "")
							.replaceAll("\"", "").replaceAll("/>", "");
				}
			}
			return resolveAnnotation(id, annotation, doc);
		}
		// Resolves to the description of the node the task points to. If that element is not a
		// Node, the tag is returned unchanged.
		if (tag.startsWith("<" + DESCRIPTION_TAG)) {
			String id = TaskUtil.getUIMLElementId(forScenario);
			IElement element = doc.getElement(id);
			if (element instanceof Node) {
				return ((Node) element).getDescriptionText();
			}
		}

		return tag;

	}

	/**
	 * Same as resolveTag, except that bold and italic tags are kept, so formatting survives into
	 * the output.
	 */
	public static String resolveTagWithFormatting(String tag,
			Task forScenario, UIMLDocument doc) {
		if (tag.equals(LINE_BREAK)) {
			return "\n";
		}

		if (tag.startsWith("<" + PROPERTY_TAG)) {
			String[] values = tag.split(" ");
			String id = "";
			String property = "";
			for (String w : values) {
				if (w.startsWith(ID_ATTRIBUE + "=")) {
					id = w.replaceAll(ID_ATTRIBUE + "=", "").replaceAll("\"",
							"").replaceAll("/>", "");
				} else if (w.startsWith(PROPERTY_TAG + "=")) {
					property = w.replaceAll(PROPERTY_TAG + "=", "").replaceAll(
							"\"", "").replaceAll("/>", "");
				}
			}
			return resolvePropertyReference(id, property, doc);
		}

		if (tag.startsWith("<" + ANNOTATION_TAG)) {
			String[] values = tag.split(" ");
			String id = "";
			String annotation = "";
			for (String w : values) {
				if (w.startsWith(ID_ATTRIBUE + "=")) {
					id = w.replaceAll(ID_ATTRIBUE + "=", "").replaceAll("\"",
							"").replaceAll("/>", "");
				} else if (w.startsWith(ANNOTATION_ATTRIBUTE + "=")) {
					annotation = w.replaceAll(ANNOTATION_ATTRIBUTE + "=", "")
							.replaceAll("\"", "").replaceAll("/>", "");
				}
			}
			return resolveAnnotation(id, annotation, doc);
		}
		if (tag.startsWith("<" + DESCRIPTION_TAG)) {
			String id = TaskUtil.getUIMLElementId(forScenario);
			IElement element = doc.getElement(id);
			if (element instanceof Node) {
				return ((Node) element).getDescriptionText();
			}
		}

		return tag;

	}

	/**
	 * The case for the part's class is preferred over the note's default case. A ModelException is
	 * printed, and whatever text was set before it is returned.
	 */
	private static String getAnnotationText(Note note, Part part, Part root) {
		Case c = note.getCase(part.getPartClass());
		String text = "";
		try {
			c = (c == null) ? note.getDefaultCase() : c;
			NoteType type = c.getType();
			if (type == NoteType.CUSTOM_PROPERTY
					|| type == NoteType.PRESENTATION_PROPERTY) {
				// A missing target, property or value gives "".
				String target = c.getActualTarget();
				if (target != null) {
					Property property = part.getProperty(target);
					if (property != null) {
						Object value = property.getValue();
						text = (value != null) ? value.toString() : "";
					}
				}
			} else if (type == NoteType.ALIAS) {
				text = part.getAlias();
			} else if (type == NoteType.DEPTH) {
				// Counts parent steps from the part up to root. The root itself has depth 0 and
				// its direct child has depth 1.
				int depth = 0;
				Object p = part;
				while (p != null && p != root) {
					depth++;
					p = ((INode) p).getParent();
				}
				text = Integer.toString(depth);
			} else if (type == NoteType.INDEX) {
				// A 0-based position among the parent's Part children only; other child types are
				// not counted.
				int index = ((UIMLElement) part.getParent())
						.getChildren(Part.class).indexOf(part);
				text = Integer.toString(index);
			} else if (type == NoteType.CLASS) {
				text = part.getPartClass();
			} else if (type == NoteType.SCREEN_NAME) {
				text = root.getAlias();
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return text;
	}

	private static String resolveAnnotation(String id, String annotation,
			UIMLDocument doc) {
		String result = "";
		List<Note> notes = Annotations.getAnnotations(
				WorkbenchHelper.getInstance().getCurrentUIMLProject())
				.getNotes();
		Note note = null;
		// There is no break, so when several notes share the display name the last one wins. With
		// no match the result stays "".
		for (Note n : notes) {
			if (n.getDisplayName().equals(annotation)) {
				note = n;
			}
		}

		IElement element = doc.getElement(id);
		if (element instanceof Part && note != null) {
			Part part = (Part) element;
			Part root = part;
			// The root is the topmost ancestor that is still a Part. Depth and screen name are
			// measured from it.
			while (root.getParent() instanceof Part) {
				root = (Part) root.getParent();
			}
			result = getAnnotationText(note, part, root);
		}

		return result;
	}

	/**
	 * Whether the given string is a tag. It is a tag it starts with '<' and
	 * ends with '>'. NOTE: the tag will never have any surrounding whitespace
	 * because the parser uses '<' and '>' characters to parse. No trimming of
	 * the resulting tags is needed.
	 * 
	 * @param e
	 *            the expression to test
	 * @return whether the tag is a tag or not
	 */
	public static boolean isTag(String e) {
		if (e.startsWith("<") && e.endsWith(">")) {
			return true;
		}
		return false;
	}

	/**
	 * Example: ("p1", "text") gives <property id="p1" property="text"/>. Nothing is escaped, so a
	 * space or quote in either argument breaks parsing in resolveTag.
	 */
	public static String buildPropertyTag(String id, String propertyName) {
		StringBuilder tag = new StringBuilder("");
		tag.append("<");
		tag.append(PROPERTY_TAG);
		tag.append(" ");
		tag.append(ID_ATTRIBUE);
		tag.append("=\"");
		tag.append(id);
		tag.append("\" ");
		tag.append(PROPERTY_TAG);
		tag.append("=\"");
		tag.append(propertyName);
		tag.append("\"/>");
		return tag.toString();
	}

	/**
	 * Example: ("p1", "note") gives <annotation id="p1" annotation="note"/>, with the same
	 * no-space, no-quote rule.
	 */
	public static String buildAnnotationTag(String id, String annotationName) {
		StringBuilder tag = new StringBuilder("");
		tag.append("<");
		tag.append(ANNOTATION_TAG);
		tag.append(" ");
		tag.append(ID_ATTRIBUE);
		tag.append("=\"");
		tag.append(id);
		tag.append("\" ");
		tag.append(ANNOTATION_TAG);
		tag.append("=\"");
		tag.append(annotationName);
		tag.append("\"/>");
		return tag.toString();
	}

	/**
	 * Resolve the given source string for the task. Text bank references
	 * (e.g. <code>${myText}</code>) are replaced by the text defined within
	 * the text bank, and all tags are resolved, formatting tags resolving to
	 * an empty string. Resolution is repeated until the result no longer
	 * changes.
	 * 
	 * @param src
	 *            the xscenario component source string
	 * @param forScenario
	 *            the task to resolve styles
	 * @return the result of resolving the given source
	 */
	public static String resolve(String src, Task forScenario, UIMLDocument doc) {
		// Text bank references are expanded before splitting, so tags inside bank values are
		// resolved in the same pass.
		TextBank tb = getTextBank();
		List<String> results = split(tb.resolve(src));
		StringBuilder result = new StringBuilder("");
		for (String tag : results) {
			result.append(resolveTag(tag, forScenario, doc));
		}
		String str = result.toString();
		// Recursion stops only when a pass leaves the string unchanged. Values that resolve to
		// further tags or references therefore keep resolving, and the input must reach such a
		// fixed point.
		if (str.equals(src)) {
			return str;
		}
		return resolve(str, forScenario, doc);
	}

	/**
	 * Resolve the given source string for the task, keeping the formatting
	 * tags. Text bank references and property, annotation, description and
	 * line break tags are resolved until the result no longer changes; the
	 * text between the remaining tags is then HTML encoded.
	 * 
	 * @param src
	 *            the xscenario component source string
	 * @param forScenario
	 *            the task to resolve styles
	 * @return the result of resolving the given source
	 */
	public static String resolveWithFormatting(String src, Task forScenario,
			UIMLDocument doc) {
		TextBank tb = getTextBank();
		List<String> results = split(tb.resolve(src));
		StringBuilder result = new StringBuilder("");
		for (String tag : results) {
			result.append(resolveTagWithFormatting(tag, forScenario, doc));
		}
		String str = result.toString();
		// Encoding happens once, at the fixed point. Encoding on every pass would change the
		// string each time ('&' to "&amp;" to "&amp;amp;"), so it would never settle. Tags are
		// kept verbatim.
		if (str.equals(src)) {
			List<String> tags = split(src);
			StringBuilder sb = new StringBuilder("");
			for (String tag : tags) {
				if (!isTag(tag)) {
					tag = HTMLEncoder.encode(tag);
				}
				sb.append(tag);
			}
			return sb.toString();
		}
		return resolveWithFormatting(str, forScenario, doc);
	}

	/**
	 * Loaded on first use, and again once the current project changes or after a failed load.
	 */
	private static TextBank tb;
	private static IProject tbProject;

	private static TextBank createTextBank() {
		try {
			File f = getTextBankFile();
			TextBank tb = new TextBank();
			tb.load(f);
			tbProject = WorkbenchHelper.getInstance().getCurrentProject();
			return tb;
		} catch (CoreException e) {
			// On failure the error is logged and an empty bank is returned; getTextBank loads
			// again on its next call.
			SoltanoLogger.error("com.soltano.core", "", e);
		} catch (IOException e) {
			SoltanoLogger.error("com.soltano.core", "", e);
		}
		return new TextBank();
	}

	/**
	 * scenarioText.txt inside the current project's scenario folder. TextBank.load creates it when
	 * absent.
	 */
	public static File getTextBankFile() throws CoreException {
		IProject current = WorkbenchHelper.getInstance().getCurrentProject();
		IFile storage = ScenarioManager.getInstance().getScenarioFolder(current)
				.getFile(TEXT_BANK);
		return new File(storage.getLocationURI());
	}

	public static TextBank getTextBank() {
		if (tb == null || !Objects.equals(tbProject, WorkbenchHelper.getInstance().getCurrentProject())) {
			tbProject = null;
			tb = createTextBank();
		}
		return tb;
	}

	/**
	 * Whether this string is a reference.
	 * 
	 * @param src
	 *            the source to test
	 * @return whether the source is a reference
	 */
	public static boolean isReference(String src) {
		// Only the ends are checked, so "${a}${b}" also passes. Pieces produced by split hold one
		// reference each.
		if (src.startsWith("${") && src.endsWith("}")) {
			return true;
		}
		return false;
	}
}
