package com.soltano.core.tests.vc;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.Icon;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.wiring.BundleWiring;

import com.soltano.core.library.java2d.Abstract2dComponent.FillType;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.vc.IValueConverter;
import com.soltano.core.vc.ValueTranslator;

/**
 * The value converters as the program reaches them: registered in the plug-ins' plugin.xml and
 * looked up by ValueTranslator.
 */
public class ValueTranslatorTest {
	static ValueTranslator translator;
	static String png;

	@BeforeAll
	static void setUp() throws Exception {
		translator = ValueTranslator.getInstance();
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(2, 1, 0x1F243A);
		File file = Files.createTempFile("vc", ".png").toFile();
		file.deleteOnExit();
		ImageIO.write(image, "png", file);
		png = file.getPath();
	}

	/** Each registered type: the text it reads, and what its converter writes back. */
	static Map<String, String[]> samples() {
		Map<String, String[]> m = new HashMap<String, String[]>();
		m.put("java.awt.geom.AffineTransform", new String[] { "1.0,0.0,0.0,1.0,10.0,20.0" });
		m.put("java.awt.BorderLayout", new String[] { "5,10" });
		m.put("java.awt.Dimension", new String[] { "640,480" });
		m.put("java.awt.Font", new String[] { "Dialog-bold-12" });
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
		assertEquals(samples.size(), elements.length);
		for (IConfigurationElement element : elements) {
			String className = element.getAttribute("class");
			String[] sample = samples.get(className);
			assertNotNull(sample, className);
			ClassLoader loader = Platform.getBundle(element.getContributor().getName()).adapt(BundleWiring.class).getClassLoader();
			Class<?> type = Class.forName(className, false, loader);

			Object value = translator.translate(sample[0], type);
			assertTrue(type.isInstance(value), className + ": " + value);
			IValueConverter converter = (IValueConverter) element.createExecutableExtension("converter-class");
			assertEquals(sample.length == 1 ? sample[0] : sample[1], converter.convertToString(value), className);
		}
	}

	@Test
	void geometry() {
		assertEquals(new Insets(1, 2, 3, 4), translator.translate(" 1, 2 ,3,4", Insets.class));
		assertEquals("1,2,3,4", translator.translate(new Insets(1, 2, 3, 4), String.class));
		assertNull(translator.translate("1,2,3", Insets.class));
		assertEquals(new Dimension(640, 480), translator.translate("640, 480", Dimension.class));
		assertNull(translator.translate("640", Dimension.class));
		assertEquals("3,4", translator.translate(new Point(3, 4), String.class));
		assertNull(translator.translate("1.5,2", Point.class));
		// a Point2D.Double is written by the Point2D converter, a Point by its own
		assertEquals(new Point2D.Double(1.5, 2), translator.translate("1.5, 2", Point2D.class));
		assertEquals("1.5,2.0", translator.translate(new Point2D.Double(1.5, 2), String.class));
		BorderLayout layout = translator.translate("5, 10", BorderLayout.class);
		assertEquals(10, layout.getVgap());
		assertEquals("5,10", translator.translate(layout, String.class));
		assertEquals(AffineTransform.getTranslateInstance(10, 20), translator.translate("1,0,0,1,10,20", AffineTransform.class));
		assertEquals("2.0,0.0,0.0,2.0,0.0,0.0", translator.translate(AffineTransform.getScaleInstance(2, 2), String.class));
		assertNull(translator.translate("1,0,0,1,10", AffineTransform.class));
		assertEquals(new org.eclipse.draw2d.geometry.Insets(1, 2, 3, 4), translator.translate("1,2,3,4", org.eclipse.draw2d.geometry.Insets.class));
		assertEquals("10,20", translator.translate(new org.eclipse.draw2d.geometry.Dimension(10, 20), String.class));
		assertNull(translator.translate("3", org.eclipse.draw2d.geometry.Point.class));
		assertEquals(new org.eclipse.swt.graphics.Point(3, 4), translator.translate(" 3 , 4", org.eclipse.swt.graphics.Point.class));
		assertNull(translator.translate("3,4,5", org.eclipse.swt.graphics.Point.class));
	}

	@Test
	void font() {
		Font font = translator.translate("Dialog-bold-12", Font.class);
		assertTrue(font.isBold());
		// the style is written by name, so it survives the way back
		assertTrue(translator.translate(translator.translate(font, String.class), Font.class).isBold());
		Font decorated = translator.translate("Dialog-ITALIC(SU)-14", Font.class);
		assertEquals(Font.ITALIC, decorated.getStyle());
		assertEquals(14, decorated.getSize());
		assertEquals(TextAttribute.UNDERLINE_ON, decorated.getAttributes().get(TextAttribute.UNDERLINE));
		assertEquals("Dialog-italic(SU)-14", translator.translate(decorated, String.class));
		assertEquals(Font.BOLD | Font.ITALIC, translator.translate("Dialog-bolditalic-12", Font.class).getStyle());
		assertNull(translator.translate("Dialog-12", Font.class));
		assertNull(translator.translate("Dialog-bold-big", Font.class));
	}

	@Test
	void arraysAndFloat() {
		assertArrayEquals(new double[] { 1, 0, 2 }, translator.translate("1;;2", double[].class));
		assertArrayEquals(new Double[] { 1.0, 0.0, 2.0 }, translator.translate("1;;2", Double[].class));
		assertEquals("1.0;0.5", translator.translate(new double[] { 1, 0.5 }, String.class));
		assertNull(translator.translate("", double[].class));
		assertArrayEquals(new String[] { "a", " ", "b" }, translator.translate("a;;b", String[].class));
		assertEquals("a;b", translator.translate(new String[] { "a", "b" }, String.class));
		assertNull(translator.translate("1;x", Double[].class));
		assertEquals(1.5f, translator.translate(" 1.5 ", Float.class));
		assertEquals("2.5", translator.translate(2.5f, String.class));
		assertNull(translator.translate("one", Float.class));
	}

	@Test
	void images() {
		BufferedImage image = translator.translate(png, BufferedImage.class);
		assertEquals(3, image.getWidth());
		assertEquals(0x1F243A, image.getRGB(2, 1) & 0xFFFFFF);
		Icon icon = translator.translate(png, Icon.class);
		assertEquals(2, icon.getIconHeight());
		assertNull(translator.translate(png + ".missing", BufferedImage.class));
		assertNull(translator.translate(png + ".missing", Icon.class));
	}

	@Test
	void libraryTypes() {
		assertEquals(GridLayout.class, translator.translate("java.awt.GridLayout", LayoutManager.class).getClass());
		// BoxLayout has no no-argument constructor; String is no layout manager
		assertNull(translator.translate("javax.swing.BoxLayout", LayoutManager.class));
		assertNull(translator.translate("java.lang.String", LayoutManager.class));
		assertNotNull(translator.translate("com.soltano.core.library.java.layout.FormLayout", LayoutManager.class));
		// a subclass of DefaultFocusTraversalPolicy is written as its base, any other policy as null
		assertEquals("java.awt.DefaultFocusTraversalPolicy", translator.translate(new java.awt.DefaultFocusTraversalPolicy() {
		}, String.class));
		assertNull(translator.translate(new javax.swing.LayoutFocusTraversalPolicy(), String.class));
		assertNull(translator.translate("java.awt.NoSuchPolicy", java.awt.FocusTraversalPolicy.class));
		assertEquals(FillType.FILL_GRADIENT, translator.translate("FILL_GRADIENT", FillType.class));
		assertEquals(FillType.FILL_NONE, translator.translate("fill_gradient", FillType.class));
	}

	@Test
	void userInteraction() {
		UserInteraction interaction = translator.translate("left-click-and-drag:rotate:1,2:45:90:0:1", UserInteraction.class);
		Rotation rotation = (Rotation) interaction.getLeftDragOp();
		assertEquals(new Point2D.Double(1, 2), rotation.getCenter());
		assertEquals(Math.PI / 2, rotation.getMax(), 1e-9);
		// the limits are written in degrees, as they are read
		String text = translator.translate(interaction, String.class);
		Rotation again = (Rotation) translator.translate(text, UserInteraction.class).getLeftDragOp();
		assertEquals(Math.PI / 4, again.getMin(), 1e-9);
		assertEquals(Math.PI / 2, again.getMax(), 1e-9);
		// entries of other kinds and malformed operations do nothing
		assertEquals("", translator.translate(translator.translate("right-click-and-drag:rotate:1,2:45:90:0:1", UserInteraction.class), String.class));
		assertEquals("", translator.translate(translator.translate("left-click-and-drag:rotate:1,2:x:90:0:1", UserInteraction.class), String.class));
	}
}
