package com.soltano.core.util.scenario;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.xscenario.Behavior;
import com.soltano.dom.xscenario.Task;
import com.soltano.dom.xscenario.Tasks;
import com.soltano.dom.xscenario.Trigger;
import com.soltano.dom.xscenario.XScenarioElementFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Note that only changes in the behavior section are important for a role model.
 * It is defined by the current order of the tasks and each task's visibility.
 * When a role is edited, a new role model is installed in the model with 
 * roles to directly add/hide tasks.
 * 
 * Editing can be broadly classified into two categories:
 * 
 * 1) Changing the order of tasks: This will right away reflect in the trigger
 *    sections since the order of the triggers depends solely on the order of the
 *    tasks.  
 * 
 * 2) Add/hide tasks without changing the order: In contrast to the 
 *    ScenarioModelWithRoles, tasks here will never be hidden. Instead tasks will 
 *    literally be removed from the model. The last visible task of each particular 
 *    task will then be reconnected with the first visible task of a next 
 *    (chronologically) task. If a task is to be made visible that was once hidden
 *    it can be added back to the model. Again this fact will change the sequence
 *    of tasks as well. In this case the new task is added after the next 
 *    (chronologically) visible task.
 *    If the task is a completely new task (to both roles and the scenario) it
 *    again is added after the next available task.
 */
public class RoleModel {
	
	/**
	 * Supplies the default role and the scenario's task list.
	 */
	private ScenarioModelWithRoles owner;
	
	/**
	 * References to all active listeners ultimately viewing the role model.
	 */
	private List<RoleModelListener> listeners = new LinkedList<RoleModelListener>();
	
	/**
	 * Note that this XScenario is based on the methodological scenario and only 
	 * the parts defining the behavior section.
	 */
	private Behavior behavior;
	
	/**
	 * List of all visible tasks for this role in creation order.
	 */
	private List<Task> tasks;
	
	/**
	 * @param owner an xScenario
	 */
	public RoleModel(ScenarioModelWithRoles owner, Behavior behavior) {
		this.owner = owner;
		this.behavior = behavior;
		// Task order comes from this behavior's triggers, not from DOM order.
		load();
	}
	
	/**
	 * Creates and initializes a new RoleModel based upon the current default role.
	 * @param name The name of the new role.
	 */
	public RoleModel(ScenarioModelWithRoles owner, String name) {
		// A new role starts as a copy of the default role's tasks, in order, with each task's id
		// used as its step. If there is no default role, it starts empty.
		this.owner = owner;
		tasks = new LinkedList<Task>();
		
		Tasks tasksSection = owner.getScenario().getTasks();
		try {
			behavior = XScenarioElementFactory.createBehavior(tasksSection);
			behavior.setName(name);
			
			RoleModel defaultRole = this.owner.getDefaultRole();
			if (defaultRole != null) {
				// add all tasks from the default role
				for (Task task : defaultRole.getTasks()) {
					insertTask(task.getId(), task);
				}
			}
		} catch (ModelException e) {
			SoltanoLogger.error(
					"com.soltano.core",
					"Error creating a new behavior section for an XScenario Document.",
					e);
		}
	}
	
	public String getName() {
		return behavior.getName();
	}
	
	/**
	 * Replaces the name of the role model
	 */
	public void setName(String name) {
		try {
			behavior.setName(name);
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core",
					"Error in the XScenario DOM", e);
		}
	}
	
	/**
	 * Returns all tasks for this role (in creation order)
	 */
	public List<Task> getTasks() {
		// Read-only view; changes go through hideTask, showTask and insertTask.
		return Collections.unmodifiableList(tasks);
	}
	
	/**
	 * Hides the given task for this role
	 */
	public void hideTask(Task task) {
		// A null or unknown task is ignored, which lets insertTask pass getTaskByStep's null
		// result.
		if (task == null || !tasks.contains(task)) {
			return;
		}
		try {
			// A task missing from the scenario's task list belongs to this role only and is
			// removed from the DOM. Shared tasks stay, and only their triggers change.
			if (!owner.getTasks().contains(task) && task.getParent() != null) {
				// remove from DOM, task has been added for this role only
				task.getParent().remove(task);
			}
			int index = tasks.indexOf(task);
			
			// DOM operation takes care of reconnecting source and 
			// target task if necessary
			Trigger sourceTrigger = task.getSourceTrigger(behavior);
			Trigger targetTrigger = task.getTargetTrigger(behavior);
			// With triggers A→T and T→B, T→B becomes A→B and A→T is removed. For a first task T,
			// only T→B is removed.
			if (targetTrigger != null) {
				// avoid calling task.getTask on null
				if (sourceTrigger != null) {
					sourceTrigger.setSourceTask(targetTrigger.getSourceTask());
				}
				// remove target Trigger, i.e.the trigger from the 
				// next visible task to
				// the scenario: The sourceTask will then become
				// its input, its targetTask 
				// should be available at its output
				behavior.remove(targetTrigger);
			} else {
				// remove source trigger only node is 
				// last in queue, i.e. if no targetTrigger is available
				behavior.remove(sourceTrigger);
			}
			tasks.remove(index);
			fireRoleModelChanged();
		} catch (ModelException e) {
			SoltanoLogger.error(
					"com.soltano.core", 
					"Error removing task in role.", 
					e);
		}
	}

	/**
	 * Shows a task for this role
	 */
	public void showTask(Task task) {
		// The task's id is used as its step, so any task already at that step is replaced.
		insertTask(task.getId(), task);
	}
	
	/**
	 * Restores the default for the given step
	 * @param step the step id for which default is restored to visible
	 */
	public void restoreDefault(String step) {
		try {
			Task defaultTask = owner.getDefaultRole().getTaskByStep(step);
			// Requires a default role.
			Task currentTask = getTaskByStep(step);
			
			// nothing to do if the default task is already shown
			if (defaultTask == currentTask) {
				return;
			}
			// hide current task
			if (currentTask != null) {
				hideTask(currentTask);
				// Unlike hideTask, this removes the replaced task from the DOM even when the
				// scenario shares it.
				if (currentTask.getParent() != null) {
					currentTask.getParent().remove(currentTask);
				}
			}
			
			// add default task, if the default role has one at this step
			if (defaultTask != null) {
				showTask(defaultTask);
			}
		} catch (ModelException e) {
			SoltanoLogger.error(
					"com.soltano.core", 
					"Error restoring a default task.", 
					e);
		}
	}
	
	/**
	 * Returns the task for the given step
	 * @param step
	 */
	public Task getTaskByStep(String step) {
		// The first task whose step matches wins; null if none.
		for (Task task : tasks) {
			if (TaskUtil.getTaskStep(task).equals(step)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Places the task after its nearest visible predecessor in the default order. Example: default
	 * A,B,C,D and role A,D. Inserting step C skips hidden B, finds A, retargets A→D to A→C and
	 * adds C→D, giving A,C,D.
	 */
	public void insertTask(String step, Task task) {
		try {
			// remove the task for the given step if existing
			hideTask(getTaskByStep(step));
			
			// assign the given step to the task
			TaskUtil.setTaskStep(task, step);
			
			// bookkeeping and findout the default task & sub steps
			RoleModel defaultRole = owner.getDefaultRole();
			Task defaultTask = defaultRole.getTaskByStep(step);
			List<Task> defaultTasks = defaultRole.getTasks();
			
			// -1 means the step is absent from the default role, so the task goes after this
			// role's last task. Index 0 leaves leftTask null, so it goes first.
			int defaultIndex = defaultTasks.indexOf(defaultTask);
			
			Task leftTask = null;
			Task rightTask = null;
			
			// check for sub steps from default tasks
			Task lastLeft = null;
			
			// handle original task that has default order
			if (defaultIndex > 0) {
				lastLeft = defaultTasks.get(defaultIndex - 1);
			} else if (defaultIndex == -1) {
				// task to restore is completely new in the DOM
				int last = tasks.size() - 1;
				leftTask = last < 0 ? null : tasks.get(last);
			}
			
			// search for previous left and right ones that have not been 
			// removed to handle cascaded removals
			while (leftTask == null && lastLeft != null) {
				// Default tasks are looked up by id as step, matching how the constructor copies
				// them.
				leftTask = getTaskByStep(lastLeft.getId());
				
				int currentIndex = defaultTasks.indexOf(lastLeft) - 1;
				// Reaching the front of the default list leaves leftTask null, so the task is
				// inserted first.
				if (currentIndex < 0) {
					break;
				}
				lastLeft = defaultTasks.get(currentIndex);
			}

			// search for next visible task
			if (leftTask == null) {
				if (tasks.isEmpty()) {
					rightTask = null;
				} else {
					rightTask = tasks.get(0);
				}
			} else {
				if (tasks.isEmpty()) {
					rightTask = null;
				} else {
					rightTask = getNext(leftTask);
					// DOM operations
					Trigger sourceTrigger = leftTask.getSourceTrigger(behavior);
					// no old trigger or no next visible task --> new trigger
					if (sourceTrigger == null && rightTask == null) {
						sourceTrigger = XScenarioElementFactory
								.createTrigger(behavior);
						sourceTrigger.setSourceTask(leftTask.getId());
					}
					if (sourceTrigger != null) {
						sourceTrigger.setTargetTask(task.getId());
					}
				}
			}
			// The new task gets its own trigger to the former successor.
			if (rightTask != null) { // insert in the middle DOM-wise
				Trigger targetTrigger = XScenarioElementFactory
						.createTrigger(behavior);
				targetTrigger.setSourceTask(task.getId());
				targetTrigger.setTargetTask(rightTask.getId());
			}

			// indexOf(null) is -1, so a null leftTask inserts at index 0.
			int index = tasks.indexOf(leftTask);
			tasks.add(index + 1, task);
			fireRoleModelChanged();
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "Error adding a new task to a role", e);
		}
	}
	
	/**
	 * Inserts a task into the model at the given absolute index.  Note that this is not relative to what is visible.  
	 * 
	 * @param index  The index to add the node at.
	 * @param task The task to add to the xScenario.
	 */
	void insertTaskAbsolute(int index, Task task)
	{
		// -1 means append at the end
		if (index == -1) {
			index = tasks.size();
		}
		
		// index must lie in 0..tasks.size(); -1 appends. Unlike insertTask, no listeners are
		// notified.
		try {
			Task myLeftNode = null;
			Task myRightNode = null;

			if (index != 0) {
				myLeftNode = tasks.get(index - 1);
			}

			if (index != tasks.size()) {
				myRightNode = tasks.get(index);
			}

			if (myLeftNode != null) {
				Trigger sourceTrigger = myLeftNode.getSourceTrigger(behavior);

				// An existing left→right trigger is retargeted to the new task. One is created
				// only when the left node was last.
				if (sourceTrigger == null) {
					sourceTrigger = XScenarioElementFactory.createTrigger(behavior);
					sourceTrigger.setSourceTask(myLeftNode.getId());
				}
				sourceTrigger.setTargetTask(task.getId());
			}

			if (myRightNode != null) {
				Trigger targetTrigger = XScenarioElementFactory.createTrigger(behavior);
				targetTrigger.setSourceTask(task.getId());
				targetTrigger.setTargetTask(myRightNode.getId());
			}

			tasks.add(index, task);
		} catch (ModelException e) {
			SoltanoLogger.error(
					"com.soltano.core",
					"Error inserting new task into default.", e);
		}
	}
	
	private void fireRoleModelChanged() {
		// Listeners must not add or remove listeners during roleModelChanged, or the LinkedList
		// iterator throws ConcurrentModificationException.
		for (RoleModelListener listener : listeners) {
			listener.roleModelChanged();
		}
	}
	
	/**
	 * Adds a role model listener.
	 */
	public void addRoleModelListener(RoleModelListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes a role model listener.
	 */
	public void removeRoleModelListener(RoleModelListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Loads the default condition with proper order
	 */
	private void load() {
		// Walks triggers both ways from the scenario's first task that this role's triggers join.
		// Example: tasks [B,A,C] with A→B and B→C load as [A,B,C].
		List<Task> my_default = owner.getScenario().getTasks().
			getTasks();
		tasks = new LinkedList<Task>();
		
		if (my_default.isEmpty()) {
			return;
		}
		
		// create to be able to append past and subsequent nodes
		Task startNode = my_default.get(0);
		for (Task task : my_default) {
			if (task.getSourceTrigger(behavior) != null || task.getTargetTrigger(behavior) != null) {
				startNode = task;
				break;
			}
		}
		if (startNode != null) {
			tasks.add(startNode);
		}
		
		Task tempInNode = getPrevious(startNode);
		Task tempOutNode = getNext(startNode);
		
		// append to the left
		while (tempInNode != null) {
			tasks.add(0, tempInNode);
			tempInNode = getPrevious(tempInNode);
		}
		
		// append to the right
		while (tempOutNode != null) {
			tasks.add(tasks.size(), tempOutNode);
			tempOutNode = getNext(tempOutNode);
		}
	}
	
	/**
	 * Returns the previous task across source 
	 * trigger in old order within the default condition
	 * @return the previous task or null if no previous task exists
	 */
	private Task getPrevious(Task task) {
		Trigger trigger = task.getTargetTrigger(behavior);
		if (trigger == null) {
			return null;
		} else {
			// The parent must be a Tasks element; the neighbour is found by the trigger's task id.
			return ((Tasks) task.getParent()).getTask(trigger.getSourceTask());
		}
	}
	
	/**
	 * Returns the next task across the target trigger in old order within 
	 * the default condition
	 * @return the next task or null if no next task exists
	 */
	private Task getNext(Task task) {
		Trigger trigger = task.getSourceTrigger(behavior);;
		if (trigger == null) {
			return null;
		} else {
			return ((Tasks) task.getParent()).getTask(trigger.getTargetTask());
		}
	}
	
}
