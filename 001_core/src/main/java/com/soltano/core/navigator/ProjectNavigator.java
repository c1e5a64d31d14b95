package com.soltano.core.navigator;

import com.soltano.core.editor.UIMLEditorInput;
import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.core.ui.thumbnail.ThumbnailMenuBuilder;
import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;
import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.IWorkbenchHelperListener;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.collapsiblebuttons.CollapsibleButtons;
import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.collapsiblebuttons.IButtonListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IPerspectiveListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * Provide a project navigator view that displays project entries as a series of
 * thumbnails.
 * <p>
 * This navigator allows a user select a project from a pull-down menu, open
 * project entries, and perform various operations.
 * </p>
 */
public class ProjectNavigator extends ViewPart implements IThumbnailNavigator,
		IProjectNavigator, IWorkbenchHelperListener, IOpenListener,
		ISelectionChangedListener, IPropertyChangeListener {
	/** Unique ID of this view. */
	public static final String ID = "com.soltano.core.navigator.ProjectNavigator";

	/** For loading the view extension point. */
	private static final String XP_PROJECT_NAVIGATOR = "com.soltano.core.ProjectNavigator";
	private static final String ATT_NAVIGATOR = "navigator";
	private static final String NAME = "name";
	private List navigators = new LinkedList();

	/** Group title constants. */
	public static final String TITLE_PROJECT_GROUP = "Project";
	public static final String TITLE_THUMBNAIL_GROUP = "Thumbnails";
	public static final String TITLE_INFORMATION_GROUP = "Information";

	/** Button text for new project in the information group. */
	public static final String TEXT_NEW_PROJECT_BUTTON = "Create a New Project";
	public static final String UIML_PROJECT_NATURE = "com.soltano.udt.ui.wizard.UIMLProjectNature";

	public static final String TEXT_NEW_PROJECT_LABEL = "There are currently no projects in your workspace.  "
			+ "To begin a new project, please click the button above.";

	/** Key for retrieving current project. */
	public static final String MEMENTO_KEY_CURRENT_PROJECT = "current-project";

	/** Key for retrieving open editor list. */
	public static final String MEMENTO_KEY_OPEN_EDITOR = "open-editor";

	/** Font for new project button. */
	public static final FontData PROJECT_BUTTON_FONT_DATA = new FontData(
			"Tahoma", 11, SWT.BOLD);
	/**
	 * The font is built once at class load on the default device and shared by every instance of
	 * the view.
	 */
	public static final Font PROJECT_BUTTON_FONT = new Font(null,
			PROJECT_BUTTON_FONT_DATA);

	/** References commonly-used controls. */
	protected Composite primary = null;

	protected ThumbnailScroller scroller = null;

	protected ThumbnailScrollerViewer viewer = null;

	protected Combo projectSelector = null;

	protected SoltanoCanvas projectGroup = null;

	protected Group thumbnailGroup = null;

	protected Group informationGroup = null;

	private NavigatorView navigator;

	/** References dynamically created controls. */
	private Composite navigatorComposite = null;

	/**
	 * Manages user-customizable actions that may be invoked on a selected
	 * thumbnail from a context menu.
	 */
	private List<SelectionAction> contextActions;

	/** Manages user-customizable actions on project navigators. */
	protected List<IAction> toolBarActions;

	private CollapsibleButtons buttonComposite;

	private boolean isScenario = false;

	public static final String LIQUIDAPPS_PERSPECTIVE = "LiquidApps";

	/**
	 * Default constructor; loads the navigators from the extension point.
	 */
	public ProjectNavigator() {
		// Navigators must be loaded here, before init. init picks the starting navigator by its
		// button text, and createPartControl then uses it directly.
		loadExtensionPoint();

		// An empty list ends view construction, so every later method can assume at least one
		// navigator exists.
		if(navigators.isEmpty()){
			throw new RuntimeException("No Navigators are available.");
		}
	}

	/**
	 * Loads and configures the extended navigators from the extension point
	 * <code>com.soltano.core.ProjectNavigator</code>.
	 * 
	 */
	private void loadExtensionPoint() {
		List navList = new LinkedList();
		IExtensionPoint p = Platform.getExtensionRegistry().getExtensionPoint(
				XP_PROJECT_NAVIGATOR);
		IExtension[] extensions = p.getExtensions();
		for (IExtension extension : extensions) {
			IConfigurationElement[] configElements = extension
					.getConfigurationElements();
			for (IConfigurationElement element : configElements) {
				// A contribution whose class cannot be created is printed and skipped, so the
				// others still load. A class that is not a NavigatorView is not caught here.
				try {
					String name = element.getAttribute(NAME);
					Object obj = element.createExecutableExtension(ATT_NAVIGATOR);
					NavigatorView view = (NavigatorView) obj;
					// The "name" attribute becomes the button text. getNavigator later looks
					// navigators up by this text, ignoring case.
					view.setButtonText(name);
					navList.add(view);
				} catch (CoreException ce) {
					ce.printStackTrace();
				}
			}
		}
		reorderNavigators(navList);
	}

	/**
	 * Reorders the navigators based on their numbers.
	 * @param navigators
	 */
	private void reorderNavigators(List navigators) {
		// Sort all navigators according to their order.
		Collections.sort(navigators, new Comparator() {
			public int compare(Object o1, Object o2) {
				NavigatorView n1 = (NavigatorView) o1;
				NavigatorView n2 = (NavigatorView) o2;
				return Integer.valueOf(n1.getOrder()).compareTo(
						Integer.valueOf(n2.getOrder()));
			}
		});

		// The sorted entries are appended to the field. Their order decides button order and which
		// buttons stay visible.
		for (Object o : navigators) {
			this.navigators.add(o);
		}
	}

	/**
	 * Creates a horizontal pane for this view.
	 * 
	 * @param parent
	 *            The parent composite of the navigation pane.
	 * @return A preconfigured composite.
	 */
	private Composite createMain(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// The side margins add up. GridLayout uses marginWidth plus marginLeft, here 0 + 2 = 2
		// pixels. The outer background shows as a 2-pixel border around the inner composite.
		layout.marginBottom = 2;
		layout.marginTop = 2;
		layout.marginLeft = 2;
		layout.marginRight = 2;
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		main.setLayout(layout);
		main.setLayoutData(gd);
		main.setBackground(ColorConstants.LIQUIDAPPS_ORANGE);
		return main;
	}

	/**
	 * Creates a horizontal pane for this view.
	 * 
	 * @param parent
	 *            The parent composite of the navigation pane.
	 * @return A preconfigured composite.
	 */
	private Composite createParentComposite(Composite parent) {
		Composite mainComp = createMain(parent);
		Composite composite = new Composite(mainComp, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 2;
		layout.marginHeight = 0;
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayout(layout);
		composite.setLayoutData(gd);
		composite.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		return composite;
	}

	
	/**
	 * Creates the view part control for this project navigator. The following
	 * custom widgets are instantiated in the order specified:
	 * 
	 * <pre>
	 * 1. Composite (wrapper).
	 * 2. SoltanoCanvas (project group).
	 * 3. Combo     (project selector).
	 * 4. Composite (navigatorComposite).
	 * 5. CollapsibleButtons (buttonComposite).
	 * </pre>
	 * 
	 * @param parent
	 *            - The parent being the Project Navigator view.
	 */
	public void createPartControl(Composite parent) {
		// The order matters. projectSelector must exist before createNavigatorViewer, which fills
		// it. buttonComposite is created afterwards, which is why the code that runs during viewer
		// creation checks it for null.
		Composite composite = createParentComposite(parent);
		projectGroup = createProjectGroup(composite);
		projectSelector = createProjectSelector(projectGroup);
		navigatorComposite = createNavigatorComposite(composite);
		IViewSite site = (IViewSite) getSite();
		// navigator was already chosen in init, so this relies on init having run first.
		navigator.setNavSite(site);
		createNavigatorViewer(navigatorComposite);
		buttonComposite = createButtonComposite(composite);
		createButtons();
	}

	/**
	 * The work is posted with asyncExec so it runs after the current event and any pending layout.
	 * The button bar is laid out and its selection matched to the active navigator only then. The
	 * runnable may run after the view closes, so disposal and visibility are checked first.
	 */
	private void doHack() {

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {

				if (buttonComposite.isDisposed() || !buttonComposite.isVisible()) {
					return;
				}
				buttonComposite.layout(true);
				buttonComposite.redraw();

				for (Object button : buttonComposite.getItems()) {
					// Buttons carry their NavigatorView as data (see createButton). This matches
					// the button whose data equals the active navigator.
					if (((CustomButton) button).getData().equals(navigator)) {
						buttonComposite.selectItem((CustomButton) button);
						break;
					}
				}

				// If current project is null, disable all buttons
				if (navigator.project == null) {
					buttonComposite.setEnabled(false);
				}
			}
		});
	}

	private void createButtons() {
		// return if no navigators are available
		if (navigators.isEmpty())
			return;

		for (Object o : navigators) {
			int i = navigators.indexOf(o);
			NavigatorView navigator1 = (NavigatorView) o;
			String text = navigator1.getButtonText();
			Image small = navigator1.getSmallIcon();
			Image big = navigator1.getBigIcon();

			// create a button
			CustomButton button = createButton(buttonComposite, text,
					navigator1, big, small);

			// hide buttons that does not fit the Project Navigator
			if (i > 2) {
				buttonComposite.hideButton(button);
			}
		}

	}

	private Composite createNavigatorComposite(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 5;
		layout.marginHeight = 0;
		comp.setLayout(layout);
		comp.setLayoutData(data);
		comp.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		return comp;
	}

	/**
	 * Creates the button navigation composite.
	 * 
	 * @param parent
	 *            - The parent of this navigation.
	 * @return The navigation composite.
	 */
	private CollapsibleButtons createButtonComposite(Composite parent) {
		CollapsibleButtons cb = new CollapsibleButtons(parent, SWT.NONE, SWT.NONE);

		cb.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		cb.addButtonListener(buttonListener);

		return cb;
	}

	IButtonListener buttonListener = new IButtonListener() {
		@Override
		public void buttonClicked(CustomButton but, MouseEvent e) {
			NavigatorView navigatorView = (NavigatorView) but.getData();
			activateNavigatorView(navigatorView, false);
		}

		@Override
		public void buttonEnter(CustomButton button, MouseEvent event) {

		}

		@Override
		public void buttonExit(CustomButton button, MouseEvent event) {

		}

		@Override
		public void buttonHover(CustomButton but, MouseEvent e) {

		}
	};

	/**
	 * Creates and configures the navigator button.
	 * 
	 * @param text
	 *            - Text to be displayed on the button and as a tool tip.
	 * @param navigator
	 *            - The navigator attached to the button.
	 * @param bigImage
	 * @param smallImage
	 * @return The created button.
	 */
	private CustomButton createButton(CollapsibleButtons cbuttons, String text, NavigatorView navigator,
			Image bigImage, Image smallImage) {
		CustomButton cb = cbuttons.addButton(text, text, bigImage, smallImage);
		cb.setData(navigator);
		return cb;
	}

	/**
	 * This method could instantiate any custom control based on the needs of
	 * the subclasses.
	 * 
	 * @param parent
	 *            - The parent of the composite.
	 * @return The viewer composite.
	 */
	public Composite createViewerComposite(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);
		return composite;
	}

	/**
	 * Initializes the view to ensure that various actions are registered
	 * appropriately.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();

		// register this object as a listener
		IWorkbenchPage page = site.getPage();
		IWorkbenchWindow window = page.getWorkbenchWindow();
		IWorkbench workbench = window.getWorkbench();
		// The listeners are registered before the memento is read. A project restored through the
		// helper therefore reaches this view as a workbench event.
		helper.addListener(this);
		page.addPartListener(editorChangeListener);
		window.addPerspectiveListener(viewChangeListener);
		workbench.addWindowListener(windowOpenListener);

		if (memento != null) {
			// This is the project name written by saveState, looked up again through the helper.
			// If no such project exists any longer, nothing is restored.
			String id = memento.getString(MEMENTO_KEY_CURRENT_PROJECT);

			if (id != null) {
				IProject project = helper.getProject(id);

				if (project != null) {
					// this call sets the current project of the workbench
					// helper
					helper.setCurrentProject(project);
				}

			}
		}
		
		// The default is looked up by button text, ignoring case. A perspective with any other id
		// starts with "screens".
		String defaultNavigator = "screens";
		// the rapid perspective starts with the behaviors navigator
		if (site != null
				&& "com.soltano.rapid.perspective".equals(page
						.getPerspective().getId())) {
			defaultNavigator = "behaviors";
		}

		navigator = this.getNavigator(defaultNavigator);
		super.init(site, memento);
	}

	/**
	 * Save the view state before it is disposed of.
	 * 
	 * @param memento
	 *            an in-memory data store, used to save persistent state
	 */
	public void saveState(IMemento memento) {
		super.saveState(memento);

		// Only the project name is saved, and only when a project is shown. On restore, init
		// resolves it by that same name.
		if (navigator.project != null) {
			memento.putString(MEMENTO_KEY_CURRENT_PROJECT,
					navigator.project.getName());
		}
	}

	/**
	 * Create a new navigator viewer.
	 * 
	 * @param parent
	 *            the composite in which to place the navigator
	 */
	public void createNavigatorViewer(Composite parent) {
		// This method runs again on every navigator switch, reusing the same parent composite.
		// Toolbar and context actions are taken from the navigator that is now active.
		toolBarActions = new ArrayList<IAction>();
		contextActions = new ArrayList<SelectionAction>();
		IViewSite site = (IViewSite) getSite();

		navigator.setNavSite(site);
		IProject proj = WorkbenchHelper.getInstance().getCurrentProject();

		navigator.createPartControl(parent);
		viewer = navigator.getViewer();
		// The site's selection provider is replaced on each rebuild, so workbench selection
		// follows the active navigator's viewer.
		site.setSelectionProvider(viewer);

		toolBarActions = navigator.getToolBarActions();
		contextActions = navigator.getContextActions();

		// configure project navigator actions
		registerToolbarAction(toolBarActions);
		registerContextAction(contextActions);
		// setProject may already repopulate the selector when the project is not listed.
		// populateProjectSelector below still runs, so the list always reflects the current
		// workspace.
		setProject(proj);

		// Populate and register listeners.
		populateProjectSelector();

		// The listeners are attached to the new navigator's viewer and project button on each
		// rebuild.
		navigator.viewer.addOpenListener(this);
		navigator.viewer.addSelectionChangedListener(this);
		navigator.projectButton.addSelectionListener(createProjectListener);

		// Set group visibility.
		updateGroupVisibility();

		// Open the first thumbnail.
		openFirstThumbnail();
	}

	/**
	 * Disposes of this view and any associated objects.
	 */
	public void dispose() {
		// The input and content provider are disposed only if a viewer was ever created.
		if (viewer != null) {
			// Dispose of the input.
			ProjectInput input = (ProjectInput) viewer.getInput();

			if (input != null) {
				input.dispose();
			}

			// Dispose of the content provider.
			IContentProvider provider = viewer.getContentProvider();

			if (provider != null) {
				provider.dispose();
			}
		}

		// Remove this object as a listener.
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		helper.removeListener(this);
		IViewSite site = (IViewSite) getSite();
		IWorkbenchPage page = site.getPage();
		IWorkbenchWindow window = page.getWorkbenchWindow();
		page.removePartListener(editorChangeListener);
		window.removePerspectiveListener(viewChangeListener);
		window.getWorkbench().removeWindowListener(windowOpenListener);

		// Proceed to any super class housekeeping.
		super.dispose();
	}


	protected SoltanoCanvas createProjectGroup(Composite parent) {
		// Wrapper around the canvas
		Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		wrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Layout of the wrapper
		GridLayout wrapperLayout = new GridLayout();
		wrapperLayout.marginTop = 5;
		wrapper.setLayout(wrapperLayout);

		// Canvas data & layout
		GridData data = new GridData(GridData.FILL, SWT.BOTTOM, true, false);

		GridLayout layout = new GridLayout();
		layout.marginBottom = 5;
		layout.marginTop = 12;

		SoltanoCanvas canvas = new SoltanoCanvas(wrapper, SWT.NONE);
		canvas.setText(TITLE_PROJECT_GROUP);
		canvas.setForeground(ColorConstants.white);
		canvas.setLayout(layout);
		canvas.setLayoutData(data);
		canvas.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		return canvas;
	}

	/**
	 * Creates the thumbnail navigator group.
	 * 
	 * @param parent
	 *            the parent of the thumbnail group
	 * @return a preconfigured grouping control
	 */
	protected Group createThumbnailGroup(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;

		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		Group group = new Group(parent, SWT.DOUBLE_BUFFERED);
		group.setText(TITLE_THUMBNAIL_GROUP);
		group.setLayout(layout);
		group.setLayoutData(data);
		group.setBackground(ColorConstants.white);
		return group;
	}

	/**
	 * Creates the project selector.
	 * 
	 * @param parent
	 *            the parent of the project selector
	 * @return a preconfigured project selector
	 */
	protected Combo createProjectSelector(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;

		// A read-only combo allows only listed names, so applyProject always looks up a name that
		// setData stored.
		Combo selector = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		selector.setLayoutData(data);
		selector.setBackground(ColorConstants.white);
		selector.addSelectionListener(selectProjectListener);
		return selector;
	}

	/**
	 * Creates the information group.
	 * 
	 * @param parent
	 *            the parent of the information group
	 * @return preconfigured information group
	 */
	protected Group createInformationGroup(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;

		GridLayout layout = new GridLayout();
		layout.marginTop = 10;
		layout.verticalSpacing = 10;

		Group group = new Group(parent, SWT.DOUBLE_BUFFERED);
		group.setText(TITLE_INFORMATION_GROUP);
		group.setLayout(layout);
		group.setLayoutData(data);
		group.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
		return group;
	}

	/**
	 * Creates the new project button.
	 * 
	 * @param parent
	 *            the parent of the new project button
	 * @return a preconfigured new project button
	 */
	protected Button createNewProjectButton(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.CENTER;
		data.verticalAlignment = GridData.FILL;

		// Layout data for the label.
		GridData labelData = new GridData();
		labelData.grabExcessHorizontalSpace = false;
		labelData.grabExcessVerticalSpace = false;
		labelData.horizontalAlignment = GridData.FILL;
		labelData.verticalAlignment = GridData.FILL;

		Button button = new Button(parent, SWT.PUSH);
		button.setText(TEXT_NEW_PROJECT_BUTTON);
		button.setFont(PROJECT_BUTTON_FONT);
		button.setLayoutData(data);
		button.addSelectionListener(createProjectListener);

		Label label = new Label(parent, SWT.WRAP);
		label.setText(TEXT_NEW_PROJECT_LABEL);
		label.setLayoutData(labelData);
		label.setBackground(ColorConstants.white);
		return button;
	}

	/**
	 * Create a thumbnail scroller.
	 * 
	 * @param parent
	 *            the parent of the scroller
	 * @return a preconfigured scroller
	 */
	protected ThumbnailScroller createThumbnailScroller(Composite parent) {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.grabExcessVerticalSpace = false;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;

		ThumbnailScroller scroller = new ThumbnailScroller(parent, SWT.SINGLE);
		scroller.setLayoutData(data);
		return scroller;
	}

	/**
	 * Populates the project selector using the available UIML projects.
	 */
	protected void populateProjectSelector() {
		// Clear the project selector.
		projectSelector.removeAll();
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject[] projects = helper
				.getProjects("com.soltano.udt.ui.wizard.UIMLProjectNature");

		// add(name, i) appends in project order. setData stores each project under its name, and
		// applyProject uses that key to get the project back from the selected text.
		for (int i = 0; i < projects.length; i++) {
			IProject project = projects[i];
			String name = project.getName();

			// Add to the project selector.
			projectSelector.add(name, i);
			projectSelector.setData(name, project);
		}

		// Set the current project.
		IProject project = helper.getCurrentProject();

		if (project != null) {
			String name = project.getName();
			// If the current project is not listed, indexOf gives -1. SWT ignores select with an
			// out-of-range index, so nothing is selected.
			int index = projectSelector.indexOf(name);
			projectSelector.select(index);
		}
	}

	/**
	 * Checks which project is selected.
	 */
	private void checkSelectedProject() {
		// The combo is read-only, so a selection event always carries an index of a listed item.
		int index = projectSelector.getSelectionIndex();
		String text = projectSelector.getItem(index);
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject project = helper.getCurrentProject();

		// The helper is only told about a change when the chosen name differs from the current
		// project. Re-selecting the same entry fires nothing.
		if (project == null) {
			applyProject(text);
		} else {
			String name = project.getName();

			// Check the current project against the project selected.
			if (!name.equals(text)) {
				applyProject(text);
			}
		}
	}

	/**
	 * Makes the project stored under the given selector text the current
	 * project.
	 * 
	 * @param text
	 *            - The current text of the project selector.
	 */
	private void applyProject(String text) {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject project = (IProject) projectSelector.getData(text);
		helper.setCurrentProject(project);
	}

	/**
	 * Update items in the toolbar.
	 */
	protected void updateToolbarItems() {
		IViewSite site = (IViewSite) getSite();

		if (site != null) {
			IActionBars actionBars = site.getActionBars();
			IToolBarManager toolBarManager = actionBars.getToolBarManager();
			IContributionItem[] items = toolBarManager.getItems();

			for (int i = 0; i < items.length; i++) {
				items[i].update();
			}
		}
	}

	/**
	 * Updates all of the registered actions.
	 */
	protected void updateActions() {
		// Update each registered action.
		if (!navigator.actions.isEmpty()) {
			for (SelectionAction action : navigator.actions) {
				action.update();
			}
		}

		if (!contextActions.isEmpty()) {
			for (SelectionAction action : contextActions) {
				action.update();
			}
		}

		if (isScenario) {
			navigator.updateScenarioActions();
		}
	}

	/**
	 * Updates the group visibility based on the current selection.
	 */
	protected void updateGroupVisibility() {
		navigator.updateGroupVisibility();

		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject[] projects = helper
				.getProjects(UIML_PROJECT_NATURE);

		// If there are no projects, disable the selector and the buttons.
		if (projects.length == 0) {
			projectSelector.setEnabled(false);

			if (buttonComposite != null) {
				buttonComposite.setEnabled(false);
			}

		} else {
			projectSelector.setEnabled(true);
		}
	}

	/**
	 * Sets this view's thumbnail group to not visible.
	 */
	protected void hideThumbnailGroup() {
		// exclude removes the group from GridLayout's calculation. Hiding it alone would still
		// leave its space empty. This cast needs the GridData set in createThumbnailGroup.
		GridData data = (GridData) thumbnailGroup.getLayoutData();
		data.exclude = true;
		thumbnailGroup.setVisible(false);
	}

	/**
	 * Sets this view's thumbnail group to visible.
	 */
	protected void showThumbnailGroup() {
		GridData data = (GridData) thumbnailGroup.getLayoutData();
		data.exclude = false;
		thumbnailGroup.setVisible(true);
	}

	/**
	 * Sets this view's information group to not visible.
	 */
	protected void hideInformationGroup() {
		// exclude removes the group from GridLayout's calculation, so no gap is left. This cast
		// needs the GridData set in createInformationGroup.
		GridData data = (GridData) informationGroup.getLayoutData();
		data.exclude = true;
		informationGroup.setVisible(false);
	}

	/**
	 * Sets this view's information group to visible.
	 */
	protected void showInformationGroup() {
		GridData data = (GridData) informationGroup.getLayoutData();
		data.exclude = false;
		informationGroup.setVisible(true);
	}

	/**
	 * Pass focus to the thumbnail scroller if it is available.
	 */
	public void setFocus() {
		if (scroller != null && !scroller.isDisposed()) {
			scroller.setFocus();
		}
		// doHack runs on every focus, so the button bar is re-laid out and re-synced each time the
		// view gains focus.
		doHack();
	}

	/* ------------------------------------------------------------------------ */
	/* Navigator implementations */
	/* ------------------------------------------------------------------------ */

	/**
	 * Returns a list representing this navigators thumbnails.
	 * 
	 * @return a list of thumbnails
	 */
	public List<IThumbnail> getThumbnails() {
		return viewer.getItems();
	}

	/**
	 * Returns the Eclipse project currently represented by this project
	 * navigator.
	 * 
	 * @return an Eclipse project
	 */
	public IProject getProject() {
		return navigator.project;
	}

	/**
	 * Sets the Eclipse project to use for this project navigator.
	 * 
	 * @param project
	 *            an Eclipse project to be set
	 */
	public void setProject(IProject project) {
		// The project is stored before the input is rebuilt, because CreateInputJob reads
		// navigator.project.
		navigator.project = project;

		// Set thumbnail viewer input.
		if (navigator.viewer != null) {
			ProjectInput input = (ProjectInput) navigator.viewer.getInput();

			// Dispose of the old input.
			if (input != null) {
				input.dispose();
			}

			// Create a new input using the Eclipse workspace runnable.
			if (navigator.project != null) {
				input = doCreateInput();
			} else {
				input = navigator.createInput(null);
			}

			navigator.viewer.setInput(input);
		}

		// Set the project for the selector.
		if (projectSelector != null) {
			int currentIndex = projectSelector.getSelectionIndex();
			int index = -1;

			if (project != null) {
				String name = project.getName();
				index = projectSelector.indexOf(name);
			}

			// An index of -1 means the project is null or not among the listed names, so the list
			// is rebuilt. Otherwise the item is selected only when it differs from the current
			// selection.
			if (index == -1) {
				populateProjectSelector();

			} else if (currentIndex != index) {
				projectSelector.select(index);
			}
		}

		// The buttons are enabled and the first thumbnail opened only when both a project and a
		// viewer exist.
		if (navigator.project != null && navigator.viewer != null) {
			if (buttonComposite != null) {
				buttonComposite.setEnabled(true);
			}

			openFirstThumbnail();
		}
	}

	/**
	 * Create a ProjectInput for the project navigator viewer.
	 * 
	 * @return an input for the viewer
	 */
	private ProjectInput doCreateInput() {
		ProjectInput input = null;

		try {
			CreateInputJob job = new CreateInputJob();
			// Input creation runs as an IWorkspaceRunnable, so resource changes made meanwhile are
			// batched into one workspace notification. On CoreException the trace is printed and
			// null is returned.
			navigator.project.getWorkspace().run(job, new NullProgressMonitor());
			input = job.getResult();

		} catch (CoreException e) {
			e.printStackTrace();
		}

		return input;
	}

	/**
	 * The workspace runnable responsible for creating the input.
	 */
	private class CreateInputJob implements IWorkspaceRunnable {
		/** The input variable to be returned. */
		private ProjectInput input = null;

		/**
		 * Creates the input.
		 */
		public void run(IProgressMonitor monitor) throws CoreException {
			// This reads navigator at run time, so it uses whichever navigator is active when the
			// workspace runs the job.
			input = navigator.createInput(navigator.project);
		}

		/**
		 * Returns the newly created input.
		 * 
		 * @return the new input
		 */
		public ProjectInput getResult() {
			return input;
		}
	}

	/**
	 * Returns the SWT control that is represented by this object.
	 * 
	 * @return an SWT control
	 */
	public Control getControl() {
		// This is null until a scroller has been assigned.
		return scroller;
	}

	/**
	 * Opens the first thumbnail (if one exists) with the default SWT open
	 * event.
	 */
	protected void openFirstThumbnail() {
		List items = navigator.viewer.getItems();

		if (items.isEmpty()) {
			return;
		}

		// Open the first thumbnail.
		IThumbnail thumbnail = (IThumbnail) items.get(0);

		// A NewObjectThumbnail in first place is left unopened. An empty viewer opens nothing.
		if (!(thumbnail instanceof NewObjectThumbnail)) {
			navigator.handleOpen(thumbnail);
		}
	}

	/* ------------------------------------------------------------------------ */
	/* Adapter support */
	/* ------------------------------------------------------------------------ */
	/**
	 * Returns a preconfigured command stack, if one can be found.
	 * 
	 * @param type
	 *            the type of object to look for
	 * @return the command stack, or <code>null</code> if one cannot be found
	 */
	public Object getAdapter(Class type) {
		Object adapter = null;

		// Asking for a CommandStack is forwarded to the active editor, so undo and redo act on
		// that editor's stack. Without an active editor the answer is null.
		if (type.equals(CommandStack.class)) {
			WorkbenchHelper helper = WorkbenchHelper.getInstance();
			IEditorPart editor = helper.getActiveEditor();
			if (editor != null) {
				adapter = editor.getAdapter(type);
			}

		} else {
			adapter = super.getAdapter(type);
		}

		return adapter;
	}

	/**
	 * Selects the thumbnail that belongs to the given editor's input.
	 * 
	 * @param editor
	 *            the editor whose thumbnail should be selected
	 */
	private void selectThumbnailFor(IEditorPart editor) {
		IEditorInput input = editor.getEditorInput();

		if (input instanceof UIMLEditorInput) {
			Object node = ((UIMLEditorInput) input).getNode();
			viewer.setSelection(node, true);
		}
	}

	/* ------------------------------------------------------------------------ */
	/* IWorkbenchHelperListener implementations */
	/* ------------------------------------------------------------------------ */
	/**
	 * Update the workbench helper controls and properties when a change occurs.
	 * 
	 * @param event
	 *            the event indicating the workbench change
	 */
	public void projectChangeOccurred(WorkbenchHelperEvent event) {
		Display display = Display.getDefault();
		// Workbench helper events may arrive off the UI thread. The handler touches widgets, so it
		// is posted to the display thread.
		display.asyncExec(new HandleWorkbenchEventRunnable(event));
	}

	/**
	 * This runnable provides the ability to handle a workbench event on the
	 * UI-thread.
	 */
	private class HandleWorkbenchEventRunnable implements Runnable {
		/** The event that occurred. */
		private WorkbenchHelperEvent event = null;

		/**
		 * Constructs a runnable for dealing with a workbench event.
		 * 
		 * @param event
		 *            the event that occurred
		 */
		public HandleWorkbenchEventRunnable(WorkbenchHelperEvent event) {
			this.event = event;
		}

		/**
		 * Handle the workbench helper event.
		 */
		public void run() {
			handleWorkbenchEvent(event);
		}
	}

	/* ------------------------------------------------------------------------ */
	/* IOpenListener implementations */
	/* ------------------------------------------------------------------------ */
	/**
	 * Notifies this listener that the viewer has opened the selected items.
	 * 
	 * @param event
	 *            the open event
	 */
	public void open(OpenEvent event) {
		ISelection s = event.getSelection();
		if (s instanceof StructuredSelection) {
			StructuredSelection selection = (StructuredSelection) s;
			for (Object node : selection) {
				navigator.handleOpen(node);
			}
		}
	}

	/* ------------------------------------------------------------------------ */
	/* Action handling methods */
	/* ------------------------------------------------------------------------ */
	/**
	 * Registers the given context menu actions with the viewer's menu builder.
	 * 
	 */
	protected void registerContextAction(List<SelectionAction> actions) {
		ThumbnailMenuBuilder builder = viewer.getMenuBuilder();

		for (SelectionAction action : actions) {
			action.setSelectionProvider(viewer);
			builder.registerAction(action);
		}
	}

	/**
	 * Registers actions with the toolbar.
	 */
	protected void registerToolbarAction(List<IAction> actions) {
		IViewSite viewSite = (IViewSite) getSite();

		if (viewSite != null) {
			IActionBars actionBars = viewSite.getActionBars();
			IToolBarManager manager = actionBars.getToolBarManager();
			// The toolbar is cleared before the active navigator's actions are added, so actions
			// from a previously active navigator do not remain.
			manager.removeAll();

			for (IAction action : actions) {
				// Selection actions are bound to the viewer and collected in navigator.actions,
				// which is how updateActions reaches them on each selection change.
				if (action instanceof SelectionAction) {
					SelectionAction selectionAction = (SelectionAction) action;
					selectionAction.setSelectionProvider(viewer);
					navigator.actions.add(selectionAction);
				}

				// Property changes on any toolbar action trigger propertyChange, which refreshes
				// the toolbar items.
				action.addPropertyChangeListener(this);
				manager.add(action);
			}

			actionBars.updateActionBars();
		}
	}

	/* ------------------------------------------------------------------------ */
	/* ISelectionChangedListener implementations */
	/* ------------------------------------------------------------------------ */
	/**
	 * Update all selection actions if the viewer selection has changed.
	 * 
	 * @param event
	 *            the event indicating the selection change
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateActions();
	}

	/* ------------------------------------------------------------------------ */
	/* IPropertyChangeListener implementations */
	/* ------------------------------------------------------------------------ */
	/**
	 * Update all property-sourced events to update toolbar items.
	 * 
	 * @param event
	 *            the event indicating the property change
	 */
	public void propertyChange(PropertyChangeEvent event) {
		updateToolbarItems();
	}

	/* ------------------------------------------------------------------------ */
	/* Convenience methods */
	/* ------------------------------------------------------------------------ */
	/**
	 * Determine what the workbench helper is to do based on the type.
	 * 
	 * @param event
	 *            the event indicating the selection change
	 */
	protected void handleWorkbenchEvent(WorkbenchHelperEvent event) {
		if (event.type == WorkbenchHelperEvent.TYPE_SELECTION) {
			handleProjectSelection(event);

		} else if (event.type == WorkbenchHelperEvent.TYPE_ADDITION) {
			handleProjectAddition(event);

		} else if (event.type == WorkbenchHelperEvent.TYPE_REMOVAL) {
			handleProjectRemoval(event);
		}

		// Update toolbar.
		updateToolbarItems();
	}

	/**
	 * Responds to the workbench helper event.
	 * 
	 * @param event
	 *            the event indicating the selection change
	 */
	protected void handleProjectSelection(WorkbenchHelperEvent event) {
		// The same project as before returns early and leaves the navigator as it is. Any real
		// change, including to null, ends by resetting to the Screens navigator.
		IProject project = event.project;

		if (project == null) {
			setProject(null);
		} else if (navigator.project == null) {
			setProject(project);

		} else if (!project.equals(navigator.project)) {
			setProject(project);

		} else if (project.equals(navigator.project)) {
			return;
		}

		resetNavigator();
	}

	protected void handleProjectAddition(WorkbenchHelperEvent event) {
		updateGroupVisibility();
		populateProjectSelector();
	}

	protected void handleProjectRemoval(WorkbenchHelperEvent event) {
		resetNavigator();

		// The removed project is compared by identity with the navigator's project. This check
		// comes after resetNavigator, which may already have copied the helper's current project.
		if (event.project == navigator.project) {
			navigator.project = null;
		}

		updateGroupVisibility();
		populateProjectSelector();
	}

	/**
	 * Handles a selection event applied to the project selection box. This
	 * occurs when the user makes a selection from the pull-down menu.
	 */
	private final SelectionListener selectProjectListener = new SelectionListener() {
		/**
		 * Default selection is not supported in this context.
		 */
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		/**
		 * Open the selected project within the project navigator.
		 */
		public void widgetSelected(SelectionEvent e) {
			checkSelectedProject();
		}
	};

	/**
	 * Handles a selection event when the new project button is used.
	 */
	private final SelectionListener createProjectListener = new SelectionListener() {
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			// After the project is created, whatever the helper reports as current is shown. If
			// the helper reports null, the project is cleared.
			navigator.createNewProject();
			setProject(getCurrentProject());
		}
	};

	private IProject getCurrentProject() {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		return helper.getCurrentProject();
	}

	/**
	 * Listener for editor navigation events.
	 */
	private final IPartListener editorChangeListener = new IPartListener() {
		/**
		 * Ensures that the thumbnail for a given editor is selected when the
		 * editor is activated.
		 */
		public void partActivated(IWorkbenchPart part) {
			if (part instanceof IEditorPart && viewer != null) {
				// The viewer is refreshed before the selection is set, so a thumbnail added since
				// the last refresh can be found.
				viewer.refresh(false);

				// Update the viewer selection.
				selectThumbnailFor((IEditorPart) part);
			}
		}

		public void partBroughtToTop(IWorkbenchPart part) {
		}

		/**
		 * Refreshes the viewer when an editor is closed.
		 */
		public void partClosed(IWorkbenchPart part) {
			if (part instanceof IEditorPart && viewer != null) {
				viewer.refresh(false);
			}
		}

		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
	};

	/**
	 * Informs this project navigator that a window was opened, so the size can
	 * be reset.
	 */
	private final IWindowListener windowOpenListener = new IWindowListener() {
		public void windowActivated(IWorkbenchWindow window) {
		}

		public void windowClosed(IWorkbenchWindow window) {
		}

		public void windowDeactivated(IWorkbenchWindow window) {
		}

		public void windowOpened(IWorkbenchWindow window) {
			// Reset the scroller's height if possible.
			if (scroller != null && !scroller.isDisposed()) {
				scroller.setScrollerHeight();
			}
		}
	};

	/**
	 * Informs this project navigator that a view change has occurred. This can
	 * occur, for example, if the user resets the perspective and the view
	 * changes to accommodate this change.
	 */
	private final IPerspectiveListener viewChangeListener = new IPerspectiveListener2() {
		public void perspectiveActivated(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {
			doHack();
		}

		public void perspectiveChanged(IWorkbenchPage page,
				IPerspectiveDescriptor perspective, IWorkbenchPartReference p,
				String changeId) {
		}

		public void perspectiveChanged(IWorkbenchPage page,
				IPerspectiveDescriptor perspective, String changeId) {

			// These are the page change ids sent after a perspective reset and when a view is
			// shown. Both can change the view's size, so the scroller height is recomputed.
			if ("resetComplete".equals(changeId) || "viewShow".equals(changeId)) {
				// Reset the scroller's height if possible.
				if (scroller != null && !scroller.isDisposed()) {
					scroller.setScrollerHeight();
				}
			}

			// Relayout the navigator buttons when the LiquidApps perspective
			// changes.
			if (perspective.getLabel().equals(LIQUIDAPPS_PERSPECTIVE)) {
				doHack();
			}
		}
	};

	private void resetNavigator() {
		WorkbenchHelper helper = WorkbenchHelper.getInstance();
		IProject project = helper.getCurrentProject();
		
		// The helper's current project is copied only when it is not null. A null there leaves the
		// navigator's project unchanged.
		if(project != null){
			this.navigator.project = project;
		}

		NavigatorView view = getNavigator("Screens");
		if(view != null){
			// force rebuilds the Screens viewer even if Screens is already active. The matching
			// button is then selected so the bar agrees with the navigator.
			activateNavigatorView(view, true);
			for (Object button : buttonComposite.getItems()) {
				if (((CustomButton) button).getData().equals(view)) {
					buttonComposite.selectItem((CustomButton) button);
					break;
				}
			}
		}

	}

	/**
	 * Switching only happens while the current navigator holds a project. Otherwise the click just
	 * refreshes group visibility and the visible navigator stays the same. With force set, the
	 * viewer is rebuilt even when nav is already the active navigator.
	 */
	private void activateNavigatorView(NavigatorView nav, boolean force) {
		// the navigator can only be changed while a project is available,
		// otherwise only the group visibility is updated
		if (navigator.project != null) {
			if (!navigator.equals(nav) || force) {
				// hand the current project over to the new navigator
				nav.project = navigator.project;
				navigator = nav;

				// The scenario flag follows the button text, compared without case. It decides
				// whether updateActions also calls updateScenarioActions.
				if (navigator.getButtonText().equalsIgnoreCase("scenarios")) {
					isScenario = true;
				} else {
					isScenario = false;
				}

				// navigatorComposite only exists after createPartControl. A switch before then
				// changes the field but builds no viewer.
				if (navigatorComposite != null) {

					createNavigatorViewer(navigatorComposite);

					if (scroller != null && !scroller.isDisposed()) {
						scroller.setScrollerHeight();
					}
				}
			}
		} else {
			updateGroupVisibility();
		}

	}

	/**
	 * The first navigator in sorted order whose button text matches, ignoring case, is returned.
	 * If none matches, the result is null.
	 */
	public NavigatorView getNavigator(String text) {
		for (Object navigator : navigators) {
			NavigatorView view = (NavigatorView) navigator;
			if (view.getButtonText().equalsIgnoreCase(text)) {
				return view;
			}
		}
		return null;
	}
}
