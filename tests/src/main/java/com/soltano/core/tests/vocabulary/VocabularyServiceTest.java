/*
 * Checks the vocabulary service, through its shared singleton, against the vocabulary the
 * installed plugins contribute: the one primary base, a part class's properties with their types,
 * get and set methods and constants, the events and listeners, and the single fragment this bundle
 * adds. Every lookup takes the base name first and then a class, property or constant name. An
 * unknown base or fragment throws MissingResourceException, while an unknown class or property in
 * a known base gives null. One test builds a private service by reflection so that the bases it
 * registers stay out of the shared instance. The last test loads each part's mapped Java class and
 * checks that every named get and set method exists with the property's type.
 */
package com.soltano.core.tests.vocabulary;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.wiring.BundleWiring;

import com.soltano.core.vocabulary.VocabularyService;
import com.soltano.core.vocabulary.VocabularyService.VocabularyType;
import com.soltano.dom.uiml.Constant;
import com.soltano.dom.uiml.D_Class;
import com.soltano.dom.uiml.D_Method;
import com.soltano.dom.uiml.D_Property;
import com.soltano.dom.uiml.Presentation;
import com.soltano.dom.uiml.UIMLElement;

/**
 * The vocabulary service as the program reaches it: the primary vocabulary contributed by the
 * library's plugin.xml, and a fragment of it contributed by this bundle's plugin.xml.
 */
public class VocabularyServiceTest {
	/**
	 * The only primary base expected: listsThePrimaryVocabularyBases compares against a
	 * one-element array, so any further registered base fails it.
	 */
	static final String BASE = "Generic_1.3_Soltano_1.0";
	static final String SCREEN = "G:TopContainer";
	/**
	 * One instance for all tests; a base added to it with addVocabulary would show up in
	 * getPrimaryVocabularyBases for every later test.
	 */
	static final VocabularyService service = VocabularyService.getInstance();

	/**
	 * Keeps the input order and turns each element into the name the tests compare by: properties
	 * and constants by getName, every other element by getId.
	 */
	static List<String> ids(List<? extends UIMLElement> elements) {
		List<String> ids = new ArrayList<String>();
		for (UIMLElement element : elements)
			ids.add(element instanceof D_Property ? ((D_Property) element).getName()
					: element instanceof Constant ? ((Constant) element).getName() : element.getId());
		return ids;
	}

	@Test
	void listsThePrimaryVocabularyBases() {
		assertArrayEquals(new String[] { BASE }, service.getPrimaryVocabularyBases());
		assertEquals(BASE, service.getPrimaryVocabulary(BASE).getBase());
	}

	@Test
	void describesAPartClass() {
		assertEquals(SCREEN, service.getPartDClass(BASE, SCREEN).getId());
		// List equality also compares order, so the screen's properties must come back as size
		// first, then layout.
		assertEquals(List.of("g:size", "g:layout"), ids(service.getPartProperties(BASE, SCREEN)));
		assertEquals("java.awt.Dimension", service.getPartPropertyType(BASE, SCREEN, "g:size"));
		assertEquals("getSize", service.getPartPropertyGetMethod(BASE, SCREEN, "g:size").getAttribute("maps-to"));
		assertEquals("setLayout", service.getPartPropertySetMethod(BASE, SCREEN, "g:layout").getAttribute("maps-to"));
		assertTrue(service.isPostChild(BASE, SCREEN, "g:size"));
		assertFalse(service.isPostChild(BASE, SCREEN, "g:layout"));
		// The five layout constants, in this order, named by their getName.
		assertEquals(List.of("Form", "Flow", "Border", "Grid", "GridBag"),
				ids(service.getPartPropertyConstants(BASE, SCREEN, "g:layout")));
		assertEquals("com.soltano.core.library.java.layout.FormLayout",
				service.getPartPropertyConstantValue(BASE, SCREEN, "g:layout", "Form"));
	}

	@Test
	void describesEventsAndListeners() {
		assertEquals("java.awt.event.ActionEvent", service.getEventDClass(BASE, "ActionPerformed").getAttribute("maps-to"));
		assertEquals("java.awt.event.ActionListener", service.getListenerDClass(BASE, "ActionListener").getAttribute("maps-to"));
		// Exactly one event class and one listener class are expected in the base, fragment
		// included.
		assertEquals(List.of("ActionPerformed"), ids(service.getEventDClasses(BASE)));
		assertEquals(List.of("ActionListener"), ids(service.getListenerDClasses(BASE)));
	}

	@Test
	void addsAFragmentToItsPrimary() {
		List<Presentation> fragments = service.getVocabularyFragments(BASE);
		// One fragment, looked up by this bundle's name; assertSame requires the very object in
		// the list, not an equal copy.
		assertEquals(1, fragments.size());
		assertSame(fragments.get(0), service.getVocabularyFragment(BASE, "com.soltano.core.tests"));
		// The primary's classes come first and the fragment's after them, so the screen class is
		// first and the fragment's G:Spinner last.
		List<String> parts = ids(service.getPartDClasses(BASE));
		assertEquals(SCREEN, parts.get(0));
		assertEquals("G:Spinner", parts.get(parts.size() - 1));
		// the fragment's properties give their type through their methods
		assertEquals("java.lang.Object", service.getPartPropertyType(BASE, "G:Spinner", "g:value"));
		assertEquals("javax.swing.JComponent", service.getPartPropertyType(BASE, "G:Spinner", "g:editor"));
		// Constant values are strings; "Zero" maps to the text "0", not a number.
		assertEquals("0", service.getPartPropertyConstantValue(BASE, "G:Spinner", "g:value", "Zero"));
		// The fragment's constants are grouped under the class they serve, so the single group's
		// name is the class id.
		assertEquals(List.of("G:Spinner"), ids(service.getConstantsFragment(BASE, "com.soltano.core.tests").getConstants()));
	}

	@Test
	void aPrimaryGivenAsLoadedDocumentsIsSearchedAsAContributedOne() throws Exception {
		// a service of its own, so that the others list one base only
		Constructor<VocabularyService> constructor = VocabularyService.class.getDeclaredConstructor();
		// Lets the test call the no-argument constructor even if it isn't public; the new instance
		// still finds BASE, whose documents are reused below.
		constructor.setAccessible(true);
		VocabularyService own = constructor.newInstance();
		// Registers already loaded documents under the new base "Loaded"; lookups through it must
		// answer as they do through BASE.
		own.addVocabulary(VocabularyType.PRIMARY, "Loaded", "loaded", own.getPrimaryVocabulary(BASE).getDocument(),
				own.getPrimaryConstants(BASE).getDocument());
		assertEquals(SCREEN, own.getPartDClass("Loaded", SCREEN).getId());
		assertEquals("com.soltano.core.library.java.layout.FormLayout",
				own.getPartPropertyConstantValue("Loaded", SCREEN, "g:layout", "Form"));
		// one given without its optional constants has none
		own.addVocabulary(VocabularyType.PRIMARY, "Bare", "bare", own.getPrimaryVocabulary(BASE).getDocument(), null);
		// Without a constants document, constant lookups on that base give null rather than
		// throwing.
		assertNull(own.getPartPropertyConstants("Bare", SCREEN, "g:layout"));
		assertNull(own.getPartPropertyConstantValue("Bare", SCREEN, "g:layout", "Form"));
	}

	@Test
	void anUnknownBaseOrFragmentIsMissing() {
		// "Java_1.5" is not a registered base, so each base-level lookup throws.
		assertThrows(MissingResourceException.class, () -> service.getPrimaryVocabulary("Java_1.5"));
		assertThrows(MissingResourceException.class, () -> service.getPrimaryConstants("Java_1.5"));
		assertThrows(MissingResourceException.class, () -> service.getVocabularyFragments("Java_1.5"));
		// A known base with an unknown fragment name throws as well.
		assertThrows(MissingResourceException.class, () -> service.getVocabularyFragment(BASE, "Java_1.5"));
		assertNull(service.getPartDClass(BASE, "G:Unknown"));
		assertNull(service.getPartPropertyType(BASE, SCREEN, "g:unknown"));
	}

	@Test
	void constantsOfAClassOrOfEveryClass() {
		// a class that has no constants of its own, and one whose property has none
		assertNull(service.getPartPropertyConstants(BASE, "G:PieChart", "g:labelType"));
		// "Card" is not one of the five layout constants, so its value is null.
		assertNull(service.getPartPropertyConstantValue(BASE, SCREEN, "g:layout", "Card"));
		// the nameless group gives constants to the property in every class
		assertEquals("4", service.getPartPropertyConstantValue(BASE, "G:TextButton", "g:horizontalAlignment", "Right"));
		assertEquals(List.of("Left", "Center", "Right"),
				ids(service.getPartPropertyConstants(BASE, "G:TextSlider", "g:horizontalAlignment")));
	}

	@Test
	void aClassTakesThePropertiesOfItsSource() {
		// G:Knot has source G:RegularPolygon, which has source G:Abstract2dComponent
		List<String> knot = ids(service.getPartProperties(BASE, "G:Knot"));
		// The actual list is the failure message, so a missing inherited property shows what was
		// found instead.
		assertTrue(knot.containsAll(List.of("g:curve", "g:numSides", "g:fillColor", "g:transformation")), knot.toString());
		// a property a class declares itself is not taken twice
		List<String> anchor = ids(service.getPartProperties(BASE, "G:Anchor"));
		// indexOf equals lastIndexOf when the property occurs once, and also when it is absent
		// (both are -1), so this checks only for duplicates.
		assertEquals(anchor.indexOf("g:userInteraction"), anchor.lastIndexOf("g:userInteraction"));
	}

	@Test
	void everyMethodOfAPartExistsOnTheClassItMapsTo() throws Exception {
		// The mapped classes are resolved through the library bundle's class loader, the bundle
		// the mapped layout class lives in.
		ClassLoader loader = Platform.getBundle("com.soltano.core.library").adapt(BundleWiring.class).getClassLoader();
		// Class.forName cannot resolve primitive names such as "int", so those are looked up here;
		// every other type name must be a fully qualified class name.
		Map<String, Class<?>> primitives = Map.of("int", int.class, "boolean", boolean.class, "float", float.class,
				"double", double.class);
		for (D_Class part : service.getPartDClasses(BASE)) {
			// Passing false loads the class without running its static initializers.
			Class<?> type = Class.forName(part.getAttribute("maps-to"), false, loader);
			for (D_Property property : part.getD_Properties())
				for (D_Method method : property.getD_Methods()) {
					String name = method.getAttribute("maps-to");
					// The property's type comes from the service, which for fragment properties
					// takes it from their methods.
					String typeName = service.getPartPropertyType(BASE, part.getId(), property.getName());
					Class<?> propertyType = primitives.containsKey(typeName) ? primitives.get(typeName)
							: Class.forName(typeName, false, loader);
					// Every method type other than "set" is treated as a getter: it takes no
					// arguments and its return type must equal the property type exactly, not a
					// subtype.
					if (method.getType().equals("set"))
						assertNotNull(type.getMethod(name, propertyType), part.getId() + " " + name);
					else
						assertEquals(propertyType, type.getMethod(name).getReturnType(), part.getId() + " " + name);
				}
		}
	}
}
