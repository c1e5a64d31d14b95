/*
 * Collects, from the current project's master document, each handler whose name equals the handle
 * in the given process's metadata, keyed by the event that is the handler's parent. run must be
 * called before getResult, which returns null until then, and each run replaces the map.
 */
package com.soltano.core.util.workbench.jobs;

import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Event;
import com.soltano.dom.uiml.Handler;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.rapid.RProcess;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * A job to find the event handlers implementing triggers with the given rule binding.
 * 
 */
public class FindCallersJob implements IRunnableWithProgress {

    private RProcess process;
    /**
     * One entry per event, so if two matching handlers share a parent event the one met later in
     * the descendant list wins.
     */
    private Map<Event, Handler> result;

    /**
     * Constructor
     * 
     * @param process the process for which we search callers
     */
    public FindCallersJob(RProcess process) {
        this.process = process;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor
     * )
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        UIMLDocument master = helper.getMasterDocument(helper.getCurrentProject());
        result = new HashMap<Event, Handler>();
        // Matching below is exact, case-sensitive string equality against this handle.
        String ruleName = process.getMetaData().getHandle();

        try {
            // The cast through the raw List lets the descendants be treated as handlers; the
            // unchecked warning it raises is suppressed on the method.
            List<Handler> handlers = (List<Handler>) (List) master.getUIML().getDescendants(Handler.class);
            for (Handler handler : handlers) {
                if (handler.getName().equals(ruleName)) {
                    // A matching handler whose parent is not an Event makes this cast throw
                    // ClassCastException.
                    Event event = (Event) handler.getParent();
                    result.put(event, handler);
                }
            }
        } catch (ModelException e) {
            // On a model error the stack trace is printed, the map keeps the entries added before
            // the failure and no exception reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns the result
     * 
     * @return the map of event (projection) and handler
     */
    public Map<Event, Handler> getResult() {
        return result;
    }

}
