/*
 * Pairs a slider running from -100 to 100, starting at 0, with a button, and re-fires their events
 * from this component. Button clicks go to listeners added with addActionListener, and slider
 * moves go to those added with addChangeListener. Both kinds of listener are kept in JComponent's
 * listenerList. getValue, setValue and the style setters act directly on the children.
 */
package com.soltano.core.library.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderButton extends JComponent
{

	private static final long serialVersionUID = 6343041147190740012L;

	protected JSlider slider;
	protected JButton button;

	public SliderButton()
	{
		super();
		init();
	}

	public void addActionListener(final ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	public void addChangeListener(final ChangeListener l)
	{
		listenerList.add(ChangeListener.class, l);
	}

	public int getValue()
	{
		return slider.getValue();
	}

	/**
	 * Goes through the slider, so this fires the ChangeListeners just as a drag does; the slider's
	 * model forces values outside -100 to 100 back into range.
	 */
	public void setValue(int val)
	{
		slider.setValue(val);
	}

	public String getButtonText()
	{
		return button.getText();
	}

	public void setButtonText(String text)
	{
		button.setText(text);
	}

	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		slider.setBackground(bg);
		button.setBackground(bg);
	}

	public void setForeground(Color fg)
	{
		super.setForeground(fg);
		slider.setForeground(fg);
		button.setForeground(fg);
	}

	public void setFont(Font f)
	{
		super.setFont(f);
		slider.setFont(f);
		button.setFont(f);
	}

	/**
	 * Lets ChangeListeners ignore the events that arrive during a drag and act only on the final
	 * value.
	 */
	public boolean getValueIsAdjusting()
	{
		return slider.getValueIsAdjusting();
	}

	protected void init()
	{

		// GridLayout with no arguments puts both children in a single row of equal-width cells.
		setLayout(new GridLayout());

		GridBagConstraints cb = new GridBagConstraints();
		slider = new JSlider();
		slider.setMinimum(-100);
		slider.setMaximum(100);
		slider.setValue(0);
		cb.weightx = 1;
		cb.weighty = 1;
		cb.gridwidth = GridBagConstraints.RELATIVE;
		cb.gridheight = GridBagConstraints.REMAINDER;
		cb.fill = GridBagConstraints.BOTH;
		add(slider, cb);

		GridBagConstraints cbut = new GridBagConstraints();
		button = new JButton();
		button.setText("Button");
		cbut.gridwidth = GridBagConstraints.REMAINDER;
		cbut.gridheight = GridBagConstraints.REMAINDER;
		cbut.fill = GridBagConstraints.BOTH;
		cbut.weightx = 1;
		cbut.weighty = 1;
		add(button, cbut);

		// propagate events from the JButton

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				ActionListener[] listeners = listenerList
						.getListeners(ActionListener.class);
				for (ActionListener l : listeners)
					l.actionPerformed(event);
			}
		});

		// propagate events from the slider

		slider.addChangeListener(new ChangeListener()
		{
			// The relayed event keeps the slider as its source.
			public void stateChanged(final ChangeEvent event)
			{
				ChangeListener[] listeners = listenerList
						.getListeners(ChangeListener.class);
				for (ChangeListener l : listeners)
					l.stateChanged(event);
			}
		});

	}

}
