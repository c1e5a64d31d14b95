/*
 * Wraps one scenario's tasks element as an ordered task list per role, with one RoleModel per
 * behavior. The role named "default" (case-insensitive) is the reference order. Task lists,
 * indices and the step assignment for new tasks come from it, and other roles hide, restore or
 * insert tasks relative to it. Task edits run inside a document batch. Role changes notify model
 * listeners, and active-role changes notify their own listeners.
 */
package com.soltano.core.util.scenario;

import com.soltano.core.util.SoltanoLogger;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.xscenario.Behavior;
import com.soltano.dom.xscenario.Param;
import com.soltano.dom.xscenario.Scenario;
import com.soltano.dom.xscenario.Task;
import com.soltano.dom.xscenario.Tasks;
import com.soltano.dom.xscenario.Trait;
import com.soltano.dom.xscenario.XScenario;
import com.soltano.dom.xscenario.XScenarioDocument;
import com.soltano.dom.xscenario.XScenarioElementFactory;
import com.soltano.dom.xscenario.exception.XScenarioException;

import java.util.LinkedList;
import java.util.List;

public class ScenarioModelWithRoles {

	public static final String DEFAULT = "default";

	private List<ScenarioModelListener> listeners = new LinkedList<ScenarioModelListener>();

	private List<ActiveRoleModelListener> activeRoleModelListeners = new LinkedList<ActiveRoleModelListener>();

	private Tasks tasks;

	private List<RoleModel> roles = new LinkedList<RoleModel>();
	private RoleModel activeRole;
	private XScenarioDocument document;

	/**
	 * Uses the scenario's existing elements as they are; unlike the document constructor, it does
	 * not create a missing default behavior.
	 */
	public ScenarioModelWithRoles(final Scenario scenario) {
		this.document = scenario.getDocument();
		this.tasks = scenario.getTasks();

		List<Behavior> behaviors = (List<Behavior>) (List) tasks.getBehaviors();
		for (Behavior behavior : behaviors) {
			RoleModel roleModel = new RoleModel(this, behavior);
			roles.add(roleModel);
		}
	}

	ScenarioModelWithRoles(final XScenarioDocument scenario) {
		this.document = scenario;
		loadModel(scenario);
	}

	public List<RoleModel> getRoles() {
		return roles;
	}

	/**
	 * For a task in the default list, every role hides its task at the same step, and the task
	 * then leaves the tasks element. Otherwise only roles whose task at that step is this one
	 * restore the default there. The batch is committed even when an exception escapes.
	 */
	public void delete(final Task task) throws ModelException {
		try {
			document.beginBatch();
			boolean containsTask = getTasks().contains(task);
			String s = TaskUtil.getTaskStep(task);
			for (RoleModel role : roles) {
				if (containsTask) {
					role.hideTask(role.getTaskByStep(s));
				} else {
					if (role.getTaskByStep(s).equals(task)) {
						role.restoreDefault(TaskUtil.getTaskStep(task));
					}
				}
			}

			if (containsTask) {
				tasks.remove(task);
			}

		} finally {
			document.commitBatch();
		}

	}

	/**
	 * Builds a task with a "name" trait holding the string "New Step". It then detaches the task
	 * and re-adds it through addTask, so it gets a step and joins every role. On a ModelException
	 * the error is logged and the partly built task, or null, is returned.
	 */
	public Task createTask() {
		Task task = null;
		try {
			tasks.getDocument().beginBatch();
			task = XScenarioElementFactory.createTask(tasks);
			Trait trait = XScenarioElementFactory.createTrait(task);
			Param param = XScenarioElementFactory.createParam(trait);

			trait.setName("name");
			param.setType("string");
			param.setTextValue("New Step");

			tasks.remove(task);
			addTask(task, -1);
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "failed to create task", e);
		} finally {
			tasks.getDocument().commitBatch();
		}
		return task;
	}

	/**
	 * Each task's step is set to its own id; the default role receives it at the given index and
	 * the other roles receive it by that id.
	 */
	public void addTask(final Task task, final int index) throws ModelException {
		XScenarioDocument document = getDocument();
		try {
			document.beginBatch();

			tasks.add(task);
			TaskUtil.setTaskStep(task, task.getId());

			RoleModel defaultRole = getDefaultRole();
			defaultRole.insertTaskAbsolute(index, task);
			for (RoleModel role : roles) {
				if (!DEFAULT.equalsIgnoreCase(role.getName())) {
					role.insertTask(task.getId(), task);
				}
			}
		} finally {
			document.commitBatch();
		}
	}

	/**
	 * Role names are unique ignoring case, so a duplicate request does nothing. A new role becomes
	 * the active role before model listeners are told.
	 */
	public void createRole(final String roleName) {
		if (getRole(roleName) != null) {
			return;
		}

		RoleModel roleModel = new RoleModel(this, roleName);
		roles.add(roleModel);
		setActiveRole(roleModel);
		fireScenarioModelChanged();
	}

	/**
	 * Only tasks that the role has and the default list lacks are deleted, which makes each one
	 * restore the default at its step. Then the behavior with the role's name is removed and the
	 * default role becomes active.
	 */
	public void deleteRole(final RoleModel model) throws ModelException {
		List<Task> tasksRelatedToRole = new LinkedList<Task>(model.getTasks());

		List<Task> roleTasks = model.getTasks();
		List<Task> defaultRoleTasks = getTasks();

		for (Task task : roleTasks) {
			if (defaultRoleTasks.contains(task)) {
				tasksRelatedToRole.remove(task);
			}
		}

		for (Task task : tasksRelatedToRole) {
			delete(task);
		}

		Behavior behavior = getBehavior(model.getName());
		if (behavior != null) {
			tasks.removeBehavior(behavior);
		}
		roles.remove(model);

		fireScenarioModelChanged();
		setActiveRole(getDefaultRole());
	}

	public List<Task> getTasks() {
		RoleModel defaultRole = getDefaultRole();
		return defaultRole.getTasks();
	}

	/**
	 * Position in the default list wins. Otherwise it is the position within the first role, in
	 * list order, that holds the task, or -1.
	 */
	public int indexOfTask(final Task task) {
		RoleModel defaultRole = getDefaultRole();
		List<Task> defaultTasks = defaultRole.getTasks();
		int index = defaultTasks.indexOf(task);
		if (index != -1) {
			return index;
		}

		for (RoleModel role : roles) {
			index = role.getTasks().indexOf(task);
			if (index != -1) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Re-adding resets the task's step to its id, so a moved task loses any step it shared.
	 */
	public void moveTask(final Task taskToMove, final int newTaskIndex) throws ModelException {
		delete(taskToMove);
		addTask(taskToMove, newTaskIndex);
	}

	public RoleModel getRole(final String roleName) {
		for (RoleModel role : roles) {
			if (role.getName().equalsIgnoreCase(roleName)) {
				return role;
			}
		}
		return null;
	}

	/**
	 * With no role named "default" and exactly one role, that role is renamed: a lone role "main"
	 * becomes "default". With two or more unnamed roles, null is returned.
	 */
	public RoleModel getDefaultRole() {
		RoleModel defaultRole = getRole(DEFAULT);

		if (defaultRole == null && getRoles().size() == 1) {
			defaultRole = getRoles().get(0);
			defaultRole.setName(DEFAULT);
		}

		return defaultRole;
	}

	public RoleModel getActiveRole() {
		if (activeRole == null) {
			activeRole = getDefaultRole();
		}
		return activeRole;
	}

	public void setActiveRole(RoleModel activeRole) {
		if (this.activeRole == activeRole) {
			return;
		}

		this.activeRole = activeRole;
		fireActiveRoleModelChanged(this.activeRole);
	}

	private void fireActiveRoleModelChanged(RoleModel role) {
		for (ActiveRoleModelListener listener : activeRoleModelListeners) {
			listener.activeRoleChanged(role);
		}
	}

	public void addActiveRoleModelListener(final ActiveRoleModelListener listener) {
		activeRoleModelListeners.add(listener);
	}

	public void removeActiveModelRoleListener(final ActiveRoleModelListener listener) {
		activeRoleModelListeners.remove(listener);
	}

	/**
	 * Notifies a copy of the list, so listeners may register or unregister while being called.
	 */
	public void fireScenarioModelChanged() {
		LinkedList<ScenarioModelListener> list = new LinkedList<ScenarioModelListener>(listeners);
		for (ScenarioModelListener listener : list) {
			listener.scenarioModelChanged();
		}
	}

	public void addScenarioModelListener(final ScenarioModelListener listener) {
		listeners.add(listener);
	}

	public void removeScenarioModelListener(final ScenarioModelListener listener) {
		listeners.remove(listener);
	}

	public Scenario getScenario() {
		return (Scenario) tasks.getParent();
	}

	public XScenarioDocument getDocument() {
		return document;
	}

	/**
	 * Each level is created under the one before it only when missing: XScenario, active Scenario,
	 * Tasks, and a behavior named "default" when index 0 is empty. Errors are logged and the next
	 * step still runs on the possibly null result. Roles already present by RoleModel equality are
	 * skipped, so repeat calls do not duplicate them.
	 */
	protected void loadModel(final XScenarioDocument scenario) {
		this.document = scenario;
		XScenario xscenario = null;

		try {
			xscenario = scenario.getXScenario();
		} catch (XScenarioException e) {
			e.printStackTrace();
		}

		try {
			if (xscenario == null) {
				xscenario = XScenarioElementFactory.createXScenario(scenario);
			}
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "Error creating XScenario.", e);
		}

		Scenario scenarioEl = xscenario.getActiveScenario();
		try {
			if (scenarioEl == null) {
				scenarioEl = XScenarioElementFactory.createScenario(xscenario);
			}
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "Error creating XScenario element.", e);
		}

		tasks = scenarioEl.getTasks();
		try {
			if (tasks == null) {
				tasks = XScenarioElementFactory.createTasks(scenarioEl);
			}
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "Error creating XScenario element.", e);
		}

		Behavior defaultBehavior = tasks.getBehavior(0);
		try {
			if (defaultBehavior == null) {
				defaultBehavior = XScenarioElementFactory.createBehavior(tasks);
				defaultBehavior.setName(DEFAULT);
			}
		} catch (ModelException e) {
			SoltanoLogger.error("com.soltano.core", "Error creating XScenario element.", e);
		}
		List<Behavior> behaviors = (List<Behavior>) (List) tasks.getBehaviors();

		for (Behavior behavior : behaviors) {
			RoleModel roleModel = new RoleModel(this, behavior);
			if (!roles.contains(roleModel)) {
				roles.add(roleModel);
			}

		}
	}

	private Behavior getBehavior(final String name) {
		List<Behavior> behaviors = (List<Behavior>) (List) tasks.getBehaviors();
		for (Behavior behavior : behaviors) {
			if (name.equalsIgnoreCase(behavior.getName())) {
				return behavior;
			}
		}
		return null;
	}
}
