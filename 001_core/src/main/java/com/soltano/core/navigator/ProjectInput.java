/*
 * The class wraps a project as viewer input and turns workspace resource changes into
 * ProjectInputEvents for its listeners. With a non-null project, the constructor subscribes to
 * PRE_DELETE and POST_BUILD notifications, and dispose unsubscribes. resourceChanged defers each
 * notification to the default display with asyncExec. There, only POST_BUILD deltas under the
 * project's path are walked by handleResourceDelta, which fires events through fireEvent.
 * Subclasses supply the elements through getElements.
 */
package com.soltano.core.navigator;

import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;

import java.util.List;

import javax.swing.event.EventListenerList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Display;

public abstract class ProjectInput implements IAdaptable, IResourceChangeListener {

    protected IProject project = null;
    /**
     * Listeners are registered under the IProjectInputListener class key, so getListeners returns
     * only that type.
     */
    protected EventListenerList listeners = new EventListenerList();

    /**
     * A null project registers no workspace listener, and dispose then has nothing to remove.
     */
    public ProjectInput(IProject project) {
        this.project = project;

        if (project != null) {
            hookListeners();
        }
    }

    public abstract List<Object> getElements() throws CoreException;

    public IProject getProject() {
        return project;
    }

    /**
     * This must be called when the input is replaced. Otherwise the workspace keeps notifying this
     * input after it is no longer shown.
     */
    public void dispose() {
        if (project != null) {
            unhookListeners();
        }
    }

    protected void hookListeners() {
        IWorkspace workspace = project.getWorkspace();
        // The two event types are OR-ed into one mask, so a single registration receives both.
        workspace.addResourceChangeListener(this, IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.POST_BUILD);
    }

    protected void unhookListeners() {
        IWorkspace workspace = project.getWorkspace();
        workspace.removeResourceChangeListener(this);
    }


    //
    //  IAdaptable Methods
    //
    public Object getAdapter(Class adapter) {
        // Returns this input for its own types only.
        return adapter.isInstance(this) ? this : null;
    }


    //
    //  Event Methods
    //
    public void addListener(IProjectInputListener listener) {
        listeners.add(IProjectInputListener.class, listener);
    }

    public void removeListener(IProjectInputListener listener) {
        listeners.remove(IProjectInputListener.class, listener);
    }

    public void fireEvent(Object element, boolean full) {
        // getListeners returns an array snapshot, so listeners added or removed inside
        // projectChanged do not change the current round. All listeners share one event object.
        IProjectInputListener[] list = listeners.getListeners(IProjectInputListener.class);

        ProjectInputEvent event = new ProjectInputEvent(this);
        event.element = element;
        event.full = full;

        for (int i = 0; i < list.length; i++) {
            list[i].projectChanged(event);
        }
    }


    //
    //  IResourceChangeListener Methods
    //
    public void resourceChanged(IResourceChangeEvent event) {
        // Workspace notifications can arrive off the UI thread. asyncExec runs the handling later
        // on the display thread, so listeners may touch widgets.
        Display d = Display.getDefault();
        Runnable run = new HandleResourceChangeJob(event);
        d.asyncExec(run);
    }


    private class HandleResourceChangeJob implements Runnable {

        private IResourceChangeEvent event = null;

        public HandleResourceChangeJob(IResourceChangeEvent event) {
            this.event = event;
        }

        public void run() {
            // PRE_DELETE notifications are received because of the registration mask but are
            // ignored here.
            if (event.getType() == IResourceChangeEvent.POST_BUILD) {
                // Only this project's part of the workspace delta is handled.
                IResourceDelta delta = event.getDelta().findMember(project.getFullPath());
                if (delta != null) {
                    handleResourceDelta(delta);
                }
            }
        }
    }


    /**
     * Fires one event per changed file, with full true for added or removed files and false
     * otherwise, so a build touching 3 files fires 3 events. Only CHANGED containers are walked; an
     * added or removed one fires one full event. A changed container with no affected children
     * fires one full event.
     */
    protected void handleResourceDelta(IResourceDelta delta) {
        IResource resource = delta.getResource();
        if (resource instanceof IFile) {
            // Each event passes a null element, so listeners cannot tell which file changed, only
            // whether the change was full.
            int kind = delta.getKind();
            if (kind == IResourceDelta.ADDED) {
                fireEvent(null, true);
            }
            else if (kind == IResourceDelta.REMOVED) {
                fireEvent(null, true);
            }
            else {
                fireEvent(null, false);
            }
        }
        else if (resource instanceof IContainer) {
            WorkbenchHelperEvent e = new WorkbenchHelperEvent(this);
            if (delta.getKind() != IResourceDelta.CHANGED) {
                fireEvent(null, true);
                return;
            }

            e.type = WorkbenchHelperEvent.TYPE_CHANGE;
            // The children are walked recursively. For example, a folder holding one changed and
            // one added file fires false and then true.
            IResourceDelta[] children = delta.getAffectedChildren();
            if (children.length != 0) {
                for (int i = 0; i < children.length; i++) {
                    handleResourceDelta(children[i]);
                }
            }
            else {
                fireEvent(null, true);
            }
        }
    }
}
