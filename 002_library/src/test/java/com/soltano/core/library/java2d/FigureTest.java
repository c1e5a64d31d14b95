/*
 * Checks figures on a Canvas: where their transforms paint them, how a gradient spans them, how
 * drags and set values move or turn them within the limits of their interactions, and how the
 * frame's glass pane passes mouse events to the figure on top. ellipse builds a solid figure
 * scaled to w by h and then moved by x, y. drag sends a press, one drag and a release, and inFrame
 * runs the steps on the event thread inside a realised frame.
 */
package com.soltano.core.library.java2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.soltano.core.library.java2d.Abstract2dComponent.FillType;
import com.soltano.core.library.java2d.interaction.Rotation;
import com.soltano.core.library.java2d.interaction.Translation;
import com.soltano.core.library.java2d.interaction.UserInteraction;

/**
 * Figures on a Canvas: where they paint, how drags and values move them.
 */
class FigureTest {

	static Ellipse ellipse(Color fill, double x, double y, double w, double h) {
		Ellipse e = new Ellipse();
		e.setFillType(FillType.FILL_SOLID);
		e.setFillColor(fill);
		// Scaling first and translating afterwards makes (x, y) the top left of a w by h box, as
		// the pixel checks expect: 100, 50, 40, 20 covers x 100 to 140 and y 50 to 70.
		e.setTransform(AffineTransform.getScaleInstance(w, h));
		e.translate(x, y);
		return e;
	}

	@Test
	void figuresPaintWhereTheirTransformPutsThem() {
		Canvas canvas = new Canvas();
		canvas.setSize(200, 100);
		canvas.add(ellipse(Color.RED, 100, 50, 40, 20));
		RegularPolygon square = new RegularPolygon(4);
		square.setFillType(FillType.FILL_SOLID);
		square.setFillColor(Color.BLUE);
		square.setTransform(AffineTransform.getScaleInstance(30, 30));
		square.translate(10, 10);
		canvas.add(square);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		canvas.paint(image.getGraphics());

		// (120, 60) is the centre of the ellipse's box, and (25, 25) is the centre of the 30-pixel
		// square placed at 10, 10.
		assertEquals(Color.RED.getRGB(), image.getRGB(120, 60));
		assertEquals(Color.BLUE.getRGB(), image.getRGB(25, 25));
		// Points just outside each box on every side must be neither colour; the square is probed
		// at 45 to its right and 45 below it.
		for (int[] outside : new int[][] { { 95, 60 }, { 145, 60 }, { 120, 45 }, { 120, 75 }, { 45, 25 }, { 25, 45 } }) {
			assertTrue(image.getRGB(outside[0], outside[1]) != Color.RED.getRGB()
					&& image.getRGB(outside[0], outside[1]) != Color.BLUE.getRGB(), outside[0] + "," + outside[1]);
		}
	}

	@Test
	void aGradientSpansTheFigure() {
		Canvas canvas = new Canvas();
		canvas.setSize(200, 100);
		Ellipse e = ellipse(Color.RED, 0, 0, 100, 100);
		Text text = new Text();
		text.setText("");
		text.setTransform(AffineTransform.getScaleInstance(80, 80));
		text.translate(110, 0);
		for (Abstract2dComponent figure : new Abstract2dComponent[] { e, text }) {
			figure.setFillType(FillType.FILL_GRADIENT);
			figure.setGradientColors(new Color[] { Color.RED, Color.BLUE });
			canvas.add(figure);
		}
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		canvas.paint(image.getGraphics());

		// red towards the top left of each figure, blue towards its bottom right
		for (int[] at : new int[][] { { 25, 75 }, { 125, 175 } }) {
			Color topLeft = new Color(image.getRGB(at[0], at[0] % 100));
			Color bottomRight = new Color(image.getRGB(at[1], at[1] % 100));
			assertTrue(topLeft.getRed() > topLeft.getBlue() && bottomRight.getBlue() > bottomRight.getRed(), at[0] + "");
		}
	}

	@Test
	void aDragMovesOrTurnsAFigureWithinItsLimitsFiringAnimationEvents() throws Exception {
		Canvas canvas = new Canvas();
		Ellipse e = ellipse(Color.RED, 50, 50, 100, 100);
		UserInteraction ui = new UserInteraction();
		// Going by the checks below, this translation lets x range from -10 to +10 and keeps y
		// fixed.
		ui.setLeftDrag(new Translation(10, 0, -10, 0));
		ui.setRightDrag(new Rotation());
		e.setUserInteraction(ui);
		canvas.add(e);
		AtomicInteger events = new AtomicInteger();
		e.addAnimationListener(event -> events.incrementAndGet());
		JFrame frame = new JFrame();
		frame.getContentPane().add(canvas);
		inFrame(frame, () -> {
			Rectangle2D before = e.getBounds2d();
			// 60 pixels right, then 60 back: the figure stops at +10, then at -10
			drag(canvas, MouseEvent.BUTTON1, 100, 100, 160, 100);
			assertEquals(before.getX() + 10, e.getBounds2d().getX(), 1e-6);
			// The drag starts again at (100, 100), which is still inside the figure now spanning
			// 60 to 160, and the 60-pixel move left stops at the lower limit.
			drag(canvas, MouseEvent.BUTTON1, 100, 100, 40, 100);
			assertEquals(before.getX() - 10, e.getBounds2d().getX(), 1e-6);
			assertEquals(before.getY(), e.getBounds2d().getY(), 1e-6);
			// a quarter turn about the centre stops at the rotation limit of 1 radian
			drag(canvas, MouseEvent.BUTTON3, 90, 140, 130, 100);
			AffineTransform t = e.getTransform();
			assertEquals(1.0, Math.abs(Math.atan2(t.getShearY(), t.getScaleX())), 1e-6);
		});
		// At least one animation event is expected from each of the three drags.
		assertTrue(events.get() >= 3, "animation events: " + events.get());

		// with no center set, each turn pivots about where the figure is now
		Ellipse moved = ellipse(Color.RED, 50, 50, 100, 100);
		UserInteraction turns = new UserInteraction(UserInteraction.RIGHT_ROTATE);
		turns.setLeftDrag(new Translation(200, 0, 0, 0));
		moved.setUserInteraction(turns);
		moved.handleRightDrag(new Point2D.Double(100, 150), new Point2D.Double(110, 150));
		moved.handleLeftDrag(new Point2D.Double(0, 0), new Point2D.Double(200, 0));
		Rectangle2D before = moved.getBounds2d();
		moved.handleRightDrag(new Point2D.Double(300, 150), new Point2D.Double(310, 150));
		// If the pivot had stayed where the first turn was made, the second turn would swing the
		// moved figure and its centre would shift.
		assertEquals(before.getCenterX(), moved.getBounds2d().getCenterX(), 1e-6);
		assertEquals(before.getCenterY(), moved.getBounds2d().getCenterY(), 1e-6);
	}

	@Test
	void anAnchorKeepsItsInteractionAndFiresAnimationEventsWhenDragged() {
		Anchor a = new Anchor("a");
		// drags follow the interaction the getters read
		a.getUserInteraction().setLeftDrag(new Translation(100, 100, 0, 0));
		AtomicInteger events = new AtomicInteger();
		a.addAnimationListener(event -> events.incrementAndGet());
		a.handleLeftDrag(new Point2D.Double(0, 0), new Point2D.Double(30, 40));
		a.handleCenterDrag(new Point2D.Double(0, 0), new Point2D.Double(30, 40));
		a.handleRightDrag(new Point2D.Double(0, 0), new Point2D.Double(30, 40));
		// Together the three drags leave the point at (30, 40), and each fires one event.
		assertEquals(new Point2D.Double(30, 40), a.getPoint());
		assertEquals(3, events.get());
		String moves = "left-click-and-drag:translate:0.0,0.0:50.0,50.0:0.0,0.0:1.0,1.0";
		// The interaction is set from its text form, and the getter is expected to give back the
		// same text.
		a.setUserInteraction(moves);
		assertEquals(moves, a.getUserInteractionString());
	}

	static void drag(Component target, int button, int x1, int y1, int x2, int y2) {
		// Only buttons 1 and 3 are told apart, and any other button gets the button 3 mask. The
		// release carries no mask because no button is held after it.
		int mask = (button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK);
		long now = System.currentTimeMillis();
		// The press, the single drag and the release are dispatched in that order, so a figure
		// sees one whole drag from (x1, y1) to (x2, y2) with no moves in between.
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, mask, x1, y1, 1, false, button));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_DRAGGED, now, mask, x2, y2, 0, false, 0));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, 0, x2, y2, 1, false, button));
	}

	@Test
	void theGlassPaneRelaysEventsToTheFigureOnTopBelowAMenuBar() throws Exception {
		Canvas canvas = new Canvas();
		Ellipse e = ellipse(Color.RED, 0, 0, 100, 100);
		e.getUserInteraction().setLeftDrag(new Translation(50, 0, 0, 0));
		canvas.add(e);
		// a panel beneath the figure (an index past the end puts it first) and one above it
		JPanel below = new JPanel(), above = new JPanel();
		below.setBounds(0, 20, 100, 80);
		above.setBounds(0, 0, 100, 20);
		canvas.add(below, 5);
		canvas.add(above, 2);
		JFrame frame = new JFrame();
		frame.setJMenuBar(new JMenuBar());
		// The 50-pixel menu bar height is the offset between root-pane and canvas coordinates that
		// the glass-pane drag below relies on.
		frame.getJMenuBar().setPreferredSize(new Dimension(300, 50));
		frame.getContentPane().add(canvas);
		inFrame(frame, () -> {
			Component glass = frame.getRootPane().getGlassPane();
			// The move at (10, 10) lies over the menu bar.
			glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));
			assertTrue(glass.isVisible(), "after the pointer passed over the menu bar");
			// (50, 110) in the root pane is (50, 60) on the canvas, where the figure covers the lower panel
			double x = e.getBounds2d().getX();
			drag(glass, MouseEvent.BUTTON1, 50, 110, 70, 110);
			// The figure moves the full 20 pixels of the drag, so the event reached it and not the
			// panel beneath it.
			assertEquals(x + 20, e.getBounds2d().getX(), 1e-6);
		});
	}

	/** Lays the frame out and runs the steps on the event thread, then disposes of the frame. */
	static void inFrame(JFrame frame, Runnable steps) throws Exception {
		// The frame is sized and made displayable with addNotify, and validate lays it out, so
		// components have real bounds and can take dispatched events. invokeAndWait returns an
		// assertion failure from the steps to the caller, and the finally block disposes of the
		// frame even then.
		frame.setSize(300, 300);
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.addNotify();
				frame.validate();
				steps.run();
			});
		} finally {
			frame.dispose();
		}
	}

	@Test
	void setValueOfATranslationOrRotationPutsTheFigureWhereGetValueReadsIt() {
		Canvas canvas = new Canvas();
		Ellipse e = ellipse(Color.RED, 50, 50, 40, 20);
		UserInteraction ui = new UserInteraction();
		ui.setLeftDrag(new Translation(10, 10, -10, -10));
		e.setUserInteraction(ui);
		canvas.add(e);
		Rectangle2D start = e.getBounds2d();

		// the value the figure has (0.5, 0.5 in the middle of the range) leaves it where it is
		e.setValue(ui.getValue());
		assertEquals(start, e.getBounds2d());
		// On a range of -10 to +10, values 0.75 and 0.25 move x by +5 and y by -5 from the middle.
		e.setValue(new double[] { 0.75, 0.25 });
		assertArrayEquals(new double[] { 0.75, 0.25 }, ui.getValue(), 1e-9);
		assertEquals(start.getX() + 5, e.getBounds2d().getX(), 1e-6);
		assertEquals(start.getY() - 5, e.getBounds2d().getY(), 1e-6);
		// each axis stops at its own limit, from a value or a drag
		e.setValue(new double[] { 4, 4 });
		assertArrayEquals(new double[] { 1, 1 }, ui.getValue(), 1e-9);
		// Starting from values (1, 1), the drag of (-50, -500) overshoots both lower limits, so
		// both values read 0 and y ends 10 above the start.
		e.handleLeftDrag(new Point2D.Double(0, 0), new Point2D.Double(-50, -500));
		assertArrayEquals(new double[] { 0, 0 }, ui.getValue(), 1e-9);
		assertEquals(start.getY() - 10, e.getBounds2d().getY(), 1e-6);
		// a vertical-only translation has its value in y
		Ellipse knob = ellipse(Color.RED, 50, 50, 40, 20);
		knob.getUserInteraction().setLeftDrag(new Translation(0, 100, 0, 0));
		knob.handleLeftDrag(new Point2D.Double(0, 0), new Point2D.Double(0, 50));
		// A drag of 50 across the 100-pixel range in y gives 0.5.
		assertEquals(0.5, knob.getValue(), 1e-9);
		// a text keeps its box size
		Text text = new Text();
		text.setTransform(AffineTransform.getScaleInstance(120, 30));
		text.getUserInteraction().setLeftDrag(new Translation(100, 100, 0, 0));
		canvas.add(text);
		// Value 0.5, 0.5 puts the text halfway along its 100-pixel range on each axis, at (50,
		// 50), and its 120 by 30 box is unchanged.
		text.setValue(new double[] { 0.5, 0.5 });
		assertEquals(new Rectangle2D.Double(50, 50, 120, 30), text.getBounds2d());

		Ellipse turned = ellipse(Color.RED, 50, 50, 40, 20);
		turned.setUserInteraction(new UserInteraction(UserInteraction.LEFT_ROTATE));
		canvas.add(turned);
		turned.setValue(0.75);
		assertEquals(0.75, turned.getValue(), 1e-9);
		AffineTransform t = turned.getTransform();
		// values 0..1 map onto -1..1 radians
		assertEquals(0.5, Math.abs(Math.atan2(t.getShearY(), t.getScaleX())), 1e-9);
		// The turn keeps the centre, compared with start, which belongs to a box of the same 40 by
		// 20 at 50, 50.
		assertEquals(start.getCenterX(), turned.getBounds2d().getCenterX(), 1e-6);
	}

	@Test
	void aRegularPolygonKeepsItsExtentAndClosesItsRoundedOutline() {
		RegularPolygon p = new RegularPolygon(5);
		p.setExtent(50);
		assertEquals(50, p.getExtent(), 1e-9);
		p.setRounded(true);
		p.setTransform(AffineTransform.getScaleInstance(40, 40));
		PathIterator i = p.getClip().getPathIterator(null);
		int last = -1;
		for (; !i.isDone(); i.next()) {
			last = i.currentSegment(new double[6]);
		}
		// The path of the rounded outline must end in SEG_CLOSE.
		assertEquals(PathIterator.SEG_CLOSE, last);
	}
}
