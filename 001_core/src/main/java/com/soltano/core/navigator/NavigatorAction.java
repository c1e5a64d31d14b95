package com.soltano.core.navigator;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom action for a navigator view.
 */
public abstract class NavigatorAction extends SelectionAction {
    
    /** The default title of the save action. */
    public static final String DEFAULT_TITLE = "Save";
    
    /** The default message of the save action. */
    public static final String DEFAULT_MESSAGE = "This action will save the underlying document.  Proceed?";
    
    
    /**
     * Constructor.  Creates an action tied to the view.
     * @param part
     */
    public NavigatorAction(NavigatorView part) {
        super(part);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
     */
    public final void run() {
        // The choice between the two abstract methods is made on every run, based on whether the
        // part currently supplies a command stack.
        if (getCommandStack() != null)
            runWithStack();
        else
            runWithoutStack();
    }
    
    /**
     * Override this method if this action has a working command stack
     * and requires it in any way.
     */
    protected abstract void runWithStack();
    
    /**
     * Override this method if this action requires no command stack.
     */
    protected abstract void runWithoutStack();
    
    /**
     * Queries the user through a popup, asking whether to perform the action.
     * The defaults are 'Yes' and 'No'.
     * 
     * @param title
     * @param message
     * @return true if the user answered 'Yes', Otherwise false.
     */
    protected boolean queryUser(String title, String message) {
        // Must run on the UI thread, because Display.getCurrent() is null on any other thread.
        // There must also be an active shell to parent the dialog.
        Shell shell = Display.getCurrent().getActiveShell();
        MessageBox query = new MessageBox(shell, SWT.YES | SWT.NO);
        query.setText(title);
        query.setMessage(message);
        int response = query.open();
        // Any answer other than Yes counts as a refusal.
        return (response == SWT.YES);        
    }
    
    /**
     * Retrieves the navigator tied to this action.
     * @return The navigator.
     */
    protected NavigatorView getNavigator() {
        // This cast holds because the constructor only accepts a NavigatorView.
        return (NavigatorView) getWorkbenchPart();
    }


}
