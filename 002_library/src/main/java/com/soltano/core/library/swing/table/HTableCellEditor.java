/*
 * Builds JTable cell editors on DefaultCellEditor for text fields, check boxes, combo boxes,
 * buttons, sliders, spinners and the library's compound widgets. When DefaultCellEditor cannot
 * take a component directly, a constructor passes a spare JTextField to super. It then swaps in
 * the real editorComponent and an EditorDelegate that copies the cell value into the widget and
 * reads it back. Compound widgets store their two parts as one "first;second" string, which
 * splitValues splits at the last ';'. getEditorForCellType picks the constructor for a column's
 * cell type and attaches a caller's ActionListener through reflection.
 */
package com.soltano.core.library.swing.table;

import com.soltano.core.library.swing.ComboButton;
import com.soltano.core.library.swing.SliderButton;
import com.soltano.core.library.swing.TextButton;
import com.soltano.core.library.swing.TextSlider;

import java.awt.event.ActionListener;
import java.lang.reflect.Method;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class HTableCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 2888358341627197379L;

	public HTableCellEditor(final JTextField component) {
		super(component);
	}
	
	public HTableCellEditor(final JCheckBox checkBox) {
		super(checkBox);
		// The stock delegate is detached and replaced, and the new one is then added as the check
		// box's ActionListener, so a click still ends editing through
		// EditorDelegate.actionPerformed.
		checkBox.removeActionListener(delegate);
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 0L;
			@Override
			public void setValue(Object value) {
				// super.setValue stores the raw cell value in the delegate's value field;
				// getCellEditorValue checks it to decide between returning a Boolean or a string.
				super.setValue(value);
				if (value == null || value instanceof String) {
					String[] split = splitValues(value);
					// Boolean.valueOf accepts only "true", in any case, so "yes;Accept" shows
					// unchecked with the label "Accept".
					checkBox.setSelected(Boolean.valueOf(split[0]));
					checkBox.setText(split[1]);
				} else if (value instanceof Boolean) {
					checkBox.setSelected(((Boolean) value).booleanValue());
				}
			}
			@Override
			public Object getCellEditorValue() {
				// A Boolean value stays a Boolean. A string value round-trips as "selected;label",
				// for example "true;Accept", and an empty cell starts as an unchecked "false;".
				if (value instanceof Boolean) {
					return Boolean.valueOf(checkBox.isSelected());
				}
				return new StringBuilder(Boolean.toString(checkBox.isSelected())).append(";").append(checkBox.getText()).toString();
			}
		};
		checkBox.addActionListener(delegate);
	}
	
	public HTableCellEditor(final JComboBox component) {
		super(component);
	}
	
	public HTableCellEditor(final JButton button) {
		// DefaultCellEditor has no JButton constructor, so a spare text field satisfies super.
		// clickCountToStart 1 starts editing on a single click, and replacing editorComponent
		// makes the table show the button.
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = button;
		delegate = new EditorDelegate() {
			
			private static final long serialVersionUID = -7576984625460226491L;
			
			@Override
			public void setValue(Object value) {
				button.setText((value != null) ? value.toString() : "");
			}
			
			@Override
			public Object getCellEditorValue() {
				return button.getText();
			}
			
		};
		// Because the delegate is the button's ActionListener, a press ends editing and commits
		// the button text.
		button.addActionListener(delegate);
	}
	
	public HTableCellEditor(final TextSlider slider) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = slider;
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 8707050235909060371L;
			@Override
			public Object getCellEditorValue() {
				return slider.getValue();
			}
			@Override
			public void setValue(Object value) {
				if (value instanceof Integer) {
					slider.setValue(((Integer) value).intValue());
				} else {
					try {
						// A non-Integer value is parsed from its string form, and unparsable text
						// or null resets to 0.
						slider.setValue(Integer.parseInt(String.valueOf(value)));
					} catch (NumberFormatException e) {
						slider.setValue(0);
					}
				}
			}
		};
		// Only Enter in the TextSlider's text field fires its ActionListeners, so Enter ends
		// editing and dragging the slider does not.
		slider.addActionListener(delegate);
	}
	
	public HTableCellEditor(final JSlider slider) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = slider;
		// No listener is attached here, so moving the slider never ends editing by itself.
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 5837211366080040362L;
			@Override
			public Object getCellEditorValue() {
				return slider.getValue();
			}
			@Override
			public void setValue(Object value) {
				if (value instanceof Integer) {
					slider.setValue(((Integer) value).intValue());
				} else {
					try {
						slider.setValue(Integer.parseInt(String.valueOf(value)));
					} catch (NumberFormatException e) {
						slider.setValue(0);
					}
				}
			}
		};
	}
	
	public HTableCellEditor(final JSpinner spinner) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = spinner;
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 6474494851823737840L;
			@Override
			public Object getCellEditorValue() {
				// Returns the spinner model's value as it is, in whatever type the model holds.
				return spinner.getValue();
			}
			@Override
			public void setValue(Object value) {
				if (value instanceof Integer) {
					spinner.setValue(((Integer) value).intValue());
				} else {
					try {
						spinner.setValue(Integer.parseInt(String.valueOf(value)));
					} catch (NumberFormatException e) {
						spinner.setValue(0);
					}
				}
			}
		};
	}
	
	public HTableCellEditor(final TextButton tb) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = tb;
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 1882789063010890904L;
			@Override
			public Object getCellEditorValue() {
				// String.valueOf turns a null text into the word "null" inside the stored pair.
				return new StringBuilder(String.valueOf(tb.getText())).append(";").append(tb.getButtonText()).toString();
			}
			@Override
			public void setValue(Object value) {
				// For example, "report.txt;Browse" sets the text "report.txt" and the button text
				// "Browse"; with no ';' the button text becomes empty.
				String[] split = splitValues(value);
				tb.setText(split[0]);
				tb.setButtonText(split[1]);
			}
		};
		tb.addActionListener(delegate);
	}
	
	public HTableCellEditor(final ComboButton cb) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = cb;
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 5185776929258605656L;
			@Override
			public Object getCellEditorValue() {
				return new StringBuilder(String.valueOf(cb.getText())).append(";").append(cb.getButtonText()).toString();
			}
			@Override
			public void setValue(Object value) {
				String[] split = splitValues(value);
				cb.setText(split[0]);
				cb.setButtonText(split[1]);
			}
		};
		cb.addActionListener(delegate);
	}
	
	public HTableCellEditor(final SliderButton sb) {
		super(new JTextField());
		clickCountToStart = 1;
		editorComponent = sb;
		delegate = new EditorDelegate() {
			private static final long serialVersionUID = 4981069917482092870L;
			@Override
			public Object getCellEditorValue() {
				return new StringBuilder(String.valueOf(sb.getValue())).append(";").append(sb.getButtonText()).toString();
			}
			@Override
			public void setValue(Object value) {
				String[] split = splitValues(value);
				try {
					// An unparsable number leaves the slider where it was, but the button text is
					// still applied.
					sb.setValue(Integer.parseInt(split[0]));
				} catch (NumberFormatException e) {}
				sb.setButtonText(split[1]);
			}
		};
		sb.addActionListener(delegate);
	}
	
	public HTableCellEditor addActionListener(ActionListener actionListener) {
		try {
			// Looks up a public addActionListener(ActionListener) on the editor's runtime class,
			// so any widget that has one works; a missing method or a failed call is ignored. The
			// method returns this so calls can be chained.
			Method method = editorComponent.getClass().getMethod("addActionListener", new Class<?>[] { ActionListener.class });
			method.invoke(editorComponent, new Object[] { actionListener });
		} catch (Exception e) {}
		return this;
	}
	
	public HTableCellEditor removeActionListener(ActionListener actionListener) {
		try {
			Method method = editorComponent.getClass().getMethod("removeActionListener", new Class<?>[] { ActionListener.class });
			method.invoke(editorComponent, new Object[] { actionListener });
		} catch (Exception e) {}
		return this;
	}
	
	protected String[] splitValues(Object value) {
		String label = "";
		String buttonText = "";
		if (value != null) {
			if (value.toString().lastIndexOf(';') != -1) {
				// Splitting at the last ';' lets the first part contain ';': "a;b;c" gives ["a;b",
				// "c"], "abc" gives ["abc", ""], and null gives ["", ""].
				label = value.toString().substring(0, value.toString().lastIndexOf(';'));
				buttonText = value.toString().substring(value.toString().lastIndexOf(';') + 1);
			} else {
				label = value.toString();
			}
		}
		return new String[] { label, buttonText };
	}
	
	/**
	 * Only COMBO and COMBOBUTTON use cellValues, and only when it is a String[]. For the
	 * button-style types, the listener is removed and then added, so it ends up registered once on
	 * the new widget.
	 */
	public static HTableCellEditor getEditorForCellType(final ActionListener actionListener, final HTableColumn.CellType cellType, final Object cellValues) {
		HTableCellEditor cellEditor = null;
		switch (cellType) {
			case TEXT:
			// Image cells are edited as plain text.
			case IMAGE: {
				cellEditor = new HTableCellEditor(new JTextField());
				break;
			}
			case BUTTON: {
				cellEditor = new HTableCellEditor(new JButton()).removeActionListener(actionListener).addActionListener(actionListener);
				break;
			}
			case CHECKBOX: {
				cellEditor = new HTableCellEditor(new JCheckBox());
				break;
			}
			case COMBO: {
				JComboBox comboBox;
				if (cellValues != null && cellValues instanceof String[]) {
					comboBox = new JComboBox((String[]) cellValues);
				} else {
					comboBox = new JComboBox();
				}
				cellEditor = new HTableCellEditor(comboBox);
				break;
			}
			case SLIDER: {
				// A new JSlider spans 0 to 100; lowering the minimum to -100 matches the
				// TextSlider range.
				JSlider slider = new JSlider();
				slider.setMinimum(-100);
				slider.setMaximum(100);
				cellEditor = new HTableCellEditor(slider);
				break;
			}
			case SPINNER: {
				cellEditor = new HTableCellEditor(new JSpinner());
				break;
			}
			case SLIDERTEXT: {
				cellEditor = new HTableCellEditor(new TextSlider());
				break;
			}
			case TEXTBUTTON: {
				cellEditor = new HTableCellEditor(new TextButton()).removeActionListener(actionListener).addActionListener(actionListener);
				break;
			}
			case COMBOBUTTON: {
				ComboButton cb = new ComboButton();
				if (cellValues != null && cellValues instanceof String[]) {
					cb.setPickList((String[]) cellValues);
				}
				cellEditor = new HTableCellEditor(cb).removeActionListener(actionListener).addActionListener(actionListener); 
				break;
			}
			case SLIDERBUTTON: {
				cellEditor = new HTableCellEditor(new SliderButton()).removeActionListener(actionListener).addActionListener(actionListener);
				break;
			}
		}
		return cellEditor;
	}

}
