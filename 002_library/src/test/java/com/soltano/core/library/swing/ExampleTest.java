/*
 * Runs two main methods on the Swing event thread and checks the frames they open. shown keeps the
 * frame list from before the run and takes each frame that is new after it. It asserts the frame
 * is showing, gathers the classes of every component nested in it, then disposes it. The example's
 * frames must hold all five component classes, and the table demo's frames exactly one table.
 */
package com.soltano.core.library.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.soltano.core.library.graphing.BarChart;
import com.soltano.core.library.graphing.PieChart;
import com.soltano.core.library.java2d.Canvas;
import com.soltano.core.library.swing.table.HTable;

/**
 * The example and the table's own demo open their frames.
 */
class ExampleTest {

	static List<Class<?>> shown(Runnable main) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// invokeAndWait returns only after main has run on the event thread, so the frames main
		// opens are already listed when getFrames is called again.
		SwingUtilities.invokeAndWait(main);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Frame f : Frame.getFrames()) {
			if (!before.contains(f)) {
				assertTrue(f.isShowing());
				collect(f, classes);
				f.dispose();
			}
		}
		return classes;
	}

	static void collect(Container c, List<Class<?>> classes) {
		for (Component child : c.getComponents()) {
			classes.add(child.getClass());
			// The walk is depth first and keeps duplicates, so the demo's count of exactly one
			// HTable counts instances, not distinct classes.
			if (child instanceof Container) {
				collect((Container) child, classes);
			}
		}
	}

	@Test
	void theExampleAndTheTableDemoOpen() throws Exception {
		List<Class<?>> example = shown(() -> Example.main(new String[0]));
		assertTrue(example.containsAll(List.of(Canvas.class, BarChart.class, PieChart.class, HTable.class, TextSlider.class)), example.toString());
		List<Class<?>> demo = shown(() -> HTable.main(new String[0]));
		assertEquals(1, demo.stream().filter(c -> c == HTable.class).count());
	}
}
