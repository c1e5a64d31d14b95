/*
 * An abstract workbench view that shows a project's contents as thumbnails, or an information
 * panel with a new-project button when the workspace has no projects of the required nature.
 * createPartControl builds the widget tree: a primary composite holding a thumbnail canvas with
 * its scroller, a subclass viewer over that scroller, and the information canvas. It then gives
 * the viewer the input that createInput builds for the current project. Toolbar actions registered
 * here get the viewer as selection provider and this view as property listener, so selection and
 * property changes flow back into updateActions and updateToolbarItems. Subclasses supply the
 * viewer, input, open behaviour, icons and order.
 */
package com.soltano.core.navigator;

import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.core.ui.thumbnail.ThumbnailMenuBuilder;
import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;
import com.soltano.core.util.ColorConstants;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.core.util.workbench.event.WorkbenchHelperEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

/**
 * The view implements the listener interfaces itself, so one instance can be passed to the viewer
 * and to actions. Open events reach handleOpen, selection changes re-evaluate the registered
 * SelectionActions, and action property changes refresh every toolbar item.
 */
public abstract class NavigatorView extends ViewPart implements IThumbnailNavigator, IOpenListener, ISelectionChangedListener, IPropertyChangeListener {

    public static final String TITLE_PROJECT_GROUP = "Project";
    public static final String TITLE_THUMBNAIL_GROUP = "Thumbnails";
    public static final String TITLE_INFORMATION_GROUP = "Information";

    public static final String TEXT_NEW_PROJECT_BUTTON = "Create a New Project";
    public static final String TEXT_NEW_PROJECT_LABEL = "There are currently no projects in your workspace.  To begin a new project, please click the button above.";


    /**
     * saveState writes the current project's name under this key.
     */
    public static final String MEMENTO_KEY_CURRENT_PROJECT = "current-project";
    public static final String MEMENTO_KEY_OPEN_EDITOR = "open-editor";



    /**
     * The shared font is created once when the class loads, with a null device, and is used for
     * the new-project button.
     */
    public static final FontData PROJECT_BUTTON_FONT_DATA = new FontData("Tahoma", 11, SWT.BOLD);
    public static final Font PROJECT_BUTTON_FONT = new Font(null, PROJECT_BUTTON_FONT_DATA);
    /**
     * This nature id is passed to WorkbenchHelper.getProjects. Only projects carrying it are
     * listed in the selector and counted by updateGroupVisibility.
     */
    public static final String UIML_PROJECT_NATURE = "com.soltano.udt.ui.wizard.UIMLProjectNature";

    protected Composite primary = null;
    protected Group scenarioGroup;

    protected ThumbnailScroller scroller = null;
    protected ThumbnailScrollerViewer viewer = null;

    protected Combo projectSelector = null;
    protected Group projectGroup = null;
    /**
     * Both canvases are shown or hidden as a pair by updateGroupVisibility, so exactly one of them
     * takes the space in primary.
     */
    protected SoltanoCanvas thumbnailGroup = null;
    protected SoltanoCanvas informationGroup = null;

    /**
     * The current project is handed to createInput, may be null, is cleared by
     * handleProjectRemoval and is persisted by saveState.
     */
    protected IProject project = null;
    /**
     * The site is set through setNavSite, not taken from getViewSite. The toolbar and
     * global-action methods do nothing while it is null.
     */
    protected IViewSite site = null;

    /**
     * This value is returned by getButtonText and stored by setButtonText.
     */
    private String text;

    /**
     * The list holds the SelectionActions added through registerToolbarAction, and updateActions
     * walks it.
     */
    protected java.util.List<SelectionAction> actions = new ArrayList();

    public NavigatorView() {
        super();
    }

    /**
     * This is called on every createPartControl with the scroller that the thumbnail group holds.
     */
    protected abstract ThumbnailScrollerViewer createViewer(ThumbnailScroller scroller);

    /**
     * The project passed in may be null, and the result becomes the viewer's input.
     */
    protected abstract ProjectInput createInput(IProject project);

    /**
     * This receives each element of an open selection, and also the first non-template thumbnail
     * from openFirstThumbnail.
     */
    protected abstract void handleOpen(Object item);

    /**
     * Nothing is written when no project is set, so a restored memento then has no current-project
     * entry.
     */
    public void saveState(IMemento memento) {
        super.saveState(memento);
        if (project != null) {
            memento.putString(MEMENTO_KEY_CURRENT_PROJECT, project.getName());
        }

    }

    /**
     * This method can run more than once. Each call tears down the parent's children and rebuilds
     * the viewer, the information group and the input.
     */
    public void createPartControl(Composite parent) {
        // Dispose any previously created GUI elements, then build the top level ones
        localInit();
        // Disposing every child of parent also disposes a primary built by an earlier call, so the
        // isDisposed check below rebuilds it.
        localDispose(parent);

        if (primary == null || primary.isDisposed()) {
            primary = createComposite(parent);
        }

        // The scroller is created only together with its group, so a surviving thumbnail group
        // keeps its existing scroller.
        if (thumbnailGroup == null || thumbnailGroup.isDisposed()) {
            thumbnailGroup = createThumbnailGroup(primary);
            scroller = createThumbnailScroller(thumbnailGroup);
        }

        // The viewer is recreated on each call, replacing any viewer previously given through
        // setViewer.
        viewer = createViewer(scroller);
        ThumbnailMenuBuilder mb = getMenuBuilder();
        viewer.setMenuBuilder(mb);

        // Information group is created after the thumbnail scroller
        informationGroup = createInformationGroup(primary);
        // Unlike the thumbnail group, the information group and its button are recreated on every
        // call.
        projectButton = createNewProjectButton(informationGroup);
        
        ProjectInput input = createInput(project);
        viewer.setInput(input);

        // Laying out both composites after all children exist makes the new widgets get their
        // sizes.
        primary.layout();
        parent.layout();
    }

    /**
     * Subclasses can override this hook to supply their own context-menu builder for the viewer.
     */
    protected ThumbnailMenuBuilder getMenuBuilder() {
        return new ThumbnailMenuBuilder();
    }

    protected abstract List<SelectionAction> getContextActions();

    protected abstract List<IAction> getToolBarActions();

    //
    //  Actions
    //
    protected void registerToolbarAction(IAction action) {
        // This does nothing until setNavSite has given a site. A SelectionAction gets the viewer
        // as its selection provider and joins actions so that updateActions re-evaluates it. Every
        // action gets this view as a property listener, so its changes trigger updateToolbarItems.
        if (site != null) {
            IToolBarManager toolbar = site.getActionBars().getToolBarManager();

            if (action instanceof SelectionAction) {
                SelectionAction selectionAction = (SelectionAction)action;
                selectionAction.setSelectionProvider(viewer);
                actions.add(selectionAction);
            }
            action.addPropertyChangeListener(this);
            toolbar.add(action);
        }
    }


    /**
     * Associate an action with a GlobalActionId so that it will respond
     * to a toolbar contribution
     */
    protected void declareGlobalAction(String globalActionId, IAction action) {
        // Without a site, the handler is silently not registered.
        if (site != null) {
            IActionBars bars = site.getActionBars();
            bars.setGlobalActionHandler(globalActionId, action);
        }
    }

    /**
     * The composite fills and grabs all space in the parent. Its children stack in one column
     * because the GridLayout keeps the default single column.
     */
    protected Composite createComposite(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.marginTop = 5;
        
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;

        Composite primary = new Composite(parent, SWT.NONE);
        primary.setLayout(layout);
        primary.setLayoutData(data);
        primary.setBackground(ColorConstants.LIQUIDAPPS_BLUE);

        return primary;
    }

    /**
     * The GridData set here must stay a GridData, because hideThumbnailGroup and
     * showThumbnailGroup cast the layout data to toggle exclude.
     */
    protected SoltanoCanvas createThumbnailGroup(Composite parent) {
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        
        GridLayout layout = new GridLayout();
        layout.marginBottom = 5;
        // marginTop adds to marginHeight, so the inner top margin is 5+12=17 pixels, while bottom,
        // left and right are each 5+5=10.
        layout.marginTop = 12;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        
        SoltanoCanvas canvas = new SoltanoCanvas(parent, SWT.DOUBLE_BUFFERED);
        canvas.setText(TITLE_THUMBNAIL_GROUP);
        canvas.setForeground(ColorConstants.LIQUIDAPPS_ORANGE);
        canvas.setLayout(layout);
        canvas.setLayoutData(data);
        canvas.setBackground(ColorConstants.LIQUIDAPPS_BLUE);

        return canvas;
    }

    /**
     * The layout matches the thumbnail group, but no orange foreground is set. Its GridData is
     * likewise cast by the hide and show methods.
     */
    protected SoltanoCanvas createInformationGroup(Composite parent) {
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;
        
        GridLayout layout = new GridLayout();
        layout.marginBottom = 5;
        layout.marginTop = 12;
        layout.marginLeft = 5;
        layout.marginRight = 5;
        layout.marginHeight = 5;
        layout.marginWidth = 5;
        
        SoltanoCanvas group = new SoltanoCanvas(parent, SWT.DOUBLE_BUFFERED);
        group.setText(TITLE_INFORMATION_GROUP);
        group.setLayout(layout);
        group.setLayoutData(data);
        group.setBackground(ColorConstants.LIQUIDAPPS_BLUE);

        return group;
    }

    /**
     * This field is assigned the button returned by createNewProjectButton on each
     * createPartControl. No selection listener is attached in this class.
     */
    public Button projectButton;

    /**
     * The method adds both a centred push button and a wrapping label to parent, but returns only
     * the button.
     */
    protected Button createNewProjectButton(Composite parent) {
        GridData data_button = new GridData();
        data_button.grabExcessHorizontalSpace = false;
        data_button.grabExcessVerticalSpace = false;
        data_button.horizontalAlignment = GridData.CENTER;
        data_button.verticalAlignment = GridData.FILL;

        GridData data_label = new GridData();
        data_label.grabExcessHorizontalSpace = true;
        data_label.grabExcessVerticalSpace = false;
        data_label.horizontalAlignment = GridData.FILL;
        data_label.verticalAlignment = GridData.FILL;

        Button button = new Button(parent, SWT.PUSH);
        button.setText(TEXT_NEW_PROJECT_BUTTON);
        button.setFont(PROJECT_BUTTON_FONT);
        button.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
        button.setLayoutData(data_button);

        // SWT.WRAP together with horizontal FILL makes the long message wrap to the group's width
        // instead of widening the view.
        Label label = new Label(parent, SWT.WRAP);
        label.setText(TEXT_NEW_PROJECT_LABEL);
        label.setLayoutData(data_label);
        label.setBackground(new Color(null, 195, 210, 254));

        return button;
    }

    protected ThumbnailScroller createThumbnailScroller(Composite parent) {
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.FILL;

        // SWT.SINGLE is passed as the scroller's style.
        ThumbnailScroller scroller = new ThumbnailScroller(parent, SWT.SINGLE);
        scroller.setBackground(ColorConstants.LIQUIDAPPS_BLUE);
        scroller.setLayoutData(data);

        return scroller;
    }

    protected void populateProjectSelector() {
        // The combo is emptied first, so the loop's insertion index i always equals the current
        // item count and acts as an append.
        projectSelector.removeAll();

        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        IProject[] projects = helper.getProjects(UIML_PROJECT_NATURE);
        for (int i = 0; i < projects.length; i++) {
            IProject p = projects[i];

            String name = p.getName();
            projectSelector.add(name, i);
            // The project is stored as widget data under its name, so getData(name) later maps a
            // chosen item back to its IProject.
            projectSelector.setData(name, p);
        }

        IProject p = helper.getCurrentProject();

        if (p != null) {
            String name = p.getName();

            int index = projectSelector.indexOf(name);
            // If the current project lacks the nature, indexOf returns -1, and SWT ignores an
            // out-of-range select, so nothing is selected.
            projectSelector.select(index);
        }
    }

    protected abstract void createNewProject();


    //
    //  Update Methods
    //
    protected void updateToolbarItems() {
        // Calling update on each contribution item refreshes how enablement and text changes made
        // in the actions appear in the toolbar.
        if (site != null) {
            IToolBarManager toolbar = site.getActionBars().getToolBarManager();
            IContributionItem[] items = toolbar.getItems();
            for (int i = 0; i < items.length; i++) {
                items[i].update();
            }
        }
    }

    protected void updateActions() {
        // Each registered SelectionAction recomputes its enabled state from the viewer's current
        // selection.
        for (SelectionAction action : actions) {
            action.update();
        }
    }

    protected void updateGroupVisibility() {
        // With zero matching projects, the information group replaces the thumbnails. With one or
        // more, the thumbnails are shown. The primary.layout call then redistributes the space.
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        IProject[] projects = helper.getProjects(UIML_PROJECT_NATURE);

        if (projects.length == 0) {
            hideThumbnailGroup();
            showInformationGroup();
        }
        else {
            hideInformationGroup();
            showThumbnailGroup();
        }

        primary.layout();
    }

    protected void hideThumbnailGroup() {
        GridData data = (GridData)thumbnailGroup.getLayoutData();
        // Setting exclude removes the group from GridLayout's size calculation, so the visible
        // group takes its space. setVisible alone would leave an empty gap.
        data.exclude = true;
        thumbnailGroup.setVisible(false);
    }

    protected void showThumbnailGroup() {
        GridData data = (GridData)thumbnailGroup.getLayoutData();
        data.exclude = false;
        thumbnailGroup.setVisible(true);
    }

    protected void hideInformationGroup() {
        GridData data = (GridData)informationGroup.getLayoutData();
        data.exclude = true;
        informationGroup.setVisible(false);
    }

    protected void showInformationGroup() {
        GridData data = (GridData)informationGroup.getLayoutData();
        data.exclude = false;
        informationGroup.setVisible(true);
    }


    //
    //  IWorkbenchPart Methods
    //
    public void setFocus() {
        // The guard covers the time before createPartControl and after disposal, when the scroller
        // is null or disposed.
        if (scroller != null && !scroller.isDisposed()) {
            scroller.setFocus();
        }
    }


    //
    //  IThumbnailNavigator Methods
    //
    public Control getControl() {
        // The scroller serves as the navigator's control and is null before createPartControl.
        return scroller;
    }

    public List<IThumbnail> getThumbnails() {
        return viewer.getItems();
    }

    protected void openFirstThumbnail() {
        // An empty viewer opens nothing. Otherwise only the item at index 0 is considered, and it
        // opens only when it is not a template thumbnail.
        List<IThumbnail> thumbnails = viewer.getItems();
        if (thumbnails.isEmpty()) return;

        IThumbnail t = thumbnails.get(0);
        if (t instanceof NewObjectThumbnail) {
            // Don't open new wizard templates
            return;
        }
        else {
            handleOpen(t);
        }
    }

    public Object getAdapter(Class adapter) {
        // A CommandStack request is forwarded to the active editor, so undo-style actions use that
        // editor's stack. Without an active editor the result is null, not the default adapter.
        if (adapter.equals(CommandStack.class)) {
            WorkbenchHelper helper = WorkbenchHelper.getInstance();
            IEditorPart editor = helper.getActiveEditor();
            if (editor != null) { 
                return editor.getAdapter(adapter);
            }
            else {
                return null;
            }
        }

        return super.getAdapter(adapter);
    }


    //
    //  IOpenListener Methods
    //
    public void open(OpenEvent event) {
        ISelection selection = event.getSelection();
        // Selections that are not structured are ignored, and each element of a structured one is
        // passed to handleOpen in iteration order.
        if (selection instanceof StructuredSelection) {
            Iterator i = ((StructuredSelection)selection).iterator();
            while (i.hasNext()) {
                Object item = i.next();
                handleOpen(item);
            }
        }
    }

    public IEditorPart openEditor(IEditorInput input, String id) {
        IEditorPart editor = null;

        try {
            // The view's own site is used first. The site from setNavSite is the fallback, and the
            // result is null if neither is available.
            IViewSite site = getViewSite();
            if (site == null) {
                // The cast holds because the stored field is declared as IViewSite.
                site = (IViewSite)getNavSite();
            }

            if (site != null) {
                IWorkbenchPage page = site.getPage();
                // Passing true activates the opened or reused editor.
                editor = IDE.openEditor(page, input, id, true);
            }

        }
        catch (PartInitException exception) {
            // A failure to open is printed and not rethrown, so callers see a null editor.
            exception.printStackTrace();
        }

        return editor;
    }


    //
    //  Resource Handling Methods
    //
    protected void handleProjectAddition(WorkbenchHelperEvent event) {
        // Visibility is recomputed before the selector is refilled, so the first matching project
        // makes the thumbnail group appear.
        updateGroupVisibility();
        populateProjectSelector();
    }

    protected void handleProjectRemoval(WorkbenchHelperEvent event) {
        // The comparison is by reference, so project is cleared only when the event carries this
        // same IProject instance.
        if (event.project == project) {
            project = null;
        }

        updateGroupVisibility();
        populateProjectSelector();
    }


    //
    //  ISelectionChangeListener Methods
    //
    public void selectionChanged(SelectionChangedEvent event) {
        // The event itself is not inspected. Every selection change re-evaluates all registered
        // actions.
        updateActions();
    }


    //
    //  IPropertyChangeListener Methods
    //
    public void propertyChange(PropertyChangeEvent event) {
        // Any property change on a registered action refreshes every toolbar item, not only the
        // one that changed.
        updateToolbarItems();
    }


    //
    //  Getters and Setters
    //
    public void setNavSite(IViewSite site) {
        // Call this before registerToolbarAction or declareGlobalAction, because both are no-ops
        // without a site.
        this.site = site;
    }

    public IWorkbenchPartSite getNavSite() {
        return site;
    }

    public void setViewer(ThumbnailScrollerViewer viewer) {
        this.viewer = viewer;
    }

    public ThumbnailScrollerViewer getViewer() {
        return viewer;
    }

    public abstract Image getSmallIcon();

    public abstract Image getBigIcon();

    public String getButtonText() {
        return text;
    }

    public void setButtonText(String text) {
        this.text = text;
    }

    public abstract int getOrder();

    /**
     * This is an empty hook that subclasses may override.
     */
    protected void updateScenarioActions() {
        
    }
    
    /**
     * Every current child of parent is disposed, including widgets that other code placed there,
     * before createPartControl rebuilds its own.
     */
    public void localDispose(Composite parent) {
        
        for (Control c : parent.getChildren()) {
            c.dispose();
            c = null;
        }
    }
    
    /**
     * This is an empty hook, called at the start of createPartControl before the old widgets are
     * disposed.
     */
    public void localInit() {
    
    }
}
