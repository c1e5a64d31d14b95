/*
 * Runs ValueTranslator over every value converter that the plug-ins register under the
 * com.soltano.core.ValueConverters extension point, then checks type by type which text forms are
 * read, which are refused and how values are written back. setUp fetches the translator, makes or
 * finds a Display when the DISPLAY variable is set, and writes a 3x2 PNG with one navy pixel. The
 * image tests use that pixel to prove they read real data. The registry test pairs each registered
 * class with a sample from samples(), checking that the sample is read and written back, and it
 * skips SWT colors when there is no display. tearDown disposes the Display only when this class
 * created it.
 */
package com.soltano.core.tests.vc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.wiring.BundleWiring;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.soltano.core.library.java2d.Abstract2dComponent.FillType;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.library.swing.table.HTableColumn.CellType;
import com.soltano.core.vc.IValueConverter;
import com.soltano.core.vc.ValueTranslator;
import com.soltano.core.vc.swing.BorderValueConverter;

/**
 * The value converters as the program reaches them: registered in the plug-ins' plugin.xml and
 * looked up by ValueTranslator.
 */
public class ValueTranslatorTest {
	/**
	 * translate returns the requested type, or null when the text is not accepted, which every
	 * assertNull below relies on.
	 */
	static ValueTranslator translator;
	/**
	 * Path of the temporary PNG, used both as sample text and in the image test.
	 */
	static String png;
	/** The Display that SWT colors are made on, when there is one; ownDisplay when this test made it. */
	static Display display;
	static boolean ownDisplay;

	@BeforeAll
	static void setUp() throws Exception {
		translator = ValueTranslator.getInstance();
		// Without DISPLAY no Display is made, and the tests that need SWT colors are skipped.
		if (System.getenv("DISPLAY") != null) {
			// No Display on this thread yet means the getDefault call below creates one, which
			// this class then owns.
			ownDisplay = Display.findDisplay(Thread.currentThread()) == null;
			display = Display.getDefault();
			// getDefault can return a Display running on another thread; only one on this thread
			// is disposed by tearDown.
			ownDisplay &= display.getThread() == Thread.currentThread();
		}
		// Three wide and two high, checked below as width 3 and icon height 2; pixel (2,1) holds
		// 0x1F243A, the navy used throughout, which is 31,36,58 in decimal.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(2, 1, 0x1F243A);
		File file = Files.createTempFile("vc", ".png").toFile();
		// Deleted at JVM exit and kept until then, because samples() reuses the path.
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		png = file.getPath();
	}

	@AfterAll
	static void tearDown() {
		if (ownDisplay) display.dispose();
	}

	/** Each registered type: the text it reads, and what its converter writes back. */
	static Map<String, String[]> samples() {
		Map<String, String[]> m = new HashMap<String, String[]>();
		m.put("java.awt.Color", new String[] { "31,36,58" });
		// Array types are keyed by binary name, as Class.forName reads them: [Ljava.awt.Color; is
		// Color[] and [D is double[].
		m.put("[Ljava.awt.Color;", new String[] { "255,255,255;31,36,58" });
		m.put("java.awt.Cursor", new String[] { "HAND_CURSOR" });
		m.put("java.awt.FlowLayout", new String[] { "LEFT" });
		m.put("javax.swing.border.Border", new String[] { "BevelBorder,LOWERED" });
		m.put("org.eclipse.swt.graphics.Color", new String[] { "31,36,58" });
		m.put("java.awt.geom.AffineTransform", new String[] { "1.0,0.0,0.0,1.0,10.0,20.0" });
		m.put("java.awt.BorderLayout", new String[] { "5,10" });
		m.put("java.awt.Dimension", new String[] { "640,480" });
		m.put("java.awt.Font", new String[] { "Dialog-bold-12" });
		// A second entry replaces the expected written form: an image read from a path is expected
		// to be written back as null.
		m.put("java.awt.image.BufferedImage", new String[] { png, null });
		m.put("java.awt.Insets", new String[] { "1,2,3,4" });
		m.put("java.awt.geom.Point2D", new String[] { "1.5,2.0" });
		m.put("java.awt.Point", new String[] { "3,4" });
		m.put("org.eclipse.draw2d.geometry.Dimension", new String[] { "10,20" });
		m.put("org.eclipse.draw2d.geometry.Insets", new String[] { "1,2,3,4" });
		m.put("org.eclipse.draw2d.geometry.Point", new String[] { "3,4" });
		m.put("[Ljava.lang.Double;", new String[] { "1.0;2.5" });
		m.put("[D", new String[] { "1.0;2.5" });
		m.put("java.lang.Float", new String[] { "1.5" });
		m.put("[Ljava.lang.String;", new String[] { "a;b" });
		m.put("javax.swing.Icon", new String[] { png, null });
		m.put("org.eclipse.swt.graphics.Point", new String[] { "3,4" });
		m.put("java.awt.LayoutManager", new String[] { "java.awt.GridLayout" });
		m.put("java.awt.FocusTraversalPolicy", new String[] { "java.awt.DefaultFocusTraversalPolicy" });
		// Nested types use $, the binary name Class.forName needs.
		m.put("com.soltano.core.library.swing.table.HTableColumn$CellType", new String[] { "CHECKBOX" });
		m.put("com.soltano.core.library.java2d.Abstract2dComponent$FillType", new String[] { "FILL_SOLID" });
		m.put("com.soltano.core.library.java2d.interaction.UserInteraction",
				new String[] { "left-click-and-drag:rotate:1.0,2.0:45.0:90.0:0.0:1.0" });
		return m;
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void everyRegisteredConverterConvertsItsOwnType() throws Exception {
		Map<String, String[]> samples = samples();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.soltano.core.ValueConverters");
		// The counts must match, so a converter registered without a sample here fails the test.
		assertEquals(samples.size(), elements.length);
		for (IConfigurationElement element : elements) {
			String className = element.getAttribute("class");
			String[] sample = samples.get(className);
			assertNotNull(sample, className);
			// Each class is loaded through the contributing bundle's class loader, because under
			// OSGi the test bundle's own loader need not see it.
			ClassLoader loader = Platform.getBundle(element.getContributor().getName()).adapt(BundleWiring.class).getClassLoader();
			// With false the class is loaded but not initialised, which is enough for isInstance
			// and translate.
			Class<?> type = Class.forName(className, false, loader);
			// SWT colors need a Display, which setUp makes only when DISPLAY is set.
			if (type == org.eclipse.swt.graphics.Color.class && display == null) continue;

			Object value = translator.translate(sample[0], type);
			assertTrue(type.isInstance(value), className + ": " + value);
			// The converter is built from the converter-class attribute, so writing is checked on
			// the registered converter itself rather than through the translator.
			IValueConverter converter = (IValueConverter) element.createExecutableExtension("converter-class");
			// The written text must equal the sample unless a second entry gives another form, as
			// for the images.
			assertEquals(sample.length == 1 ? sample[0] : sample[1], converter.convertToString(value), className);
		}
	}

	@Test
	void colors() {
		Color navy = new Color(31, 36, 58);
		assertEquals(Color.pink, translator.translate("pink", Color.class));
		// #, 0x and bare six-digit hex all read the same, because 1F,24,3A are 31,36,58 in
		// decimal.
		assertEquals(navy, translator.translate("#1F243A", Color.class));
		assertEquals(navy, translator.translate("0x1F243A", Color.class));
		assertEquals(navy, translator.translate("1f243a", Color.class));
		// The decimal form accepts spaces after the commas.
		assertEquals(navy, translator.translate("31, 36, 58", Color.class));
		assertEquals("31,36,58", translator.translate(navy, String.class));
		// Unknown names and non-numeric parts give null, not a default colour.
		assertNull(translator.translate("navy blue", Color.class));
		assertNull(translator.translate("31,36,x", Color.class));
		// an empty entry is white; trailing empty entries are dropped
		assertArrayEquals(new Color[] { Color.black, Color.white, navy }, translator.translate("black;;#1F243A;;", Color[].class));
		assertEquals("255,255,255;31,36,58", translator.translate(new Color[] { Color.white, navy }, String.class));
		// An empty text gives null rather than an empty array.
		assertNull(translator.translate("", Color[].class));
	}

	@Test
	void swtColor() {
		assumeTrue(display != null, "SWT colors need a display");
		org.eclipse.swt.graphics.Color orange = translator.translate("#ff8000", org.eclipse.swt.graphics.Color.class);
		assertEquals(new org.eclipse.swt.graphics.RGB(255, 128, 0), orange.getRGB());
		assertEquals(new org.eclipse.swt.graphics.RGB(255, 128, 0), translator.translate("0xFF8000", org.eclipse.swt.graphics.Color.class).getRGB());
		// Leading spaces in the decimal form are accepted, and the written form has none.
		assertEquals("31,36,58", translator.translate(translator.translate(" 31, 36,58", org.eclipse.swt.graphics.Color.class), String.class));
		// Unlike the AWT colour converter, this one accepts no colour names.
		assertNull(translator.translate("orange", org.eclipse.swt.graphics.Color.class));
	}

	@Test
	void namedConstants() {
		assertEquals(Cursor.HAND_CURSOR, translator.translate("HAND_CURSOR", Cursor.class).getType());
		assertEquals("WAIT_CURSOR", translator.translate(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), String.class));
		// Constant names are matched with case: hand_cursor does not match HAND_CURSOR.
		assertNull(translator.translate("hand_cursor", Cursor.class));
		assertEquals(FlowLayout.RIGHT, translator.translate("RIGHT", FlowLayout.class).getAlignment());
		assertEquals("TRAILING", translator.translate(new FlowLayout(FlowLayout.TRAILING), String.class));
		assertNull(translator.translate("MIDDLE", FlowLayout.class));
	}

	@Test
	void borders() {
		// Border is an interface, and ValueTranslator walks only superclasses: borders are written by their converter
		BorderValueConverter converter = new BorderValueConverter();
		Border compound = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// The compound border's text is read back as a CompoundBorder, with both of its parts in
		// place.
		CompoundBorder back = (CompoundBorder) translator.translate(converter.convertToString(compound), Border.class);
		assertEquals(BevelBorder.LOWERED, ((BevelBorder) back.getOutsideBorder()).getBevelType());
		assertEquals(EtchedBorder.RAISED, ((EtchedBorder) back.getInsideBorder()).getEtchType());
		// each kind is written in the form it is read in, colors in hex
		Border[] borders = { BorderFactory.createMatteBorder(1, 2, 3, 4, Color.red), new LineBorder(null, 2), new EmptyBorder(1, 2, 3, 4),
				BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.red, Color.blue), BorderFactory.createEtchedBorder(Color.red, Color.blue) };
		// Red is written #FF0000 and a null line colour as default; the bevel gives four colours
		// and the etched border two; the etched border made without a type is LOWERED.
		String[] texts = { "MatteBorder,1,2,3,4,#FF0000", "LineBorder,default,2", "EmptyBorder,1,2,3,4",
				"BevelBorder,RAISED,#FF0000,#FF0000,#0000FF,#0000FF", "EtchedBorder,LOWERED,#FF0000,#0000FF" };
		for (int i = 0; i < borders.length; i++) {
			assertEquals(texts[i], converter.convertToString(borders[i]));
			// Each text, read and then written again, gives itself back, so reading and writing
			// agree for every kind.
			assertEquals(texts[i], converter.convertToString(translator.translate(texts[i], Border.class)));
		}

		// The bevel type is read regardless of case, while it is written in upper case.
		assertEquals(BevelBorder.RAISED, ((BevelBorder) translator.translate("BevelBorder,raised", Border.class)).getBevelType());
		LineBorder line = (LineBorder) translator.translate("LineBorder,red,2", Border.class);
		assertEquals(Color.red, line.getLineColor());
		assertEquals(2, line.getThickness());
		// The title comes first, then the colour and thickness of the line border that the titled
		// border wraps.
		TitledBorder titled = (TitledBorder) translator.translate("TitledBorder,Name,0x1F243A,3", Border.class);
		assertEquals("Name", titled.getTitle());
		assertEquals(3, ((LineBorder) titled.getBorder()).getThickness());
		assertEquals(new Insets(1, 2, 3, 4), ((EmptyBorder) translator.translate("EmptyBorder,1,2,3,4", Border.class)).getBorderInsets());
		// Unlike Insets, the border form refuses a space inside its numbers.
		assertNull(translator.translate("EmptyBorder,1, 2,3,4", Border.class));
		// Too few numbers give null, as does an unknown kind.
		assertNull(translator.translate("EmptyBorder,1,2", Border.class));
		assertNull(translator.translate("Groove", Border.class));
	}

	@Test
	void geometry() {
		// Insets text accepts spaces around each number.
		assertEquals(new Insets(1, 2, 3, 4), translator.translate(" 1, 2 ,3,4", Insets.class));
		assertEquals("1,2,3,4", translator.translate(new Insets(1, 2, 3, 4), String.class));
		assertNull(translator.translate("1,2,3", Insets.class));
		assertEquals(new Dimension(640, 480), translator.translate("640, 480", Dimension.class));
		assertNull(translator.translate("640", Dimension.class));
		assertEquals("3,4", translator.translate(new Point(3, 4), String.class));
		// Point takes integers only: 1.5 gives null instead of being rounded.
		assertNull(translator.translate("1.5,2", Point.class));
		// a Point2D.Double is written by the Point2D converter, a Point by its own
		assertEquals(new Point2D.Double(1.5, 2), translator.translate("1.5, 2", Point2D.class));
		// Point2D writes doubles with a decimal point, so 2 becomes 2.0.
		assertEquals("1.5,2.0", translator.translate(new Point2D.Double(1.5, 2), String.class));
		BorderLayout layout = translator.translate("5, 10", BorderLayout.class);
		// The first number is the horizontal gap and the second the vertical, here 5 and 10.
		assertEquals(10, layout.getVgap());
		assertEquals("5,10", translator.translate(layout, String.class));
		// Six numbers: the two examples show that the fifth and sixth are the translation, 10 and
		// 20, and the first and fourth the scale, 2 and 2.
		assertEquals(AffineTransform.getTranslateInstance(10, 20), translator.translate("1,0,0,1,10,20", AffineTransform.class));
		assertEquals("2.0,0.0,0.0,2.0,0.0,0.0", translator.translate(AffineTransform.getScaleInstance(2, 2), String.class));
		// Five numbers are one short, and give null.
		assertNull(translator.translate("1,0,0,1,10", AffineTransform.class));
		assertEquals(new org.eclipse.draw2d.geometry.Insets(1, 2, 3, 4), translator.translate("1,2,3,4", org.eclipse.draw2d.geometry.Insets.class));
		assertEquals("10,20", translator.translate(new org.eclipse.draw2d.geometry.Dimension(10, 20), String.class));
		assertNull(translator.translate("3", org.eclipse.draw2d.geometry.Point.class));
		// SWT points accept spaces on both sides of the comma; three numbers are refused.
		assertEquals(new org.eclipse.swt.graphics.Point(3, 4), translator.translate(" 3 , 4", org.eclipse.swt.graphics.Point.class));
		assertNull(translator.translate("3,4,5", org.eclipse.swt.graphics.Point.class));
	}

	@Test
	void font() {
		// The text is name, style and size joined by hyphens.
		Font font = translator.translate("Dialog-bold-12", Font.class);
		assertTrue(font.isBold());
		// the style is written by name, so it survives the way back
		assertTrue(translator.translate(translator.translate(font, String.class), Font.class).isBold());
		// The bracketed suffix after the style turns underline on and is written back as given,
		// while the style name is written in lower case.
		Font decorated = translator.translate("Dialog-ITALIC(SU)-14", Font.class);
		assertEquals(Font.ITALIC, decorated.getStyle());
		assertEquals(14, decorated.getSize());
		assertEquals(TextAttribute.UNDERLINE_ON, decorated.getAttributes().get(TextAttribute.UNDERLINE));
		assertEquals("Dialog-italic(SU)-14", translator.translate(decorated, String.class));
		// bolditalic sets both flags, BOLD | ITALIC, which is 3.
		assertEquals(Font.BOLD | Font.ITALIC, translator.translate("Dialog-bolditalic-12", Font.class).getStyle());
		// All three parts are required, and the size must be a number.
		assertNull(translator.translate("Dialog-12", Font.class));
		assertNull(translator.translate("Dialog-bold-big", Font.class));
	}

	@Test
	void arraysAndFloat() {
		// An empty slot between separators reads as 0 for numbers.
		assertArrayEquals(new double[] { 1, 0, 2 }, translator.translate("1;;2", double[].class));
		assertArrayEquals(new Double[] { 1.0, 0.0, 2.0 }, translator.translate("1;;2", Double[].class));
		assertEquals("1.0;0.5", translator.translate(new double[] { 1, 0.5 }, String.class));
		assertNull(translator.translate("", double[].class));
		// an empty array, as a text of separators alone reads, is written as ""
		assertEquals("", translator.translate(translator.translate(";;", Double[].class), String.class));
		assertEquals("", translator.translate(new double[0], String.class));
		assertEquals("", translator.translate(new String[0], String.class));
		// For strings an empty slot reads as a single space, not an empty string.
		assertArrayEquals(new String[] { "a", " ", "b" }, translator.translate("a;;b", String[].class));
		assertEquals("a;b", translator.translate(new String[] { "a", "b" }, String.class));
		// One bad number makes the whole array null.
		assertNull(translator.translate("1;x", Double[].class));
		// Float trims surrounding spaces.
		assertEquals(1.5f, translator.translate(" 1.5 ", Float.class));
		assertEquals("2.5", translator.translate(2.5f, String.class));
		assertNull(translator.translate("one", Float.class));
	}

	@Test
	void images() throws Exception {
		BufferedImage image = translator.translate(png, BufferedImage.class);
		assertEquals(3, image.getWidth());
		// Masking drops the alpha byte, so only the RGB of pixel (2,1) is compared.
		assertEquals(0x1F243A, image.getRGB(2, 1) & 0xFFFFFF);
		Icon icon = translator.translate(png, Icon.class);
		assertEquals(2, icon.getIconHeight());
		// the file is closed once read
		for (File fd : new File("/proc/self/fd").listFiles())
			assertNotEquals(new File(png).getCanonicalPath(), fd.getCanonicalPath());
		// A missing file gives null for both types.
		assertNull(translator.translate(png + ".missing", BufferedImage.class));
		assertNull(translator.translate(png + ".missing", Icon.class));
	}

	@Test
	void libraryTypes() {
		// The text names a class, which is instantiated and must be a LayoutManager.
		assertEquals(GridLayout.class, translator.translate("java.awt.GridLayout", LayoutManager.class).getClass());
		// BoxLayout has no no-argument constructor; String is no layout manager
		assertNull(translator.translate("javax.swing.BoxLayout", LayoutManager.class));
		assertNull(translator.translate("java.lang.String", LayoutManager.class));
		// A layout from the program's own library is loaded the same way.
		assertNotNull(translator.translate("com.soltano.core.library.java.layout.FormLayout", LayoutManager.class));
		// a subclass of DefaultFocusTraversalPolicy is written as its base, any other policy as null
		assertEquals("java.awt.DefaultFocusTraversalPolicy", translator.translate(new java.awt.DefaultFocusTraversalPolicy() {
		}, String.class));
		assertNull(translator.translate(new javax.swing.LayoutFocusTraversalPolicy(), String.class));
		assertNull(translator.translate("java.awt.NoSuchPolicy", java.awt.FocusTraversalPolicy.class));
		assertEquals(FillType.FILL_GRADIENT, translator.translate("FILL_GRADIENT", FillType.class));
		// Enum names are matched with case; a name that does not match falls back to FILL_NONE
		// rather than null.
		assertEquals(FillType.FILL_NONE, translator.translate("fill_gradient", FillType.class));
		// cell types match the part after the last dot, ignoring case; anything else is TEXT
		assertEquals(CellType.SLIDER, translator.translate("HTableColumn.CellType.slider", CellType.class));
		// RADIO matches no cell type, so it falls back to TEXT.
		assertEquals(CellType.TEXT, translator.translate("RADIO", CellType.class));
	}

	@Test
	void userInteraction() {
		// Colon-separated fields: trigger, operation, centre 1,2, then 45 and 90 as the limits,
		// read in degrees and kept in radians, so 90 becomes π/2.
		UserInteraction interaction = translator.translate("left-click-and-drag:rotate:1,2:45:90:0:1", UserInteraction.class);
		Rotation rotation = (Rotation) interaction.getLeftDragOp();
		assertEquals(new Point2D.Double(1, 2), rotation.getCenter());
		assertEquals(Math.PI / 2, rotation.getMax(), 1e-9);
		// the limits are written in degrees, as they are read
		String text = translator.translate(interaction, String.class);
		Rotation again = (Rotation) translator.translate(text, UserInteraction.class).getLeftDragOp();
		// 45 degrees comes back as π/4 after being written and read again, so no conversion is
		// applied twice.
		assertEquals(Math.PI / 4, again.getMin(), 1e-9);
		assertEquals(Math.PI / 2, again.getMax(), 1e-9);
		// entries of other kinds and malformed operations do nothing
		assertEquals("", translator.translate(translator.translate("right-click-and-drag:rotate:1,2:45:90:0:1", UserInteraction.class), String.class));
		assertEquals("", translator.translate(translator.translate("left-click-and-drag:rotate:1,2:x:90:0:1", UserInteraction.class), String.class));
	}
}
