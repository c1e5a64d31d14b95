/*
 * Combines an editable combo box and a button into one component that relays the button's clicks
 * to its own ActionListeners. The combo holds the text read and written by getText and setText,
 * and setPickList replaces its choices. The color and font setters are passed on to both children.
 */
package com.soltano.core.library.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboButton extends JComponent {

	private static final long serialVersionUID = -398321956408694818L;

	protected JComboBox combo;
	protected JButton button;

	public ComboButton() {
		super();
		init();
	}

	/**
	 * Listeners are stored in JComponent's listenerList and are called only from the button relay
	 * set up in init.
	 */
	public void addActionListener(final ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	public void setText(String text) {
		combo.setSelectedItem(text);
	}

	public String getText() {
		return combo.getSelectedItem().toString();
	}

	public void setPickList(String[] items) {
		combo.removeAllItems();
		for (String item : items)
			combo.addItem(item);
	}

	public String getButtonText() {
		return button.getText();
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	/**
	 * Assumes init has already created combo and button; setForeground and setFont assume the
	 * same.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		combo.setBackground(bg);
		button.setBackground(bg);
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		combo.setForeground(fg);
		button.setForeground(fg);
	}

	public void setFont(Font f) {
		super.setFont(f);
		combo.setFont(f);
		button.setFont(f);
	}

	protected void init() {

		setLayout(new GridBagLayout());

		GridBagConstraints cb = new GridBagConstraints();
		combo = new JComboBox();
		combo.setEditable(true);
		combo.setSelectedItem("Text");
		cb.fill = GridBagConstraints.BOTH;
		// The combo takes all extra width, while the button has no weight and keeps its preferred
		// width; REMAINDER height and fill BOTH stretch the button to the row height.
		cb.weightx = 1;
		cb.weighty = 1;
		cb.gridwidth = GridBagConstraints.RELATIVE;
		cb.gridheight = GridBagConstraints.REMAINDER;
		add(combo, cb);

		GridBagConstraints cbut = new GridBagConstraints();
		button = new JButton();
		button.setText("Button");
		cbut.gridwidth = GridBagConstraints.REMAINDER;
		cbut.gridheight = GridBagConstraints.REMAINDER;
		cbut.fill = GridBagConstraints.BOTH;
		add(button, cbut);

		// propagate events from the JButton

		button.addActionListener(new ActionListener() {
			// Forwards the button's event unchanged, so its source is the button and not this
			// component; edits in the combo fire nothing here.
			public void actionPerformed(final ActionEvent event) {
				ActionListener[] listeners = listenerList
						.getListeners(ActionListener.class);
				for (ActionListener l : listeners)
					l.actionPerformed(event);
			}
		});

	}

}
