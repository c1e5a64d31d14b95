/*
 * Joins a text field and a button into one component whose ActionListeners hear both Enter pressed
 * in the field and clicks on the button. Both children relay their events unchanged, so a listener
 * tells them apart by the event source. Text, alignment, colors and font are passed through to the
 * children.
 */
package com.soltano.core.library.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextButton extends JComponent
{

	private static final long serialVersionUID = -4198196979221437457L;

	protected JTextField text;
	protected JButton button;

	public TextButton()
	{
		super();
		init();
	}

	public void addActionListener(final ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	public String getText()
	{
		return text.getText();
	}

	/**
	 * Accepts any object and shows its toString(); null clears the field instead of throwing.
	 */
	public void setText(Object text)
	{
		this.text.setText((text != null) ? text.toString() : "");
	}

	public String getButtonText()
	{
		return button.getText();
	}

	public void setButtonText(String text)
	{
		button.setText(text);
	}

	/**
	 * Overrides such as this one assume init has already created both children.
	 */
	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		text.setBackground(bg);
		button.setBackground(bg);
	}

	public void setForeground(Color fg)
	{
		super.setForeground(fg);
		text.setForeground(fg);
		button.setForeground(fg);
	}

	public void setFont(Font f)
	{
		super.setFont(f);
		text.setFont(f);
		button.setFont(f);
	}

	public void setHorizontalAlignment(int hAlign)
	{
		text.setHorizontalAlignment(hAlign);
	}

	protected void init()
	{
		setLayout(new GridBagLayout());

		GridBagConstraints ct = new GridBagConstraints();
		text = new JTextField();
		text.setText("Text");
		ct.fill = GridBagConstraints.BOTH;
		// The field gets all spare width, while the button keeps its preferred width and is
		// stretched only to the row height.
		ct.weightx = 1;
		ct.weighty = 1;
		ct.gridwidth = GridBagConstraints.RELATIVE;
		ct.gridheight = GridBagConstraints.REMAINDER;
		add(text, ct);

		GridBagConstraints cbut = new GridBagConstraints();
		button = new JButton();
		button.setText("Button");
		cbut.gridwidth = GridBagConstraints.REMAINDER;
		cbut.gridheight = GridBagConstraints.REMAINDER;
		cbut.fill = GridBagConstraints.BOTH;
		add(button, cbut);

		// propagate events from the textbox

		text.addActionListener(new ActionListener()
		{
			// Fires when Enter is pressed in the field, and the event's source is the field.
			public void actionPerformed(final ActionEvent event)
			{
				ActionListener[] listeners = listenerList
						.getListeners(ActionListener.class);
				for (ActionListener l : listeners)
					l.actionPerformed(event);
			}
		});

		// propagate events from the button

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

	}

}
