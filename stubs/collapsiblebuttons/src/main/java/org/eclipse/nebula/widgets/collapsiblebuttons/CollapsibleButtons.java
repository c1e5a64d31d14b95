package org.eclipse.nebula.widgets.collapsiblebuttons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for Nebula's CollapsibleButtons (no Maven registry serves it), with only what the
 * Project Navigator calls: a vertical bar of CustomButtons that can be added, hidden and selected,
 * and IButtonListeners told when a button is clicked, entered, left or hovered.
 */
public class CollapsibleButtons extends Composite {

	private final int buttonStyle;
	private final List<CustomButton> buttons = new ArrayList<CustomButton>();
	private final List<IButtonListener> listeners = new ArrayList<IButtonListener>();

	/**
	 * @param parent the parent composite
	 * @param style the style of the bar
	 * @param buttonStyle the style of each button
	 */
	public CollapsibleButtons(Composite parent, int style, int buttonStyle) {
		super(parent, style);
		this.buttonStyle = buttonStyle;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 1;
		setLayout(layout);
	}

	public CustomButton addButton(String name, String toolTip, Image bigImage, Image smallImage) {
		CustomButton button = new CustomButton(this, buttonStyle, name, toolTip, bigImage, smallImage);
		button.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		buttons.add(button);
		layout(true);
		return button;
	}

	public List<CustomButton> getItems() {
		return new ArrayList<CustomButton>(buttons);
	}

	public void hideButton(CustomButton button) {
		((GridData) button.getLayoutData()).exclude = true;
		button.setVisible(false);
		layout(true);
	}

	public void selectItem(CustomButton button) {
		for (CustomButton b : buttons) {
			b.setSelected(b == button);
		}
	}

	public void addButtonListener(IButtonListener listener) {
		listeners.add(listener);
	}

	void fireClicked(CustomButton button, MouseEvent event) {
		for (IButtonListener listener : new ArrayList<IButtonListener>(listeners)) {
			listener.buttonClicked(button, event);
		}
	}

	void fireEnter(CustomButton button, MouseEvent event) {
		for (IButtonListener listener : new ArrayList<IButtonListener>(listeners)) {
			listener.buttonEnter(button, event);
		}
	}

	void fireExit(CustomButton button, MouseEvent event) {
		for (IButtonListener listener : new ArrayList<IButtonListener>(listeners)) {
			listener.buttonExit(button, event);
		}
	}

	void fireHover(CustomButton button, MouseEvent event) {
		for (IButtonListener listener : new ArrayList<IButtonListener>(listeners)) {
			listener.buttonHover(button, event);
		}
	}
}
