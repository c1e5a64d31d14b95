package com.soltano.core.ui.composite;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A labelled single-line text field laid out in two columns. Edits in the inner text are re-sent
 * as SWT.Modify on this composite, so callers listen to the composite rather than to the Text.
 */
public class StringInputComposite extends Composite {

	/**
	 * The label for the text field
	 * 
	 * @uml.property name="label"
	 */
	private String label = null;

	/**
	 * Wraps a SWT text widget
	 * 
	 * @uml.property name="text"
	 */
	private Text text = null;

	/**
	 * Shows the label
	 */
	private Label labelWidget = null;

	/**
	 * Change listener for the text
	 * 
	 */
	private ModifyListener textChangeListener = new ModifyListener() {

		public void modifyText(ModifyEvent object) {
			// Re-fires from the composite itself. The inner event's details are not forwarded;
			// listeners get an empty Event.
			fireModifyEvent();
		}

	};

	/**
	 * Default Construtor
	 * 
	 * @param parent
	 * @param style
	 * @param label
	 */
	public StringInputComposite(Composite parent, int style, String label) {

		super(parent, style);

		this.label = label;

		initialize();

	}

	/**
	 * Initialize the composite
	 * 
	 */
	private void initialize() {

		labelWidget = new Label(this, SWT.NONE);
		text = new Text(this, SWT.BORDER);
		text.addModifyListener(textChangeListener);

		// The label passed to the constructor must not be null, because SWT's Label.setText
		// rejects null.
		labelWidget.setText(label);

		GridLayoutFactory.swtDefaults().numColumns(2).applyTo(this);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(
				labelWidget);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(text);

	}

	/**
	 * Returns the label field content
	 * 
	 * @return
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
		labelWidget.setText(label);
	}

	/**
	 * Returns the value of the text field
	 */
	public String getText() {
		return text.getText();
	}

	/**
	 * Notify the modify listeners of a change
	 * 
	 */
	private void fireModifyEvent() {
		Event event = new Event();
		notifyListeners(SWT.Modify, event);
	}

}
