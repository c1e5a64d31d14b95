/*
 * Derives scenario connections between UI parts from the task flow and caches them as edges of
 * type Scenario. Each task's parts become sources, and its trigger is followed task by task until
 * a task whose element has parts is reached; those parts become targets. The document, the task
 * set, their behavior and each linked part report changes through the listener callbacks, and most
 * callbacks only set the dirty flag. The edge list is rebuilt by load the next time a connection
 * query finds the flag set. One shared instance is handed out by getInstance.
 */
package com.soltano.core.util.magenta;

import com.soltano.core.util.scenario.TaskUtil;
import com.soltano.dom.event.AddEvent;
import com.soltano.dom.event.AddListener;
import com.soltano.dom.event.AttributeChangeEvent;
import com.soltano.dom.event.AttributeChangeListener;
import com.soltano.dom.muiml.Model;
import com.soltano.dom.muiml.Node;
import com.soltano.dom.muiml.event.ModelChangeEvent;
import com.soltano.dom.muiml.event.ModelChangeListener;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;
import com.soltano.dom.xscenario.Behavior;
import com.soltano.dom.xscenario.Task;
import com.soltano.dom.xscenario.Tasks;
import com.soltano.dom.xscenario.Trigger;

import java.util.List;
import java.util.Vector;

public class BlueLineModel implements ModelChangeListener, AddListener,
		AttributeChangeListener {

	protected UIMLDocument document;
	protected Tasks tasks;
	protected List<MagentaEdgeModel> connections;
	/**
	 * Starts true so the first connection query builds the list.
	 */
	protected boolean dirty = true;
	private static BlueLineModel instance = null;

	public static BlueLineModel getInstance() {
		if (instance == null)
			instance = new BlueLineModel();
		return instance;
	}

	protected BlueLineModel() {
	}

	/**
	 * Clears the flag and replaces the list before any check, so with no document or no tasks the
	 * result is an empty list, not a stale one.
	 */
	public void load() {
		dirty = false;
		connections = new Vector<MagentaEdgeModel>();
		if (document == null || tasks == null)
			return;

		List<Task> tTasks = (List<Task>) (List) tasks.getTasks();

		for (Task task : tTasks) {
			List<Part> srcParts = getAssociatedPart(task, document);
			if (srcParts.isEmpty())
				continue;

			// Only the first behavior's triggers are consulted.
			Trigger trigger = task.getSourceTrigger(tasks.getBehavior(0));
			Task target = null;
			if (trigger != null)
				target = tasks.getTask(trigger.getTargetTask());
			// A null target gives an empty list, so the chain walk below is skipped.
			List<Part> targetParts = getAssociatedPart(target, document);

			// follow the trigger chain until a task with associated parts is found
			while (target != null && targetParts.isEmpty()) {
				// Example: task A triggers B, whose element has no parts, and B triggers C, which
				// has parts; the edges then run from A's parts to C's parts. If a task without a
				// trigger is reached first, target becomes null and no edges are made for A.
				trigger = target.getSourceTrigger(tasks.getBehavior(0));
				if (trigger != null)
					target = tasks.getTask(trigger.getTargetTask());
				else
					target = null;
				targetParts = getAssociatedPart(target, document);
			}
			// Makes one edge for each source and target pair, so 2 source parts and 3 target parts
			// give 6 edges; with no targets, the sources still get the listener.
			for (Part src : srcParts) {
				src.addListener(this, false);
				for (Part tar : targetParts) {
					tar.addListener(this, false);
					MagentaEdgeModel lmodel = new MagentaEdgeModel();
					lmodel.setSource(src);
					lmodel.setTarget(tar);
					lmodel.setType(MagentaEdgeModel.Type.Scenario);
					connections.add(lmodel);
				}
			}
		}
	}

	/**
	 * Looks up the element whose id TaskUtil derives from the task and returns its parts; a null
	 * task or an id with no element gives a new empty list.
	 */
	protected List<Part> getAssociatedPart(Task task, UIMLDocument document) {
		if (task == null)
			return new Vector<Part>();
		Node node = (Node) document.getElement(TaskUtil.getUIMLElementId(task));
		if (node == null)
			return new Vector<Part>();
		return node.getParts();
	}

	public UIMLDocument getDocument() {
		return document;
	}

	/**
	 * Moves the blueprint listener from the old document's models to the new ones; any exception
	 * while walking the models is ignored, so only the models reached before it get the change.
	 */
	public void setDocument(UIMLDocument document) {
		if (this.document == document)
			return;
		if (this.document != null) {
			try {
				List<Model> models = this.document.getUIML().getModels();
				for (Model model : models) {
					model.removeBlueprintChangeListener(this);
				}
			} catch (Exception e) {
			}
		}
		this.document = document;
		dirty = true;
		if (document != null) {
			try {
				List<Model> models = document.getUIML().getModels();
				for (Model model : models) {
					model.addBlueprintChangeListener(this);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Class color and class membership events leave the cached edges as they are.
	 */
	@Override
	public void classColorChanged(ModelChangeEvent event) {
	}

	@Override
	public void edgeAdded(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void edgeRemoved(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeAdded(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeAddedToClass(ModelChangeEvent event) {
	}

	@Override
	public void nodeRemoved(ModelChangeEvent event) {
		dirty = true;
	}

	@Override
	public void nodeRemovedFromClass(ModelChangeEvent event) {
	}

	@Override
	public void attributeChangeOccurred(AttributeChangeEvent event) {
		dirty = true;
	}

	/**
	 * Rebuilds only when a change was reported since the last load.
	 */
	private void reload() {
		if (dirty)
			load();
	}

	/**
	 * Matches by identity, not equals, and returns a new list on each call.
	 */
	public List<MagentaEdgeModel> getSourceConnections(Part part) {
		reload();
		List<MagentaEdgeModel> list = new Vector<MagentaEdgeModel>();
		for (MagentaEdgeModel mOutput : connections) {
			if (mOutput.getSource() == part)
				list.add(mOutput);
		}
		return list;
	}

	public List<MagentaEdgeModel> getTargetConnections(Part part) {
		reload();
		List<MagentaEdgeModel> list = new Vector<MagentaEdgeModel>();
		for (MagentaEdgeModel mInput : connections) {
			if (mInput.getTarget() == part)
				list.add(mInput);
		}
		return list;
	}

	public Tasks getTasks() {
		return tasks;
	}

	/**
	 * Marks the cache dirty and moves listener registration to the new task set and its first
	 * behavior; a null value along the way stops that step silently.
	 */
	public void setTasks(Tasks tasks) {
		if (this.tasks == tasks)
			return;
		dirty = true;
		try {
			Behavior behavior = tasks.getBehavior(0);
			try {
				behavior.removeListener(this);
			} catch (NullPointerException e) {
			}
			this.tasks.removeListener(this);
		} catch (NullPointerException e) {
		}
		this.tasks = tasks;
		try {
			Behavior behavior = tasks.getBehavior(0);
			try {
				behavior.addListener(this, false);
			} catch (NullPointerException e) {
			}
			this.tasks.addListener(this, false);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Any addition reported by the tasks, behavior or parts forces a rebuild.
	 */
	@Override
	public void addOccurred(AddEvent event) {
		dirty = true;
	}
}
