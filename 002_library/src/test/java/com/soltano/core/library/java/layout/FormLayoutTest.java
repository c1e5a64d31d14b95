/*
 * Checks the form layout on a 600 by 400 panel. Docked components split strips off the sides and
 * the fill component takes what is left, while anchored components keep pixel or proportional
 * distances from the sides. docked builds the constraints for one docked component, and each test
 * adds components, calls doLayout and compares the bounds it expects.
 */
package com.soltano.core.library.java.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

import com.soltano.core.library.java.layout.FormLayout.FormConstraints;
import com.soltano.core.library.java.layout.FormLayout.FormPositioning;
import com.soltano.core.library.java.layout.FormLayout.FormSide;
import com.soltano.core.library.java.layout.FormLayout.FormUnits;

class FormLayoutTest {

	static FormConstraints docked(FormSide side, float offset, FormUnits units) {
		FormConstraints c = new FormConstraints();
		c.setPositionType(FormPositioning.DOCKED);
		c.setDockSide(side);
		c.setDockOffset(offset);
		c.setDockOffsetType(units);
		return c;
	}

	@Test
	void dockedComponentsShareTheSidesAndFillTheRest() {
		JPanel panel = new JPanel(new FormLayout());
		panel.setSize(600, 400);
		JToolBar bar = new JToolBar();
		bar.add(new JButton("B"));
		// The toolbar is added with a BorderLayout string instead of form constraints, and is
		// expected across the bottom at its preferred height.
		panel.add(bar, BorderLayout.SOUTH);
		JPanel side = new JPanel();
		panel.add(side, docked(FormSide.LEFT, 0.25f, FormUnits.PROPORTIONAL));
		JPanel top = new JPanel();
		panel.add(top, docked(FormSide.TOP, 5, FormUnits.PIXEL));
		JPanel rest = new JPanel();
		panel.add(rest, docked(FormSide.FILL, 0, FormUnits.NONE));
		panel.doLayout();

		int h = bar.getPreferredSize().height;
		assertEquals(new Rectangle(0, 400 - h, 600, h), bar.getBounds());
		// docked in reverse order of adding: the top strip first (at least 10 high), then the side
		assertEquals(new Rectangle(0, 0, 600, 10), top.getBounds());
		// The proportional offset 0.25 of the 600-pixel width gives the side a width of 150, and
		// it fills the height between the top strip and the toolbar.
		assertEquals(new Rectangle(0, 10, 150, 400 - h - 10), side.getBounds());
		assertEquals(new Rectangle(150, 10, 450, 400 - h - 10), rest.getBounds());
	}

	@Test
	void anchoredComponentsKeepTheirDistancesFromTheSides() {
		JPanel panel = new JPanel(new FormLayout());
		panel.setSize(600, 400);
		JButton stretched = new JButton();
		stretched.setSize(10, 50);
		FormConstraints c = new FormConstraints();
		c.setAnchorUnits(FormSide.LEFT, FormUnits.PIXEL);
		c.setAnchorOffset(FormSide.LEFT, 20);
		c.setAnchorUnits(FormSide.RIGHT, FormUnits.PIXEL);
		c.setAnchorOffset(FormSide.RIGHT, 30);
		c.setAnchorUnits(FormSide.TOP, FormUnits.PROPORTIONAL);
		c.setAnchorOffset(FormSide.TOP, 0.25f);
		panel.add(stretched, c);
		JButton hanging = new JButton();
		hanging.setSize(100, 50);
		c = new FormConstraints();
		c.setAnchorUnits(FormSide.RIGHT, FormUnits.PIXEL);
		c.setAnchorOffset(FormSide.RIGHT, 30);
		c.setAnchorUnits(FormSide.BOTTOM, FormUnits.PROPORTIONAL);
		c.setAnchorOffset(FormSide.BOTTOM, 0.25f);
		panel.add(hanging, c);
		JButton free = new JButton();
		free.setBounds(7, 8, 9, 10);
		panel.add(free);
		panel.doLayout();

		// Left 20 and right 30 pixels on a 600-wide panel give x 20 and width 600 - 20 - 30 = 550;
		// top 0.25 of 400 gives y 100, and the set height 50 is kept.
		assertEquals(new Rectangle(20, 100, 550, 50), stretched.getBounds());
		// With only right and bottom anchors the size stays 100 by 50, so x = 600 - 30 - 100 = 470
		// and y = 400 - 100 - 50 = 250.
		assertEquals(new Rectangle(470, 250, 100, 50), hanging.getBounds());
		// Without constraints the button keeps the bounds it was given.
		assertEquals(new Rectangle(7, 8, 9, 10), free.getBounds());
	}
}
