package com.soltano.core.vocabulary;

import com.soltano.core.vocabulary.internal.BundleEntityResolver;
import com.soltano.core.vocabulary.internal.BundleStreamProvider;
import com.soltano.core.vocabulary.provider.InputStreamProvider;
import com.soltano.dom.IParser;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Param;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Peers;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.Template;
import com.soltano.dom.uiml.UIML;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.uiml.exception.UIMLException;
import com.soltano.dom.uiml.parser.UIMLParser;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public final class VocabularyService {
	/**
	 * This class represents an entry in the VocabularyService.
	 */
	public class VocabularyServiceEntry {
		private String vocabularyBase;
		private String vocabularyID;
		private VocabularyType type;

		private InputStreamProvider vocabularyProvider;
		private InputStreamProvider constantsProvider;

		private UIMLDocument vocabularyDocument = null;
		private UIMLDocument constantsDocument = null;

		/**
		 * Creates a new instance of this class with the given properties.
		 * 
		 * @param vocabularyBase
		 * @param vocabularyID
		 * @param type
		 * @param vocabularyProvider
		 * @param constantsProvider
		 */
		public VocabularyServiceEntry(String vocabularyBase,
				String vocabularyID, VocabularyType type,
				InputStreamProvider vocabularyProvider,
				InputStreamProvider constantsProvider) {
			this.vocabularyBase = vocabularyBase;
			this.vocabularyID = vocabularyID;
			this.type = type;

			this.vocabularyProvider = vocabularyProvider;
			this.constantsProvider = constantsProvider;
		}

		/**
		 * Creates a new instance of this class with the given properties.
		 * 
		 * @param vocabularyBase
		 * @param vocabularyID
		 * @param type
		 * @param vocabularyDocument
		 * @param constantsDocument
		 */
		public VocabularyServiceEntry(String vocabularyBase,
				String vocabularyID, VocabularyType type,
				UIMLDocument vocabularyDocument, UIMLDocument constantsDocument) {
			this.vocabularyBase = vocabularyBase;
			this.vocabularyID = vocabularyID;
			this.type = type;

			this.vocabularyDocument = vocabularyDocument;
			this.constantsDocument = constantsDocument;
		}

		/**
		 * Returns the UIMLDocument that contains constants information for the
		 * vocabulary document.
		 * 
		 * @return
		 */
		public UIMLDocument getConstantsDocument() {
			// Lazy load on first access. With the document constructor the provider is null, so a
			// document that was passed as null stays null. A failed load is not stored, so the
			// next call tries again.
			if (constantsDocument == null) {
				String name = vocabularyID + vocabularyBase
						+ "constants"; //$NON-NLS-1$
				constantsDocument = loadDocument(constantsProvider, name);
			}

			return constantsDocument;
		}

		/**
		 * Returns the VocabularyType of this entry
		 * 
		 * @return
		 */
		public VocabularyType getType() {
			return type;
		}

		/**
		 * returns the base for this vocabulary
		 * 
		 * @return
		 */
		public String getVocabularyBase() {
			return vocabularyBase;
		}

		/**
		 * returns the full document for this vocabulary.
		 * 
		 * @return
		 */
		public UIMLDocument getVocabularyDocument() {
			if (vocabularyDocument == null) {
				String name = vocabularyID + vocabularyBase
						+ "vocabulary"; //$NON-NLS-1$
				vocabularyDocument = loadDocument(vocabularyProvider, name);
			}

			return vocabularyDocument;
		}

		public String getVocabularyID() {
			return vocabularyID;
		}

		/**
		 * Returns null when no provider was given. Any failure while opening or parsing is logged
		 * and rethrown as MissingResourceException naming the base and id.
		 */
		private UIMLDocument loadDocument(InputStreamProvider provider,
				String name) {
			if (provider == null) {
				return null;
			}

			try {
				InputStream inputStream = provider.getInputStream();
				 // Recreates the "vocab" folder under the core bundle's state location, which the
				 // constructor empties on startup.
				 File f = Platform.getStateLocation(Platform
				 .getBundle("com.soltano.core")).append( //$NON-NLS-1$
				 "vocab").toFile(); //$NON-NLS-1$
				 f.mkdirs();

				IParser parser = new UIMLParser();
				// Parses with the service's shared BundleEntityResolver; this is why the entry is
				// an inner, non-static class.
				return (UIMLDocument) parser.parse(inputStream, ber, null);
			} catch (Exception e) {
				e.printStackTrace();
				System.err
						.println("Cannot lazy load the UIML Document: " + e); //$NON-NLS-1$
				throw new MissingResourceException(
						"Cannot lazy load UIML vocabulary for base " + vocabularyBase + " with id " + vocabularyID, "", ""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Extension Point identifer for Soltano
	 */
	public static final String VOCAB_EXT = "com.soltano.core.Vocabulary"; //$NON-NLS-1$

	private static VocabularyService service = null;

	private Map<String, VocabularyServiceEntry> primaryVocabularies;
	private Map<String, Set<VocabularyServiceEntry>> fragmentVocabularies;

	// d-class
	private Map<String, D_Class> dClassCache;

	// d-class properties
	private Map<String, D_Property> dPropertyCache;

	// Constant cache
	private Map<String, Constant> constantCache;

	private BundleEntityResolver ber;

	/**
	 * @return the instance of the vocabulary service
	 */
	public static VocabularyService getInstance() {
		// The first call pays for the constructor: it clears the state location and reads every
		// vocabulary extension. Documents are not parsed until first use.
		if (service == null) {
			service = new VocabularyService();
		}

		return service;
	}

	/**
	 * Gets the d-parts for a given ui
	 * 
	 * @param document
	 * @return
	 * @throws UIMLException
	 */
	public static List<D_Class> getParts(UIMLDocument document)
			throws UIMLException {
		List<D_Class> dList = new LinkedList<D_Class>();

		UIML uiml = document.getUIML();
		if (uiml == null) {
			return dList;
		}

		List<Peers> peers = uiml.getPeers();
		for (Peers peer : peers) {
			List<Presentation> presentations = peer.getPresentations();
			for (Presentation presentation : presentations) {
				dList.addAll(presentation.getD_Classes());
			}
		}

		return dList;
	}

	/**
	 * Protected constructor for the vocabulary service
	 */
	protected VocabularyService() {
		primaryVocabularies = new TreeMap<String, VocabularyServiceEntry>();
		fragmentVocabularies = new TreeMap<String, Set<VocabularyServiceEntry>>();

		dClassCache = new TreeMap<String, D_Class>();
		dPropertyCache = new TreeMap<String, D_Property>();

		constantCache = new TreeMap<String, Constant>();

		ber = new BundleEntityResolver();

		// Clear out the state location of the core bundle
		File oldInstall = Platform.getStateLocation(
				Platform.getBundle("com.soltano.core")).toFile(); //$NON-NLS-1$
		clearDirectory(oldInstall);

		loadExtensions();
	}

	/**
	 * Adds a vocabulary to the application. Note that this method is called
	 * with the be a class that implements the
	 * {@link InputStreamProvider} interface. This prevents the
	 * service from having to load all documents on startup, but instead load
	 * them on demand as they are needed for the application.
	 * 
	 * @param type
	 * @param base
	 * @param id
	 * @param vocabularyProvider
	 * @param constantsProvider
	 */
	public void addVocabulary(VocabularyType type, String base, String id,
			InputStreamProvider vocabularyProvider,
			InputStreamProvider constantsProvider) {
		VocabularyServiceEntry entry = new VocabularyServiceEntry(base, id,
				type, vocabularyProvider, constantsProvider);
		switch (type) {
		case PRIMARY:
			// Registering a primary also registers an empty fragment set for the base. Fragment
			// lookups then return an empty list instead of throwing MissingResourceException when
			// a base has no fragments.
			if (fragmentVocabularies.get(base) == null) {
				fragmentVocabularies.put(base, new HashSet());
			}
			this.primaryVocabularies.put(base, entry);
			break;
		case FRAGMENT:
			Set fSet = fragmentVocabularies.get(base);
			if (fSet == null) {
				fSet = new HashSet<VocabularyServiceEntry>();
				fragmentVocabularies.put(base, fSet);
			}
			// VocabularyServiceEntry does not override equals, so two entries with the same id are
			// both kept. The set's iteration order, and so the search order among fragments, is
			// unspecified.
			fSet.add(entry);
			break;
		case UNKNOWN:
			System.err.println("Attempted to add unknown vocabulary type: " + base + ":" + id); //$NON-NLS-1$
			break;
		}
	}

	/**
	 * Adds a vocabulary to the application. Note that this method is called
	 * with the vocabulary and constants documents already loaded.
	 * 
	 * @param type
	 * @param base
	 * @param id
	 * @param vocabularyDocument
	 * @param constantsDocument
	 */
	public void addVocabulary(VocabularyType type, String base, String id,
			UIMLDocument vocabularyDocument, UIMLDocument constantsDocument) {
		VocabularyServiceEntry entry = new VocabularyServiceEntry(base, id,
				type, vocabularyDocument, constantsDocument);
		switch (type) {
		case PRIMARY:
			fragmentVocabularies.putIfAbsent(base, new HashSet<VocabularyServiceEntry>());
			this.primaryVocabularies.put(base, entry);
			break;
		case FRAGMENT:
			Set fSet = fragmentVocabularies.get(base);
			if (fSet == null) {
				fSet = new HashSet<VocabularyServiceEntry>();
				fragmentVocabularies.put(base, fSet);
			}
			fSet.add(entry);
			break;
		case UNKNOWN:
			System.err.println("Attempted to add unknown vocabulary type: " + base + ":" + id); //$NON-NLS-1$
			break;
		}
	}

	private void clearDirectory(File oldInstall) {
		for (File f : oldInstall.listFiles()) {
			if (f.isDirectory()) {
				clearDirectory(f);
				f.delete();
			} else {
				f.delete();
			}
		}
	}

	/**
	 * Gets the full Constants Template for a given fragment.
	 * 
	 * @param base
	 * @return
	 */
	public Constant getConstantsFragment(String base, String id) {
		// Looks up by id within the base's fragment set. A ModelException on a matching entry is
		// logged and the search goes on, so a fragment that exists but fails to parse ends in the
		// same "Could not find" MissingResourceException as an unknown id. Fragments come from a
		// HashSet, so if two share an id, which one wins is unspecified.
		Set<VocabularyServiceEntry> vSet = fragmentVocabularies.get(base);

		if (vSet == null) {
			throw new MissingResourceException(
					"Cannot find vocabulary fragments for the given base", "", //$NON-NLS-1$
					base);
		}

		for (VocabularyServiceEntry entry : vSet) {
			if (entry.getVocabularyID().equals(id)) {
				try {
					Constant constants = (Constant) getTemplate(
							"constants", //$NON-NLS-1$
							entry.getConstantsDocument()).getChild();
					constants.expandSource();
					return constants;
				} catch (ModelException e) {
					System.err.println("Could not load the fragment: " //$NON-NLS-1$
							+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}

		throw new MissingResourceException(
				"Could not find a fragment with the given id", "", id); //$NON-NLS-1$

	}

	/**
	 * Gets the full Constants Templates for a given fragment.
	 * 
	 * @param base
	 * @return
	 */
	public List<Constant> getConstantsFragments(String base) {
		Set<VocabularyServiceEntry> vSet = fragmentVocabularies.get(base);

		if (vSet == null) {
			throw new MissingResourceException(
					"Cannot find vocabulary fragments for the given base", "", //$NON-NLS-1$ 
					base);
		}

		List<Constant> ret = new LinkedList<Constant>();
		for (VocabularyServiceEntry entry : vSet) {
			// Entries registered without a constants document are skipped. A lazy-load failure
			// (MissingResourceException) or a ModelException is logged, and that fragment is left
			// out of the list.
			try {
				UIMLDocument doc = entry.getConstantsDocument();
				if (doc != null) {
					Constant constants = (Constant) getTemplate(
							"constants", doc) //$NON-NLS-1$
							.getChild();
					constants.expandSource();
					ret.add(constants);
				}
			} catch (MissingResourceException e) {
				System.err.println("Could not load the fragment: " //$NON-NLS-1$
						+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
				e.printStackTrace();
			} catch (ModelException e) {
				System.err.println("Could not load the fragment: " //$NON-NLS-1$
						+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

		return ret;

	}

	/**
	 * Example: ("swing", "Button", "text", null) gives "swing.Button.text.", while constantName
	 * "LEFT" gives "swing.Button.text.LEFT". Both forms share constantCache. The first maps to the
	 * property's Constant, the second to a single constant inside it.
	 */
	private String getConstantsKey(String base, String partId,
			String propertyName, String constantName) {
		return base + "." + partId + "." + propertyName + "." //$NON-NLS-1$
				+ ((constantName != null) ? constantName : ""); //$NON-NLS-1$
	}

	private D_Class getDClass(String id, Presentation presentation)
			throws ModelException {
		List<D_Class> classes = presentation.getD_Classes();
		for (D_Class aD_Class : classes) {
			if (aD_Class.getId().equals(id)) {
				return aD_Class;
			}
		}

		return null;
	}

	private D_Class getDClass(String base, String tag, String id) {
		D_Class ret = null;

		// Start building a set of Vocabulary documents to search
		List<Presentation> vocabs = new LinkedList<Presentation>();

		// The first vocabulary document to search is the primary vocabulary for
		// this platform
		vocabs.add(doGetPrimaryVocabularyWithProgress(base));

		// The second set of vocabulary documents to search are the fragments
		vocabs.addAll(doGetVocabularyFragmentsWithProgress(base));

		// Loop Through all Vocabularies
		for (Presentation vocab : vocabs) {
			// Try to retrieve a d-class with this id in this vocabulary
			try {
				ret = getDClass(id, vocab);
				if ((ret != null) && ret.getUsedInTag().equals(tag)) {
					// Found the d-class we want, if we didn't find it this will
					// be null and the loop will continue
					ret.expandSource();

					String key = this.getDClassKey(base, id);
					dClassCache.put(key, ret);

					return ret;
				}

			} catch (ModelException e) {
				System.err.println("Could not expand source on d-class: " //$NON-NLS-1$
						+ ret.getId() + " " + e); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Results are grouped per vocabulary: primary d-classes first, then each fragment's. d-classes
	 * that fail to expand are logged and left out.
	 */
	private List<D_Class> getDClasses(String base, String tag) {
		// Start building a set of Vocabulary documents to search
		List<Presentation> vocabs = new LinkedList<Presentation>();
		List<D_Class> ret = new LinkedList<D_Class>();

		// The first vocabulary document to search is the primary vocabulary for
		// this platform
		vocabs.add(doGetPrimaryVocabularyWithProgress(base));

		// The second set of vocabulary documents to search are the fragments
		vocabs.addAll(doGetVocabularyFragmentsWithProgress(base));

		// Loop Through all Vocabularies
		for (Presentation vocab : vocabs) {
			List<D_Class> pRet = new LinkedList<D_Class>();

			List<D_Class> dClasses = vocab.getD_Classes();

			for (D_Class d_Class : dClasses) {
				try {
					d_Class.expandSource();
					if (d_Class.getUsedInTag().equals(tag)){
						pRet.add(d_Class);
					}

					String key = this.getDClassKey(base, d_Class.getId());
					dClassCache.put(key, d_Class);
				} catch (ModelException e) {
					System.err.println("Could not expand source on d-class: " //$NON-NLS-1$
							+ d_Class.getId() + " " + e); //$NON-NLS-1$
					e.printStackTrace();
				}
			}

			ret.addAll(pRet);
		}

		return ret;
	}

	/**
	 * A hit needs both the base.id key and a matching used-in tag. Otherwise null is returned and
	 * the caller falls back to a full search.
	 */
	private D_Class getDClassFromCache(String base, String tag, String id) {
		String key = getDClassKey(base, id);
		D_Class ret = dClassCache.get(key);
		if ((ret != null) && ret.getUsedInTag().equals(tag)) {
			return ret;
		}

		return null;
	}

	private String getDClassKey(String base, String id) {
		return base + "." + id; //$NON-NLS-1$
	}

	private String getDPropertyKey(String base, String partId,
			String propertyName) {
		return base + "." + partId + "." + propertyName; //$NON-NLS-1$
	}

	/**
	 * Returns the first d-class with a matching id from all presentations, or null if none
	 * matches.
	 */
	public static D_Class getData(UIMLDocument document, String dataName)
			throws UIMLException {
		List<D_Class> dList = getDatas(document);
		for (D_Class dClass : dList) {
			if (dClass.getId().equals(dataName)) {
				return dClass;
			}
		}

		return null;
	}

	/**
	 * Gets the d-parts for a given ui
	 * 
	 * @param document
	 * @return
	 * @throws UIMLException
	 */
	public static List<D_Class> getDatas(UIMLDocument document)
			throws UIMLException {

		return getParts(document);
	}

	/**
	 * Returns an <code>Event</code> definition
	 * 
	 * @param vocabBase
	 *            The Vocabulary to search for the D_Class definition
	 * @param dEvent
	 *            The d-event to return
	 * @return D_Class representing the d-event or null if it's not described in any vocabulary document
	 */
	public D_Class getEventDClass(String vocabBase, String dEvent) {
		D_Class ret = getDClassFromCache(vocabBase, "event", dEvent); //$NON-NLS-1$
		if (ret == null) {
			ret = getDClass(vocabBase, "event", dEvent); //$NON-NLS-1$
		}

		return ret;
	}

	/**
	 * Returns a list of <code>D_Class</code> definitions for all events found
	 * in the given vocabulary.
	 * 
	 * @param vocabBase
	 * @return
	 */
	public List<D_Class> getEventDClasses(String vocabBase) {
		return getDClasses(vocabBase, "event"); //$NON-NLS-1$
	}

	/**
	 * Returns an <code>D_Class</code> definition given a d-class that is a
	 * listener
	 * 
	 * @param vocabBase
	 *            The Vocabulary to search for the D_Class definition
	 * @param dListener
	 *            The d-listener to return
	 * @return D_Class representing the d-listener or null if it's not described in
	 *         any vocabulary document
	 */
	public D_Class getListenerDClass(String vocabBase, String dListener) {
		D_Class ret = getDClassFromCache(vocabBase, "listener", dListener); //$NON-NLS-1$
		if (ret == null) {
			ret = getDClass(vocabBase, "listener", dListener); //$NON-NLS-1$
		}

		return ret;
	}

	/**
	 * Gets all listener d-classes for a given vocabuary
	 * 
	 * @param vocabularyBase
	 *            base to get vocabularies for
	 * @return
	 */
	public List<D_Class> getListenerDClasses(String vocabularyBase) {
		return getDClasses(vocabularyBase, "listener"); //$NON-NLS-1$
	}

	/**
	 * Returns a <code>D_Class</code> definition given a d-class that is a part.
	 * 
	 * @param vocabBase
	 *            The Vocabulary to search for the D_Class definition
	 * @param dPart
	 *            The d-part to return
	 * @return D_Class representing the d-part or null if it's not described in any
	 *         vocabulary document
	 */
	public D_Class getPartDClass(String vocabBase, String dPart) {
		D_Class ret = getDClassFromCache(vocabBase, "part", dPart); //$NON-NLS-1$
		if (ret == null) {
			ret = getDClass(vocabBase, "part", dPart); //$NON-NLS-1$
		}

		return ret;
	}

	/**
	 * Returns the d-class from the active presentation of the given ui or,
	 * if it isn't there, the d-class from the vocabularies for the document's
	 * base
	 * 
	 * @param document
	 * @param dPart
	 * @return
	 */
	public D_Class getPartDClass(UIMLDocument document, String dPart) {
		UIML uiml;
		try {
			uiml = document.getUIML();
		} catch (UIMLException e1) {
			return null;
		}

		D_Class ret = null;
		Presentation presentation = uiml.getActivePeers()
				.getActivePresentation();
		ret = presentation.getD_Class(dPart);

		// A d-class declared in the document's own active presentation takes precedence over the
		// vocabulary one. This result is not cached.
		if (ret != null) {
			return ret;
		}

		String vocabBase;
		try {
			vocabBase = document.getBase();
		} catch (ModelException e) {
			return null;
		}
		return getPartDClass(vocabBase, dPart);
	}

	/**
	 * Returns a list of <code>D_Property</code> definitions for a given
	 * d-part.
	 * 
	 * @param document
	 * @param dPart
	 * @return
	 */
	public List<D_Property> getPartProperties(UIMLDocument document,
			String dPart) {
		// Returns null when the d-class is missing or is not used in a "part" tag. Otherwise it
		// returns a read-only view of the part's properties.
		D_Class part = getPartDClass(document, dPart);

		if ((part != null) && (part.getUsedInTag().equals("part"))) { //$NON-NLS-1$
			return Collections.unmodifiableList(part.getD_Properties());
		}

		return null;
	}

	/**
	 * Returns a list of <code>D_Property</code> definitions for a given
	 * d-part.
	 * 
	 * @param dPart
	 *            The d-part to search for properties for
	 * @param vocabBase
	 *            The vocabulary base to fetch properties in
	 * @return List of <code>D_Properties></code> or null if the
	 *         <code>dPart</code> does not exist
	 */
	public List<D_Property> getPartProperties(String vocabBase, String dPart) {
		D_Class part = getPartDClass(vocabBase, dPart);

		if ((part != null) && (part.getUsedInTag().equals("part"))) { //$NON-NLS-1$
			return Collections.unmodifiableList(part.getD_Properties());
		}

		return null;
	}

	/**
	 * Returns a <code>D_Property</code> by name for a given d-part
	 * 
	 * @param dPart
	 *            The d-part
	 * @param vocabBase
	 *            The vocabulary base for the d-part
	 * @param propertyName
	 *            The name of the d-property to get
	 * @return The d-property or null if it does not exist
	 */
	public D_Property getPartProperty(String vocabBase, String dPart,
			String propertyName) {
		D_Class part = getPartDClass(vocabBase, dPart);
		D_Property ret = null;

		String key = getDPropertyKey(vocabBase, dPart, propertyName);

		// Check the cache first
		ret = dPropertyCache.get(key);
		if (ret != null) {
			return ret;
		}

		if ((part != null) && (part.getUsedInTag().equals("part"))) { //$NON-NLS-1$
			List<D_Property> dProperties = part.getD_Properties();

			for (D_Property dProperty : dProperties) {
				if (dProperty.getName().equals(propertyName)) {
					ret = dProperty;

					break;
				}
			}

			// Cache the result, which may be null
			dPropertyCache.put(key, ret);
		}

		return ret;
	}

	/**
	 * Gets a list of constants for a given property in a part in the specified
	 * vocabulary.
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @return
	 */
	public List<Constant> getPartPropertyConstants(String vocabBase,
			String dPart, String propertyName) {
		// A key used to cache this property constant
		String key = getConstantsKey(vocabBase, dPart, propertyName, null);

		// Try to retrieve the constant from the cache
		Constant constant = constantCache.get(key);
		if (constant != null) {
			return constant.getConstants();
		}

		// Try to retrieve the property constants
		// Start building a set of Vocabulary documents to search
		List<Constant> constants = new LinkedList<Constant>();

		// The first vocabulary document to search is the primary vocabulary for
		// this platform, when it has constants
		Constant primary = getPrimaryConstants(vocabBase);
		if (primary != null) {
			constants.add(primary);
		}

		// The second set of vocabulary documents to search are the fragments
		constants.addAll(getConstantsFragments(vocabBase));

		// Iterate over all basic Constants Templates
		for (Constant baseConstant : constants) {
			List<Constant> dParts = baseConstant.getConstants();
			// Iterate over all d-parts, searching for the key in the 'name'
			// attribute
			for (Constant dPartConstants : dParts) {
				if (dPartConstants.getName().equals(dPart)) {
					// there may be a single constant (prop), or multiple
					// (list),
					// in either case, we just want to find the one with the
					// same
					// property name and return that
					List<Constant> consts = dPartConstants.getConstants();
					for (Constant aConst : consts) {
						if (aConst.getName().equals(propertyName)) {
							// Cache the property Constant
							constantCache.put(getConstantsKey(vocabBase, dPart,
									propertyName, null), aConst);

							// return the constants for this property
							return aConst.getConstants();
						}
					}
				}
			}

			// at this point we couldn't find it, another shot try at finding the
			// property in the general properties section
			for (Constant genPropertiesConstants : dParts) {
				if ((genPropertiesConstants.getName() == null)
						|| genPropertiesConstants.getName().equals("")) { //$NON-NLS-1$
					// We've found the general-properties element, lets look for
					// the name
					List<Constant> consts = genPropertiesConstants
							.getConstants();
					for (Constant aConst : consts) {
						if (aConst.getName().equals(propertyName)) {
							// Cache the property Constant
							constantCache.put(getConstantsKey(vocabBase, dPart,
									propertyName, null), aConst);

							// return the constants for this property
							return aConst.getConstants();
						}
					}
				}
			}

		}

		return null;
	}

	/**
	 * Retrieves the value for a given constant in a parts property
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @param constantName
	 * @return
	 */
	public String getPartPropertyConstantValue(String vocabBase, String dPart,
			String propertyName, String constantName) {
		// A key used to cache this property constant
		String key = getConstantsKey(vocabBase, dPart, propertyName,
				constantName);

		// Try to retrieve the constant from the cache
		Constant constant = constantCache.get(key);
		if (constant != null) {
			return constant.getValue();
		}

		// Try to retrieve the property constants
		// Start building a set of Vocabulary documents to search
		List<Constant> constants = new LinkedList<Constant>();

		// The first vocabulary document to search is the primary vocabulary for
		// this platform, when it has constants
		Constant primary = getPrimaryConstants(vocabBase);
		if (primary != null) {
			constants.add(primary);
		}

		// The second set of vocabulary documents to search are the fragments
		constants.addAll(getConstantsFragments(vocabBase));

		// Iterate over all basic Constants Templates
		for (Constant baseConstant : constants) {
			List<Constant> dParts = baseConstant.getConstants();
			// Iterate over all d-parts, searching for the key in the 'name'
			// attribute
			for (Constant dPartConstants : dParts) {
				if (dPartConstants.getName().equals(dPart)) {
					// there may be a single constant (prop), or multiple
					// (list),
					// in either case, we just want to find the one with the
					// same
					// property name and return that
					List<Constant> consts = dPartConstants.getConstants();
					for (Constant aConst : consts) {
						if (aConst.getName().equals(propertyName)) {
							List<Constant> specifics = aConst.getConstants();
							for (Constant aSpecific : specifics) {
								if (aSpecific.getName().equals(constantName)) {
									// Cache the property Constant
									constantCache.put(getConstantsKey(
											vocabBase, dPart, propertyName,
											constantName), aSpecific);

									// return the constant for this property
									return aSpecific.getValue();
								}
							}
						}
					}
				}

			}

			// at this point we couldn't find it, another shot try at finding the
			// property in the general properties section
			for (Constant genPropertiesConstants : dParts) {
				if ((genPropertiesConstants.getName() == null)
						|| genPropertiesConstants.getName().equals("")) { //$NON-NLS-1$
					// We've found the general-properties element, lets look for
					// the name
					List<Constant> consts = genPropertiesConstants
							.getConstants();
					for (Constant aConst : consts) {
						if (aConst.getName().equals(propertyName)) {
							List<Constant> specifics = aConst.getConstants();
							for (Constant aSpecific : specifics) {
								if (aSpecific.getName().equals(constantName)) {
									// Cache the property Constant
									constantCache.put(getConstantsKey(
											vocabBase, dPart, propertyName,
											constantName), aSpecific);

									// return the constant for this property
									return aSpecific.getValue();
								}
							}
						}
					}
				}
			}

		}

		return null;
	}

	/**
	 * Returns the <code>get</code> <code>D_Method</code> definition for the
	 * given property.
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @return The corresponding <code>D_Method</code> object, or null if the
	 *         property or method is not described in the vocabulary.
	 */
	public D_Method getPartPropertyGetMethod(String vocabBase, String dPart,
			String propertyName) {
		D_Property aProperty = getPartProperty(vocabBase, dPart, propertyName);

		if (aProperty == null)
			return null;

		List<D_Method> methods = aProperty.getD_Methods();

		// Returns the first method of type "get"; null when none is declared. The method and set
		// variants below follow the same rule.
		for (D_Method method : methods) {
			if (method.getType().equals("get")) { //$NON-NLS-1$
				return method;
			}
		}

		return null;
	}

	/**
	 * Returns the <code>method</code> <code>D_Method</code> definition for the
	 * given property.
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @return The corresponding <code>D_Method</code> object, or null if the
	 *         property or method is not described in the vocabulary.
	 */
	public D_Method getPartPropertyMethod(String vocabBase, String dPart,
			String propertyName) {
		D_Property aProperty = getPartProperty(vocabBase, dPart, propertyName);

		if (aProperty == null)
			return null;

		List<D_Method> methods = aProperty.getD_Methods();

		for (D_Method method : methods) {
			if (method.getType().equals("method")) { //$NON-NLS-1$
				return method;
			}
		}

		return null;
	}

	/**
	 * Returns the A <code>logical set</code> <code>D_Method</code> definition
	 * for the given property.
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @return The corresponding <code>D_Method</code> object, or null if the
	 *         property or method is not described in the vocabulary.
	 */
	public D_Method getPartPropertySetMethod(String vocabBase, String dPart,
			String propertyName) {
		D_Property aProperty = getPartProperty(vocabBase, dPart, propertyName);

		if (aProperty == null)
			return null;

		List<D_Method> methods = aProperty.getD_Methods();

		for (D_Method method : methods) {
			if (method.getType().equals("set")) { //$NON-NLS-1$
				return method;
			}
		}

		return null;
	}

	/**
	 * Answers the logical type that is represented in the implementation of
	 * this d-part's d-property
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param propertyName
	 * @return The fully qualified class name of the type represented by this
	 *         property or null if the property or type is not described in the
	 *         vocabulary.
	 */
	public String getPartPropertyType(String vocabBase, String dPart,
			String propertyName) {
		D_Property aProperty = getPartProperty(vocabBase, dPart, propertyName);

		if (aProperty == null) {
			return null;
		}

		String ret = aProperty.getReturnType();

		// An explicit return type on the property wins. An empty string counts as unset.
		if ((ret != null) && !ret.equals("")) { //$NON-NLS-1$ 
			// return the return type as it's present
			return ret;
		}

		// If we didn't specify the return type for the property, let's see if
		// we can't find it in any of it's methods.
		List<D_Method> methods = aProperty.getD_Methods();
		if (methods == null) {
			return null;
		}

		// Loop through the methods and take the type from the first method,
		// get or single-parameter set method found
		for (D_Method method : methods) {
			String methodType = method.getType();
			if (methodType.equals("method")) { //$NON-NLS-1$
				return method.getReturnType();
			}
			if (methodType.equals("get")) { //$NON-NLS-1$
				return method.getReturnType();
			}
			if (methodType.equals("set")) { //$NON-NLS-1$
				List<D_Param> params = method.getD_Params();
				if (params.size() == 1) {
					// this is the type we looking for
					return params.get(0).getType();
				}
			}
		}

		return null;
	}

	/**
	 * Returns a list of <code>D_Class</code> definitions for all parts found
	 * in the given vocabulary.
	 * 
	 * @param vocabBase
	 * @return
	 */
	public List<D_Class> getPartDClasses(String vocabBase) {
		return getDClasses(vocabBase, "part"); //$NON-NLS-1$
	}

	/**
	 * Gets the constants of a primary vocabulary
	 * 
	 * @param base
	 * @return
	 */
	public Constant getPrimaryConstants(String base)
			throws MissingResourceException {
		VocabularyServiceEntry entry = primaryVocabularies.get(base);

		if (entry == null) {
			throw new MissingResourceException(
					("Cannot find a primary vocabulary with the given base"), //$NON-NLS-1$
					"", //$NON-NLS-1$
					base);
		}

		// A primary registered without constants has none.
		if (entry.getConstantsDocument() == null) {
			return null;
		}

		try {
			// Unlike the fragment lookups, the primary constants template is returned without
			// calling expandSource. A ModelException is logged and null is returned.
			return (Constant) getTemplate(
					"constants", //$NON-NLS-1$
					entry.getConstantsDocument()).getChild();
		} catch (ModelException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Gets a primary vocabulary document
	 * 
	 * @param base
	 * @return
	 */
	public Presentation getPrimaryVocabulary(String base)
			throws MissingResourceException {
		VocabularyServiceEntry entry = primaryVocabularies.get(base);

		if (entry == null) {
			throw new MissingResourceException(
					("Cannot find a primary vocabulary with the given base"), "", //$NON-NLS-1$
					base);
		}

		try {
			return (Presentation) getTemplate(
					"vocab", //$NON-NLS-1$
					entry.getVocabularyDocument()).getChild();
		} catch (ModelException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Retrieves the base values for all primary vocabulary documents
	 * 
	 * @return
	 */
	public String[] getPrimaryVocabularyBases() {
		String[] ret = new String[primaryVocabularies.size()];

		int i = 0;
		for (String base : primaryVocabularies.keySet()) {
			ret[i++] = base;
		}

		// The TreeMap keys already come out in natural order; the sort keeps that order for the
		// returned copy.
		Arrays.sort(ret);

		return ret;
	}

	/**
	 * Retrieves a <code>Template</code> by it's id attribute from a
	 * <code>UIMLDcument</code>
	 * 
	 * @param id
	 * @param document
	 * @return
	 * @throws ModelException
	 */
	public Template getTemplate(String id, UIMLDocument document)
			throws ModelException {
		List<Template> templates = document.getUIML().getTemplates();

		// The first template with a matching id wins; null if there is none. Callers call getChild
		// on the result directly.
		for (Template template : templates) {
			if (template.getId().equals(id)) {
				return template;
			}
		}

		return null;
	}

	/**
	 * Gets the full vocabulary document for a given fragment.
	 * 
	 * @param base
	 * @return
	 */
	public Presentation getVocabularyFragment(String base, String id) {
		// Same id lookup as getConstantsFragment: a ModelException on a match is logged, and the
		// call then ends in "Could not find a fragment".
		Set<VocabularyServiceEntry> vSet = fragmentVocabularies.get(base);

		if (vSet == null) {
			throw new MissingResourceException(
					"Cannot find vocabulary fragments for the given base", "", //$NON-NLS-1$ 
					base);
		}

		for (VocabularyServiceEntry entry : vSet) {
			if (entry.getVocabularyID().equals(id)) {
				try {
					return (Presentation) getTemplate(
							"vocab", //$NON-NLS-1$
							entry.getVocabularyDocument()).getChild();
				} catch (ModelException e) {
					System.err.println("Could not load the fragment: " //$NON-NLS-1$
							+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
					e.printStackTrace();
				}
			}
		}

		throw new MissingResourceException(
				"Could not find a fragment with the given id", "", id); //$NON-NLS-1$

	}

	/**
	 * Gets the vocabulary fragments for a given base.
	 * 
	 * @param base
	 * @return
	 */
	public List<Presentation> getVocabularyFragments(String base) {
		// Throws MissingResourceException when the base has no fragment set at all. When the set
		// exists but is empty, an empty list is returned.
		Set<VocabularyServiceEntry> vSet = fragmentVocabularies.get(base);

		if (vSet == null) {
			throw new MissingResourceException(
					("Cannot find vocabulary fragments for the given base \"") //$NON-NLS-1$
							+ base + "\"", "", base); //$NON-NLS-1$
		}

		List<Presentation> ret = new LinkedList<Presentation>();
		for (VocabularyServiceEntry entry : vSet) {
			try {
				Presentation vocab = (Presentation) getTemplate(
						"vocab", //$NON-NLS-1$
						entry.getVocabularyDocument()).getChild();
				ret.add(vocab);
			} catch (MissingResourceException e) {
				System.err.println("Could not load the fragment: " //$NON-NLS-1$
						+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
				e.printStackTrace();
			} catch (ModelException e) {
				System.err.println("Could not load the fragment: " //$NON-NLS-1$
						+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
				e.printStackTrace();
			} catch (ClassCastException e) {
				System.err.println("Could not load the fragment: " //$NON-NLS-1$
						+ entry.getVocabularyBase() + ":" + entry.getVocabularyID()); //$NON-NLS-1$
				e.printStackTrace();
			}
		}

		return ret;

	}

	/**
	 * Checks to see if the d-property can accept post child elements or not
	 * 
	 * @param vocabBase
	 * @param dPart
	 * @param dProperty
	 * @return
	 */
	public boolean isPostChild(String vocabBase, String dPart, String dProperty) {
		D_Property property = this.getPartProperty(vocabBase, dPart, dProperty);

		// A property not described in the vocabulary is treated as accepting no post children.
		if (property != null) {
			return property.getPostChild();
		}

		return false;
	}

	/**
	 * Loads the extensions from the extension point
	 */
	private void loadExtensions() {
		// Retrieve the extension registry
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		// Get the extension point
		IExtensionPoint extensionPoint = registry
				.getExtensionPoint(VOCAB_EXT);

		IExtension[] extensions = extensionPoint.getExtensions();

		for (IExtension extension : extensions) {
			IConfigurationElement[] elements = extension
					.getConfigurationElements();

			for (IConfigurationElement element : elements) {
				// Only "vocabulary" elements are read. Each is wrapped in its own try, so one
				// malformed element (for example a missing type attribute) is logged and the rest
				// still load.
				if (element.getName().equals("vocabulary")) { //$NON-NLS-1$
					try {
						String base = element.getAttribute("base"); //$NON-NLS-1$
						String id = element.getAttribute("id"); //$NON-NLS-1$
						VocabularyType type = resolveVocabularyType(element
								.getAttribute("type")); //$NON-NLS-1$
						String vocabPath = element.getAttribute("vocabulary"); //$NON-NLS-1$
						String constantsPath = element.getAttribute("constants"); //$NON-NLS-1$

						// Resources are resolved against the contributing bundle, so paths are
						// relative to the plug-in that declares the extension.
						Bundle bundle = Platform.getBundle(element
								.getContributor().getName());
						InputStreamProvider vocabularyProvider = new BundleStreamProvider(
								bundle, vocabPath);
						InputStreamProvider constantsProvider = null;
						// The constants document is optional; without it the entry's constants
						// getter returns null.
						if (constantsPath != null) {
							constantsProvider = new BundleStreamProvider(
									bundle, constantsPath);
						}

						addVocabulary(type, base, id, vocabularyProvider,
								constantsProvider);
					} catch (Exception e) {
						System.err.println("Could not load element: " //$NON-NLS-1$
								+ element + " from extension: " + extension); //$NON-NLS-1$
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Matching is exact and case-sensitive. Any other value gives UNKNOWN, which addVocabulary
	 * logs and does not register. A null attribute throws, and loadExtensions catches it.
	 */
	private VocabularyType resolveVocabularyType(String type) {
		if (type.equals("PRIMARY")) { //$NON-NLS-1$
			return VocabularyType.PRIMARY;
		}
		if (type.equals("FRAGMENT")) { //$NON-NLS-1$
			return VocabularyType.FRAGMENT;
		}

		return VocabularyType.UNKNOWN;
	}

	/**
	 * Runs the loader on the calling thread with no progress reporting. Exceptions are printed and
	 * whatever result the runnable holds is returned.
	 */
	private Presentation doGetPrimaryVocabularyWithProgress(String base) {
		LoadPrimaryVocabularyRunnable runnable = new LoadPrimaryVocabularyRunnable(
				this, base);
		try {
			runnable.run(new NullProgressMonitor());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runnable.getResult();
	}

	private List<Presentation> doGetVocabularyFragmentsWithProgress(String base) {
		LoadVocabularyFragmentsRunnable runnable = new LoadVocabularyFragmentsRunnable(
				this, base);
		try {
			runnable.run(new NullProgressMonitor());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runnable.getResult();
	}

	/**
	 * The kind of a registered vocabulary
	 */
	public enum VocabularyType {
		PRIMARY,
		FRAGMENT,
		UNKNOWN
	}
}
