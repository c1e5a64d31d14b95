package com.soltano.core.ui.thumbnail;

import com.soltano.core.util.ColorConstants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * <b>File</b>:    ThumbnailScroller.java<br>
 * <b>Module</b>:  core.ui.thumbnail<br>
 * <p>
 * A scroller for one or more Thumbnail objects.
 * <p>
 * @see     com.soltano.core.ui.thumbnail.Thumbnail
 */
public class ThumbnailScroller extends Composite implements SelectionListener {
    /**
     * Pixels moved per arrow click on the vertical bar.
     */
    private static final int VERTICAL_SCROLL_INCREMENT = 15;
    private ScrolledComposite scroller;
    private Composite content;
    private List<IThumbnail> thumbnails = new ArrayList<IThumbnail>();
    private List<IThumbnail> selection = new ArrayList<IThumbnail>();
    protected EventListenerList listeners = new EventListenerList();
    private ScrollTimer timer;
    
    /**
     * Recomputes the minimum content height on every resize, because the thumbnails' laid-out
     * sizes and positions may change with the width.
     */
    private ControlListener scrollResizeListener = new ControlAdapter() {
        public void controlResized(ControlEvent e) {
            setScrollerHeight();
        }
    };

    /**
     * Creates a new instance of ThumbnailScroller.
     * 
     * @param parent Composite parent, not null.
     * @param style SWT-style bits.
     */
    public ThumbnailScroller(Composite parent, int style) {
        super(parent, style);
        initialize();
    }
    
    /**
     * Initializes the ThumbnailScroller.  Creates the layout, the
     * built-in ScrolledComposite and the thumbnail-hosting Composite
     * object.
     */
    protected void initialize() {
        GridLayout gridLayout = new GridLayout();
        // All margins are zero so the scroller fills this composite edge to edge.
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);
        
        // The content composite is parented to the scroller, so the scroller must exist first.
        scroller = createScroller(this);
        content = createContent(scroller);
        scroller.setContent(content);
    }
    
    /**
     * Returns all Thumbnail items in the ThumbnailScroller
     * content composite.  The items are returned in the order
     * in which they were added to the scroller.
     * 
     * @return an array of Thumbnail objects (possibly zero length).
     */
    public IThumbnail[] getItems() {
        // Returns a new array, so changing it does not affect the scroller's list.
        return thumbnails.toArray(new IThumbnail[0]);
    }
    
    /**
     * Creates a new Thumbnail of the provided class, with an associated
     * model object.
     * 
     * @param object the model object to associate with the new Thumbnail
     * @param clazz the class of the Thumbnail to instantiate, not null.
     * @param doRedraw true to redraw the UI after the creation.
     * @return a new Thumbnail object, or null if it could not be created.
     */
    public synchronized IThumbnail createItem(Object object, Class clazz, boolean doRedraw) {
        // The class needs a public constructor taking (Composite, int, Object) and must extend
        // Thumbnail. Otherwise the cast below throws ClassCastException, which is not caught.
        Class[] paramClasses = new Class[] {Composite.class, int.class, Object.class};
        Object[] params = new Object[] {content, SWT.NONE, object};
        Constructor constructor = null;
        Thumbnail thumbnail = null;
        
        try {
            constructor = clazz.getConstructor(paramClasses);
            
            GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
            thumbnail = (Thumbnail) constructor.newInstance(params);
            thumbnail.setLayoutData(data);
            // The scroller listens to each thumbnail, which is why widgetSelected can cast the
            // event widget to Thumbnail.
            thumbnail.addSelectionListener(this);
            
            thumbnails.add(thumbnail);
            // Both the content and this composite are laid out first, so a following doRedraw
            // measures current bounds.
            content.layout(true);
            layout(true);
            
            if (doRedraw) {
                doRedraw();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        return thumbnail;
    }
    
    /**
     * Updates and redraws the scroller UI.
     */
    public void doRedraw() {
        setScrollerHeight();
        scroller.redraw();
        scroller.update();
    }
    
    /**
     * Disposes a single Thumbnail object.
     * 
     * @param thumbnail the Thumbnail to dispose.
     */
    public void destroyItem(IThumbnail thumbnail) {
        // Removed from both lists before disposal, so getItems and getSelection never return the
        // disposed widget. The height is recomputed only by a later doRedraw.
        thumbnails.remove(thumbnail);
        if (selection.contains(thumbnail)) {
            selection.remove(thumbnail);
        }
        thumbnail.dispose();
    }
    
    /**
     * Destroys the list of thumbnails, disposing them.
     */
    public void destroyAll() {
        // Disposes every thumbnail first, then empties both lists.
        for (int i=0; i < thumbnails.size(); i++) {
            IThumbnail thumbnail = thumbnails.get(i);
            thumbnail.dispose();
        }
        thumbnails.clear();
        selection.clear();
    }
    
    /**
     * Returns an array of all the currently selected Thumbnail objects.
     * 
     * @return an array of Thumbnail objects.
     */
    public IThumbnail[] getSelection() {
        return selection.toArray(new IThumbnail[0]);
    }

    /**
     * Attempts to bring the view to the provided IThumbnail object.  This
     * is accomplished via a timer run on the current display.
     * 
     * @param thumbnail not null.
     */
    public void showItem(IThumbnail thumbnail) {
        if (thumbnail instanceof Thumbnail) {
            Thumbnail internal = (Thumbnail) thumbnail;
            // Only one scroll timer runs at a time; a running timer is retargeted to the new
            // thumbnail instead of starting another. Display.getCurrent() is null off the UI
            // thread, so this must be called on it.
            if (timer == null || timer.isFinished()) {
                timer = new ScrollTimer(scroller, internal);
                Display.getCurrent().timerExec(0, timer);
            } else {
                timer.setThumbnail(internal);
            }
        }
    }
    
    /**
     * Sets the current selected list to contain the provided Thumbnail
     * objects.
     * 
     * @param items an array of Thumbnail objects, may be empty.
     */
    public void setSelection(IThumbnail[] items) {
        deselectAll();
        for (int i=0; i < items.length; i++) {
            select(items[i]);
        }
    }
    
    /**
     * Selects an individual thumbnail, keeping the others selected.
     * 
     * @param thumbnail not null.
     */
    public void select(IThumbnail thumbnail) {
        if (!selection.contains(thumbnail)) {
            selection.add(thumbnail);
            thumbnail.setSelected(true);
        }
    }
    
    /**
     * Deselects an individual thumbnail.
     * 
     * @param thumbnail not null.
     */
    public void deselect(IThumbnail thumbnail) {
        selection.remove(thumbnail);
        thumbnail.setSelected(false);
    }
    
    /**
     * Selects all Thumbnails in the scroller.
     */
    public void selectAll() {
        deselectAll();
        setSelection(thumbnails.toArray(new IThumbnail[0]));
    }
    
    /**
     * Deselects all Thumbnail objects.
     */
    public void deselectAll() {
        // Clears the flag on each thumbnail before emptying the list, so widget state and the list
        // agree.
        for (IThumbnail thumbnail : selection) {
            thumbnail.setSelected(false);
        }
        selection.clear();
    }
    
    /**
     * Creates the ScrolledComposite used to view the ThumbnailScroller
     * content.
     * 
     * @param parent the Composite parent for the constructed ScrolledComposite
     * @return a new ScrolledComposite object.
     */
    private ScrolledComposite createScroller(Composite parent) {
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        
        ScrolledComposite scroller = new ScrolledComposite(parent, SWT.V_SCROLL);
        scroller.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
        scroller.setLayoutData(data);
        // With vertical expansion the content fills the viewport. The bar becomes active only once
        // the minimum height from setScrollerHeight exceeds it.
        scroller.setAlwaysShowScrollBars(true);
        scroller.setExpandHorizontal(true);
        scroller.setExpandVertical(true);
        scroller.addControlListener(scrollResizeListener);
        scroller.getVerticalBar().setIncrement(VERTICAL_SCROLL_INCREMENT);
        return scroller;
    }
    
    /**
     * Creates the Composite host for the Thumbnails.
     * 
     * @param parent the ScrolledComposite used to view the host Composite.
     * @return a new host Composite object.
     */
    private Composite createContent(Composite parent) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginLeft = 10;
        layout.marginRight = 10;
        layout.marginBottom = 10;
        // setScrollerHeight reads verticalSpacing back, so changing it changes the computed scroll
        // height.
        layout.verticalSpacing = 10;
        
        Composite content = new Composite(parent, SWT.NONE);
        content.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
        content.setLayout(layout);
        return content;
    }
    
    /**
     * Resets the content host height upon thumbnail removal, thumbnail addition and
     * when the host Composite is resized.
     */
    public void setScrollerHeight() {
        int totalHeight = 0;
        int size = thumbnails.size();
        if (size > 0) {
            int spacing = ((GridLayout)content.getLayout()).verticalSpacing;
            // The first estimate assumes every thumbnail is as high as the first. With spacing 10,
            // height 90 and 4 thumbnails it is 4 * 100 = 400.
            int height = spacing + thumbnails.get(0).getSize().y;
            
            totalHeight = height * size;
            scroller.setMinHeight(totalHeight);
            
            // The estimate is replaced by the last thumbnail's real bottom plus spacing, e.g. y
            // 310 + 90 + 10 = 410. The cast holds because createItem adds only Thumbnail
            // instances.
            Thumbnail last = (Thumbnail) thumbnails.get(thumbnails.size() - 1);
            Point size2 = last.getSize();
            Point loc2 = last.getLocation();
            totalHeight = loc2.y + size2.y + spacing;
            scroller.setMinHeight(totalHeight);
        } else {
            // With no thumbnails the minimum height is 0, so the content just fills the viewport.
            scroller.setMinHeight(totalHeight);
        }
    }
    
    /**
     * Adds a SelectionListener to the ThumbnailScroller.
     * 
     * @param listener a SelectionListener, not null.
     */
    public void addSelectionListener(SelectionListener listener) {
        listeners.add(SelectionListener.class, listener);
    }
    
    /**
     * Removes a SelectionListener from the ThumbnailScroller.
     * 
     * @param listener a SelectionListener, not null.
     */
    public void removeSelectionListener(SelectionListener listener) {
        listeners.remove(SelectionListener.class, listener);
    }
    
    /**
     * Fires a selection event to all registered SelectionListener objects.
     * 
     * @param e the selection event to be fired.
     * @param type the event type to be fired.
     */
    public void fireSelection(SelectionEvent e, int type) {
        // Typed listeners from addSelectionListener get the thumbnail's original event, as a
        // default selection for SWT.DefaultSelection. Untyped listeners added with addListener get
        // a fresh Event whose widget is this scroller and whose other fields are unset.
        SelectionListener[] listeners2 = listeners.getListeners(SelectionListener.class);
        Event eq = new Event();
        eq.widget = this;
        
        for (int i=0; i < listeners2.length; i++) {
            if (type == SWT.DefaultSelection) {
                listeners2[i].widgetDefaultSelected(e);
            } else {
                listeners2[i].widgetSelected(e);
            }
        }
        notifyListeners(type, eq);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        fireSelection(e, SWT.DefaultSelection);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // The event comes from a thumbnail this scroller listens to, so the widget is a Thumbnail.
        Thumbnail thumbnail = (Thumbnail)e.widget;
        if ((getStyle() & SWT.SINGLE) != 0) {
            deselectAll();
        }
        select(thumbnail);
        fireSelection(e, SWT.Selection);
    }
}
