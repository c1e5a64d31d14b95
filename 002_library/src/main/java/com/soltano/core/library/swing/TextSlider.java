/*
 * Pairs a JSlider running from -100 to 100 with an integer text field and keeps both showing the
 * same number, which is held in value. Dragging the slider updates value and the text, then
 * forwards the slider's ChangeEvent to the ChangeListeners registered here. Pressing Enter in the
 * field pushes the typed number into the slider, reads back the slider's possibly clamped
 * position, and forwards the ActionEvent to the ActionListeners registered here. Both kinds of
 * listener are kept in JComponent's own listenerList. buildComponent runs in the constructor
 * because every setter here uses slider and text.
 */
package com.soltano.core.library.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextSlider extends JComponent {

	private static final long serialVersionUID = -9210548028566187708L;
	
	protected JSlider slider;
	protected JFormattedTextField text;
	/**
	 * Last number taken from the slider or the text field; it starts at 0, which is also the
	 * slider's first position.
	 */
	protected int value = 0;
	
	public TextSlider() {
		buildComponent();
	}

	public void addActionListener(ActionListener actionListener) {
		listenerList.add(ActionListener.class, actionListener);
	}
	
	public void addChangeListener(ChangeListener changeListener) {
		listenerList.add(ChangeListener.class, changeListener);
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
		// slider.setValue fires the slider's ChangeListener when the position changes, so a value
		// set from code also reaches this component's ChangeListeners.
		slider.setValue(this.value);
		text.setValue(this.value);
	}
	
	/**
	 * Stays true while the user is still dragging, so ChangeListeners can skip the values in
	 * between.
	 */
	public boolean getValueIsAdjusting() {
		return slider.getValueIsAdjusting();
	}
	
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		text.setBackground(bg);
		slider.setBackground(bg);
	}
	
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		text.setForeground(fg);
		slider.setForeground(fg);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		text.setFont(font);
		slider.setFont(font);
	}
	
	public void setHorizontalAlignment(int horizontalAlignment) {
		text.setHorizontalAlignment(horizontalAlignment);
	}
	
	private void buildComponent() {
		
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		
		slider = new JSlider(-100, 100, value);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		// RELATIVE puts the slider in every column but the last, and weightx 1 gives it all spare
		// width; the text field, with REMAINDER and no weight, sits at the right at its own size.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		add(slider, constraints);
		
		GridBagConstraints subConstraints = new GridBagConstraints();
		// Formats and parses whole numbers with at most three integer digits, which covers -100 to
		// 100.
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(0);
		format.setMaximumIntegerDigits(3);
		format.setParseIntegerOnly(true);
		text = new JFormattedTextField(format);
		text.setColumns(3);
		// GridBagLayout falls back to minimum sizes when space is short, so this keeps the field
		// from collapsing.
		text.setMinimumSize(new Dimension(40, 24));
		text.setValue(value);
		subConstraints.fill = GridBagConstraints.BOTH;
		subConstraints.gridwidth = GridBagConstraints.REMAINDER;
		subConstraints.gridheight = GridBagConstraints.REMAINDER;
		
		add(text, subConstraints);
		
		slider.addChangeListener(new ChangeListener() {
			
			public void stateChanged(ChangeEvent changeEvent) {
				value = slider.getValue();
				text.setText(Integer.toString(value));
				ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
				for (ChangeListener listener : listeners) {
					listener.stateChanged(changeEvent);
				}
			}
			
		});
		
		text.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent actionEvent) {
				// The formatter parses to Long, so the value is narrowed here. slider.setValue
				// then also rewrites the text and notifies ChangeListeners when the value differs;
				// a number it clamps is read back.
				value = ((Long) text.getValue()).intValue();
				slider.setValue(value);
				value = slider.getValue();
				text.setValue(value);
				// The forwarded event is the text field's own, so its source is the field, not
				// this component.
				ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
				for (ActionListener listener : listeners) {
					listener.actionPerformed(actionEvent);
				}
			}
			
		});
		
	}
	
}
