package com.soltano.core.ui.thumbnail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * <b>File</b>:    ThumbnailScrollerViewer.java<br>
 * <b>Module</b>:  core.ui.thumbnail<br>
 * <p>
 * The ThumbnailScrollerViewer is a JFace implementation class for
 * viewing the content of a content provider via a ThumbnailScroller.
 * It is much like the TableViewer class, but utilizes a ThumbnailScroller
 * for viewing instead of a table.  The viewer is somewhat limited in
 * content-management operations, so only advanced users should consider
 * direct usage.
 * <p>
 * @see     org.eclipse.jface.viewers.StructuredViewer
 */
public abstract class ThumbnailScrollerViewer extends StructuredViewer {
    protected ThumbnailScroller scroller = null;
    protected ThumbnailMenuBuilder menuBuilder = null;

    /**
     * Creates a new instance of ThumbnailScrollerViewer.
     * 
     * @param scroller a ThumbnailScroller, not null.
     */
    public ThumbnailScrollerViewer(ThumbnailScroller scroller) {
        this.scroller = scroller;
        // getControl returns this field, so it is assigned before hookControl.
        hookControl(scroller);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#doFindInputItem(java.lang.Object)
     */
    protected Widget doFindInputItem(Object element) {
        return doFindItem(element);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#doFindItem(java.lang.Object)
     */
    protected Widget doFindItem(Object element) {
        // The first thumbnail whose model equals the element wins. Thumbnails without a model are
        // skipped, and null is returned when none matches.
        IThumbnail[] items = scroller.getItems();
        IThumbnail item = null;
        
        for (int i = 0; i < items.length; i++) {
            IThumbnail data = items[i];
            Object data2 = data.getModel();
            
            if (data2 != null && data2.equals(element)) {
                item = data;
                break;
            }
        }
        return (Widget) item;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#doUpdateItem(org.eclipse.swt.widgets.Widget, java.lang.Object, boolean)
     */
    protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
        // A live thumbnail gets its label rebuilt through buildLabel; only changed text or a
        // changed image is written back.
        if (widget instanceof IThumbnail && !widget.isDisposed()) {
            IThumbnail thumbnail = (IThumbnail) widget;
            String text = thumbnail.getLabel();
            Image image = thumbnail.getImage();
            ViewerLabel label = new ViewerLabel(text, image);
            
            buildLabel(label, element);
            
            if (label.hasNewText()) {
                thumbnail.setLabel(label.getText());
            }
            
            if (label.hasNewImage()) {
                thumbnail.setImage(label.getImage());
            }
        } else {
            // Otherwise the element has no thumbnail. The root either rebuilds everything
            // (fullMap) or updates its children, and any other non-null element gets a new
            // thumbnail.
            Object root = getRoot();
           
            if (element != null && element.equals(root)) {
                Object[] children = getRawChildren(root);
                
                if (fullMap) {
                    createAll();
                } else {
                    update(children, null);
                }
            } else if (element != null) {
                createItem(element, true);
            }
        }
    }
    
    /**
     * Creates all items/objects in the viewer's scroller object and
     * syncs them up with the content provider.
     */
    protected synchronized void createAll() {
        // All existing thumbnails are disposed first, so the root is recreated in sorted order.
        // The redraw happens once at the end rather than per item.
        scroller.destroyAll();
        Object[] objects = getSortedChildren(getRoot());
        
        for (int i=0; i < objects.length; i++) {
            createItem(objects[i], false);
        }
        scroller.doRedraw();
    }

    /**
     * Creates an item from JFace data with an associated model object.
     * 
     * @param element the object to create a part of the scroller and viewer.
     * @param doRedraw true to redraw the item after creation.
     */
    protected void createItem(Object element, boolean doRedraw) {
        // The content provider must implement IThumbnailContentProvider; a null class from it
        // falls back to Thumbnail.
        IThumbnailContentProvider provider = (IThumbnailContentProvider) getContentProvider();
        Class clazz = provider.getThumbnailClass(element);
        
        if (clazz == null) {
            clazz = Thumbnail.class;
        }
        
        if (scroller != null && !scroller.isDisposed()) {
            Widget widget = (Widget) scroller.createItem(element, clazz, doRedraw);
            // Each new thumbnail gets its own menu from the current builder, then its label is
            // filled through doUpdateItem.
            addMenu((Control) widget);
            doUpdateItem(widget, element, true);
        }
    }
    
    /**
     * Adds a context-sensitive menu to the scroller (or thumbnail) Control.
     * 
     * @param control the Control to add the menu to.
     */
    protected void addMenu(Control control) {
        if (menuBuilder != null) {
            menuBuilder.buildMenu(control);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#inputChanged(java.lang.Object, java.lang.Object)
     */
    protected void inputChanged(Object input, Object oldInput) {
        Control control = getControl();
        
        if (!control.isDisposed()) {
            try {
                // Redraw is suspended so refresh does not repaint per thumbnail; finally restores
                // it even if refresh throws.
                control.setRedraw(false);
                refresh();
            } finally {
                control.setRedraw(true);
            }
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#getSelectionFromWidget()
     */
    protected List getSelectionFromWidget() {
        // The selection holds the thumbnail widgets, not their model objects.
        List list = new ArrayList();
        IThumbnail[] items = scroller.getSelection();
        for (int i=0; i < items.length; i++) {
            list.add(items[i]);
        }
        return list;
    }
    
    /**
     * Internally refreshes an item in the viewer.
     * 
     * @param element an element in the viewer's data structure.
     */
    protected void internalRefresh(Object element) {
        internalRefresh(element, true);
    }

    /**
     * Internally refreshes an item in the viewer.
     * 
     * @param element an element in the viewer's data structure.
     * @param doRedraw true to recreate all thumbnails when the element
     * is the viewer's root.
     */
    protected void internalRefresh(Object element, boolean doRedraw) {
        // When the element has no thumbnail, doUpdateItem creates one or, for the root, rebuilds
        // or updates.
        Widget widget = doFindItem(element);
        doUpdateItem(widget, element, doRedraw);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#reveal(java.lang.Object)
     */
    public void reveal(Object element) {
        Widget widget = doFindItem(element);
        
        if (widget instanceof IThumbnail) {
            scroller.showItem((IThumbnail) widget);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#setSelectionToWidget(java.util.List, boolean)
     */
    protected void setSelectionToWidget(List list, boolean reveal) {
        List internalList = new ArrayList();
        
        for (int i=0; i < list.size(); i++) {
            Object item = list.get(i);
            // A selection read from the widget holds thumbnails, found again by their models.
            Widget widget = doFindItem(item instanceof IThumbnail ? ((IThumbnail) item).getModel() : item);
            
            if (widget instanceof IThumbnail) {
                internalList.add(widget);
                if (reveal) {
                    scroller.showItem((IThumbnail) widget);
                }
            }
        }
        
        // Elements without a thumbnail are dropped from the selection.
        IThumbnail[] items = (IThumbnail[]) internalList.toArray(new IThumbnail[0]);
        scroller.setSelection(items);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#updateSelection(org.eclipse.jface.viewers.ISelection)
     */
    protected void updateSelection(ISelection selection) {
        super.updateSelection(selection);
        
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structured = (IStructuredSelection) selection;
            Object object = structured.getFirstElement();
            
            if (object instanceof IThumbnail) {
                // Widget selections hold thumbnails, so the model is used to find and reveal the
                // matching item.
                reveal(((IThumbnail)object).getModel());
            }
        }
    }

    /**
     * Sets the selection.
     * 
     * @param object an Object to select.
     * @param reveal true to reveal (scroll to) the selected object
     * after selection has occurred.
     */
    public void setSelection(Object object, boolean reveal) {
        List list = new ArrayList();
        list.add(object);
        setSelection(list, reveal);
    }

    /**
     * Sets the selection.
     * 
     * @param list a list containing objects to select.
     * @param reveal true to reveal (scroll to) the selected object
     * after selection has occurred.
     */
    public void setSelection(List<Object> list, boolean reveal) {
        setSelection(new StructuredSelection(list), reveal);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.StructuredViewer#getControl()
     */
    public Control getControl() {
        return scroller;
    }
    
    /**
     * Returns all Thumbnail items in the ThumbnailScroller
     * content composite.  The items are returned in the order
     * in which they were added to the scroller.
     * 
     * @return a list of IThumbnail objects (possibly zero length).
     */
    public List<IThumbnail> getItems() {
        // A new list on each call; changing it does not affect the scroller.
        ArrayList list = new ArrayList();
        Collections.addAll(list, scroller.getItems());
        return list;
    }
    
    /**
     * Returns the menu builder object used by this viewer.
     */
    public ThumbnailMenuBuilder getMenuBuilder() {
        return menuBuilder;
    }

    /**
     * Sets the menu builder object for this viewer, replacing any
     * previously set menu builder.
     * 
     * @param menuBuilder a ThumbnailMenuBuilder, not null.
     */
    public void setMenuBuilder(ThumbnailMenuBuilder menuBuilder) {
        // The old builder stops receiving selection changes. Menus it already built stay on
        // existing thumbnails; only thumbnails created afterwards get menus from the new builder.
        if (this.menuBuilder != null) {
            removeSelectionChangedListener(this.menuBuilder);
        }
        this.menuBuilder = menuBuilder;
        addSelectionChangedListener(this.menuBuilder);
    }
}
