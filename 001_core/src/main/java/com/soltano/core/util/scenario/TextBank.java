package com.soltano.core.util.scenario;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A Text Bank is a place were string are stored in order to associate word. If
 * references are used to a variable, then by changing the variable in managed
 * in a centralized space, many widget in which the text is displayed are
 * updated.
 * <p>
 * Text bank can be persisted in order to be reloaded at a later time. 
 */

public class TextBank {
	/**
	 * Listeners are called synchronously, in the order they were added. The map keeps no key
	 * order.
	 */
	private List<TextBankListener> listeners = new LinkedList<TextBankListener>();
	private HashMap<String, String> variables = new HashMap<String, String>();

	/**
	 * Load a text bank from a file
	 * @param f The text bank file, created empty if it does not exist
	 * @throws IOException if a reading problem occurs
	 */
	public void load(File f) throws IOException {
		// A missing file is created empty, so a first load yields an empty bank.
		f.createNewFile();
		FileReader r = new FileReader(f);
		BufferedReader br = new BufferedReader(r);
		StringBuilder content = new StringBuilder("");
		String line = null;
		while ((line = br.readLine()) != null) {
			content.append(line);
			content.append("\n");
		}
		br.close();
		// Each line is cut at its first '=', so keys cannot contain '=' but values can. Lines
		// without '=' are skipped, a repeated key keeps its last value, and every entry fires a
		// change.
		String[] lines = content.toString().split("\n");
		for (String l : lines) {
			int equalIndex = l.indexOf("=");
			if (equalIndex != -1) {
				String varKey = l.substring(0, equalIndex);
				String value = l.substring(equalIndex + 1);
				set(varKey, value);
			}
		}

	}

	/**
	 * Persist the text bank
	 * @param f The file
	 * @throws IOException if a writing problem occurs
	 */
	public void save(File f) throws IOException {
		// Entries are written in map order, one per line with no escaping, so a value containing a
		// newline would not load back as one entry.
		FileWriter w = new FileWriter(f);
		for (String varKey : variables.keySet()) {
			String value = get(varKey);
			w.write(varKey);
			w.write("=");
			w.write(value);
			w.write("\n");
		}
		w.close();
	}

	/**
	 * Get the text associated to a key
	 * @param varName The key of the text
	 * @return The text associated to the key
	 */
	public String get(String varName) {
		return variables.get(varName);
	}

	/**
	 * Resolve a real text from a set of variables and text It is possible to separate the real value of the text from 
	 * a set of references to variable
	 * @param text A text which may contains reference.
	 * @return The real value
	 */
	public String resolve(String text) {
		StringBuilder result = new StringBuilder("");
		for (int i=0;i<text.length();i++) {
			char c = text.charAt(i);
			// Every "${" needs a later '}'. A key with no value appends the text "null". Example:
			// a=${b}${c}, b=test, c=,test resolves "${a}" to "test,test".
			if (c == '$' && i < text.length() - 1 && text.charAt(i+1) == '{') {
				int closeBrace = text.indexOf('}', i);
				String ref = text.substring(i+2, closeBrace);
				String value = get(ref);
				result.append(value);
				i = closeBrace;
			} else {
				result.append(c);
			}
		}
		String newText = result.toString();
		if (newText.equals(text)) {
			return newText;
		}
		// Repeats until nothing changes so nested references resolve; references must not form a
		// cycle.
		return resolve(newText);
	}

	/**
	 * Set a key / value couple
	 * @param varName The key
	 * @param value The value
	 */
	public void set(String varName, String value) {
		variables.put(varName, value);
		fireChange(varName);
	}

	/** 
	 * Report wether a key is already mapped to a value
	 * @param varName The key to test
	 * @return either the key is already mapped to a value or not.
	 */
	public boolean exists(String varName) {
		return variables.containsKey(varName);
	}

	/**
	 * Split the value of a key into two parts at the given index, each part
	 * being stored under a new key. In order to maintain the semantic, the
	 * original key is set to the references of the two new keys. For example,
	 * splitting <code>a=test,test</code> at index 4 into keys "b" and "c"
	 * yields:
	 * <ul>
	 *   <li>a=${b}${c}</li>
	 *   <li>b=test</li>
	 *   <li>c=,test</li>
	 * </ul>
	 * NB: The new keys are already set. 
	 * @param originalKey the key to split
	 * @param index the splitting index
	 * @param firstKey
	 * @param secondKey
	 */
	public void split(String originalKey, int index, String firstKey,
			String secondKey) {
		// originalKey must exist and index must lie within 0..value length. The new keys are set
		// before the original, so listeners told of the original's change already find both parts.
		String value = get(originalKey);
		String first = value.substring(0, index);
		String firstVar = buildVariableReference(firstKey);
		String second = value.substring(index);
		String secondVar = buildVariableReference(secondKey);
		set(firstKey, first);
		set(secondKey, second);
		set(originalKey, firstVar + secondVar);
	}
	
	/**
	 * Combine two elements into a new one. The original elements are removed.
	 * @param firstKey
	 * @param secondKey
	 * @param resultKey The resulting element
	 */
	public void combine(String firstKey, String secondKey, String resultKey) {
		// The result is set after the removals, so resultKey may equal either input key. A missing
		// input contributes "null".
		String first = get(firstKey);
		String second = get(secondKey);
		remove(firstKey);
		remove(secondKey);
		set(resultKey, first + second);
	}

	/**
	 * Remove an element from the text bank.
	 * @param key The key to be removed
	 */
	public void remove(String key) {
		variables.remove(key);
		fireChange(key);
	}
	
	/**
	 * Get the String representing the reference to a key. A reference is a 
	 * special String used as follow <code>${key}</code> in order to tell the
	 * {@link #resolve(String) resolve} method not to actually take the
	 * <code>key</code> as it is but as a reference.
	 * @param varName The key to build the reference for.
	 * @return the reference associated to the key.
	 */
	public static String buildVariableReference(String varName) {
		return "${" + varName + "}";
	}

	/**
	 * Tell if a source String holds a reference or not
	 * @param src The String to test
	 * @return either it is a reference or not
	 */
	public static boolean isReference(String src) {
		// True only for a single reference spanning the whole string. "${a}" passes; "${a}${b}"
		// fails because a '}' appears before the end.
		if (!src.startsWith("${")) {
			return false;
		}
		String expr = src.replaceFirst("\\$\\{", "");
		if (!expr.endsWith("}")) {
			return false;
		}
		if (expr.indexOf("}") != expr.length() - 1) {
			return false;
		}
		return true;
	}

	private void fireChange(String varName) {
		for (TextBankListener l : listeners) {
			l.textBankChange(varName);
		}
	}

	/**
	 * Add a listener which will be notified when a modification is done to the text bank.
	 * @param listener The listener to be added
	 */
	public void addListener(TextBankListener listener) {
		listeners.add(listener);
	}

	/**
	 * removed a listener from receiving modification events from the text bank
	 * @param listener The listener to be removed
	 */
	public void removeListener(TextBankListener listener) {
		listeners.remove(listener);
	}

}
