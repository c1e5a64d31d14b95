/*
 * Checks the composite Swing controls by driving their parts directly, through fields the test
 * reaches within the package, and recording the source of each event that their own listeners
 * receive. The link label test checks that each colour or cursor setter takes effect at once for
 * the state the label is in.
 */
package com.soltano.core.library.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The composite controls pass the events of their parts on to their own listeners.
 */
class ControlsTest {

	@Test
	void compositeControlsFireTheirActionAndChangeEvents() {
		final List<Object> actions = new ArrayList<Object>();
		final List<Object> changes = new ArrayList<Object>();

		TextButton textButton = new TextButton();
		textButton.addActionListener(e -> actions.add(e.getSource()));
		textButton.button.doClick();
		textButton.text.postActionEvent();
		// The action source is the part that fired and not the composite, so the list names the
		// button and then the text field.
		assertEquals(List.of(textButton.button, textButton.text), actions);

		actions.clear();
		ComboButton comboButton = new ComboButton();
		comboButton.addActionListener(e -> actions.add(e.getSource()));
		comboButton.setPickList(new String[] { "one", "two" });
		comboButton.setText("two");
		comboButton.button.doClick();
		// Only the button click is reported: choosing the text through setText fires no action,
		// and the chosen text is kept.
		assertEquals(List.of(comboButton.button), actions);
		assertEquals("two", comboButton.getText());

		actions.clear();
		SliderButton sliderButton = new SliderButton();
		sliderButton.addActionListener(e -> actions.add(e.getSource()));
		sliderButton.addChangeListener(e -> changes.add(e.getSource()));
		sliderButton.slider.setValue(30);
		sliderButton.button.doClick();
		assertEquals(List.of(sliderButton.button), actions);
		assertEquals(List.of(sliderButton.slider), changes);
		assertEquals(30, sliderButton.getValue());

		actions.clear();
		changes.clear();
		TextSlider textSlider = new TextSlider();
		textSlider.addActionListener(e -> actions.add(e.getSource()));
		textSlider.addChangeListener(e -> changes.add(e.getSource()));
		textSlider.setValue(-20);
		// setValue on the composite fires a change from the slider and copies the number into the
		// text field.
		assertEquals(List.of(textSlider.slider), changes);
		assertEquals("-20", textSlider.text.getText());
		// Enter in the text field moves the slider and tells both kinds of listener
		textSlider.text.setValue(40L);
		textSlider.text.postActionEvent();
		assertEquals(40, textSlider.getValue());
		assertEquals(40, textSlider.slider.getValue());
		assertEquals(List.of(textSlider.text), actions);
		// The count reaches 2 because moving the slider from -20 to 40 fires one more change.
		assertEquals(2, changes.size());
		// a number past the end the slider is already at is clamped too
		textSlider.setValue(100);
		textSlider.text.setValue(150L);
		textSlider.text.postActionEvent();
		assertEquals(100, textSlider.getValue());
		// Both the value and the text show the clamped 100, so the field is rewritten to match the
		// slider.
		assertEquals("100", textSlider.text.getText());
	}

	@Test
	void aLinkLabelShowsANewColourOrCursorAtOnce() {
		JURLLabel label = new JURLLabel();
		label.setUrlDefaultColor(Color.GREEN);
		assertEquals(Color.GREEN, label.getForeground());
		// selected is set directly so that the selected colour can be seen to apply at once;
		// mouseEntered with a null event then puts the label into its hover state.
		label.selected = true;
		label.setUrlSelectedColor(Color.ORANGE);
		assertEquals(Color.ORANGE, label.getForeground());
		label.linkListener.mouseEntered(null);
		label.setUrlHoverColor(Color.PINK);
		assertEquals(Color.PINK, label.getForeground());
		label.setUrlHoverCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		assertEquals(Cursor.CROSSHAIR_CURSOR, label.getCursor().getType());
	}
}
