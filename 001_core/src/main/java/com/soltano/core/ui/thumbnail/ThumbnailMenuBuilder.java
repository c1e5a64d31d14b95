package com.soltano.core.ui.thumbnail;

import com.soltano.core.navigator.SeparatorAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * <b>File</b>:    ThumbnailMenuBuilder.java<br>
 * <b>Module</b>:  core.ui.thumbnail<br>
 * <p>
 * Menu producer for Thumbnails and ThumbnailScrollers.
 * <p>
 * @see     org.eclipse.gef.ui.actions.SelectionAction
 */
public class ThumbnailMenuBuilder implements ISelectionChangedListener {
    /**
     * Key under which every built MenuItem stores its Action. menuShown reads it back and casts
     * it, so each item created here must carry one.
     */
    public static final String DATA_KEY_ACTION = "action";
    /**
     * Registration order is menu order. Only actions present when buildMenu runs go into that
     * menu; later registrations reach only menus built afterwards.
     */
    private List<SelectionAction> actions = new ArrayList<>();
    
    /**
     * Registers an Action object for the ThumbnailMenuBuilder.  The 
     * action will be placed into the constructed Menu when buildMenu()
     * is called.
     * 
     * @param action a SelectionAction, not null.
     */
    public void registerAction(SelectionAction action) {
        actions.add(action);
    }
    
    /**
     * Registers a list of Action objects for the ThumbnailMenuBuilder.  The
     * actions will be placed into the constructed Menu when buildMenu()
     * is called.
     * 
     * @param list a list of Action objects, not null.
     */
    public void registerActions(List<SelectionAction> list) {
        actions.addAll(list);
    }

    public void dispose() {
        // Only empties the list. Menus already built keep their actions through item data and
        // selection listeners.
        actions.clear();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // Refreshes each action's enabled state so that the next menuShown reflects the new
        // selection.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).update();
        }
    }
    
    /**
     * Builds a Menu object which is subsequently added to the Control
     * provided.
     * 
     * @param object the Control to attach the menu to, not null.
     * @return a new Menu object.
     */
    public Menu buildMenu(Control object) {
        Menu menu = new Menu(object);
        // The display listener creates item images on show and disposes them on hide, so an image
        // lives for one showing only.
        menu.addMenuListener(new MenuDisplayListener());
        
        for (Action action : actions) {
            MenuItem menuItem = null;
            int style = action.getStyle();
            String text = action.getText();
            
            // Separators get no selection listener, but they still carry their action because
            // menuShown reads state from every item.
            if (!(action instanceof SeparatorAction)) {
                int newStyle = 0;
             
                // JFace check-box style maps to SWT.CHECK; without it the item could not show the
                // checked state set in updateCheck.
                if ((style & IAction.AS_CHECK_BOX) != 0) {
                    newStyle |= SWT.CHECK;
                }
                if ((style & IAction.AS_RADIO_BUTTON) != 0) {
                    newStyle |= SWT.RADIO;
                }

                menuItem = new MenuItem(menu, newStyle);
                MenuSelectionListener listener = new MenuSelectionListener(action);
                menuItem.setText(text);
                menuItem.setData(DATA_KEY_ACTION, action);
                menuItem.addSelectionListener(listener);
            } else {
                menuItem = new MenuItem(menu, SWT.SEPARATOR);
                action.setText(text);
                menuItem.setData(DATA_KEY_ACTION, action);
            }
        }
        // The menu is attached here as well as returned. A control holds one menu, so building
        // again for the same control replaces its menu.
        object.setMenu(menu);
        return menu;
    }
    
    /**
     * Whether the action is a check-box or radio action, whose item shows its checked state.
     */
    private static boolean hasCheckedState(Action action) {
        return (action.getStyle() & (IAction.AS_CHECK_BOX | IAction.AS_RADIO_BUTTON)) != 0;
    }

    /**
     * An internal class for listening to menu display events.  Menu items
     * are refreshed (images and state) to reflect the current action states
     * when a menu is displayed in the UI.
     */
    private static class MenuDisplayListener implements MenuListener {

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MenuListener#menuHidden(org.eclipse.swt.events.MenuEvent)
         */
        public void menuHidden(MenuEvent event) {
            Menu menu = (Menu) event.widget;
            MenuItem[] items = menu.getItems();
            
            for (int i = 0; i < items.length; i++) {
                Image image = items[i].getImage();
                if (image != null) {
                    // Each image was created by menuShown from the action's descriptor and belongs
                    // to the item. Without this, every showing would leak one image per item.
                    image.dispose();
                }
            }
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.MenuListener#menuShown(org.eclipse.swt.events.MenuEvent)
         */
        public void menuShown(MenuEvent event) {
            Menu menu = (Menu) event.widget;
            MenuItem[] items = menu.getItems();
            
            //update state of menu items
            for (int i = 0; i < items.length; i++) {
                MenuItem item = items[i];
                // Every item must carry an Action under DATA_KEY_ACTION; an item without one fails
                // here.
                Action action = (Action) item.getData(DATA_KEY_ACTION);
                boolean enabled = action.isEnabled();
                ImageDescriptor descriptor = action.getImageDescriptor();
                
                if (descriptor != null) {
                    // A new image is created on every showing and disposed again by menuHidden.
                    item.setImage(descriptor.createImage());
                }
                item.setEnabled(enabled);
                updateCheck(item, action);
            }
        }
        
        /**
         * Updates the state of a MenuItem to reflect if the associated
         * Action object is a check-type.
         * 
         * @param item MenuItem object to update.
         * @param action Action object to check for check state.
         */
        private void updateCheck(MenuItem item, Action action) {
            // Only check-box and radio actions change the item's selection; other items are left
            // as they are.
            if (hasCheckedState(action)) {
                item.setSelection(action.isChecked());
            }
        }
    }
    
    /**
     * An internal class for handling selections from thumbnail menu items.
     */
    private static class MenuSelectionListener implements SelectionListener {
        private Action action = null;
        
        /**
         * Creates a new instance of MenuSelectionListener.
         * 
         * @param action an Action object, not null.
         */
        public MenuSelectionListener(Action action) {
            this.action = action;
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            //do nothing.
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
            // Runs the action directly, a check-box or radio action checked as its item is. It can
            // only be reached while the item was enabled from isEnabled in menuShown.
            if (hasCheckedState(action)) {
                action.setChecked(((MenuItem) e.widget).getSelection());
            }
            action.run();
        }
    }
}
