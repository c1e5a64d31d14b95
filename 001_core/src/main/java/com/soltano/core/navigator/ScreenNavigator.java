package com.soltano.core.navigator;

import com.soltano.core.editor.UIMLEditorInput;
import com.soltano.core.image.CoreImageConstants;
import com.soltano.core.image.CoreImages;
import com.soltano.core.ui.thumbnail.IThumbnail;
import com.soltano.core.ui.thumbnail.NewObjectThumbnail;
import com.soltano.core.ui.thumbnail.Thumbnail;
import com.soltano.core.ui.thumbnail.ThumbnailScroller;
import com.soltano.core.ui.thumbnail.ThumbnailScrollerViewer;
import com.soltano.core.util.workbench.DocHelper;
import com.soltano.core.util.workbench.WorkbenchHelper;
import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.Part;
import com.soltano.dom.uiml.UIMLDocument;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The "Screens" navigator: the screens of the current UIML project (the top-level parts of its
 * master document) as thumbnails, followed by a "new" thumbnail that adds a screen. A screen opens
 * in an editor through a UIMLEditorInput, so the Project Navigator selects its thumbnail again
 * whenever that editor is activated.
 */
public class ScreenNavigator extends NavigatorView {

    /** The editor a screen is opened in. */
    public static final String EDITOR_ID = "org.eclipse.ui.DefaultTextEditor";

    /** The model (and label) of the "new" thumbnail. */
    public static final String NEW_SCREEN = "New Screen";

    /** A new project is named this, followed by a number when the name is taken. */
    public static final String PROJECT_NAME = "UIML Project";

    /** The master document of a new project: one interface with an empty structure. */
    public static final String EMPTY_MASTER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<uiml xmlns=\"http://uiml.org/dtds/UIML3_0a.dtd\">\n"
            + "  <interface><structure/></interface>\n"
            + "</uiml>\n";

    protected ThumbnailScrollerViewer createViewer(ThumbnailScroller scroller) {
        ThumbnailScrollerViewer viewer = new ThumbnailScrollerViewer(scroller) {
        };
        viewer.setContentProvider(new NavigatorProjectContentProvider() {
            public Class<? extends IThumbnail> getThumbnailClass(Object element) {
                return element instanceof Part ? Thumbnail.class : NewObjectThumbnail.class;
            }
        });
        viewer.setLabelProvider(new LabelProvider() {
            public String getText(Object element) {
                return element instanceof Part ? ((Part) element).getAlias() : NEW_SCREEN;
            }
        });
        return viewer;
    }

    /**
     * The elements are the screens of the project's master document, then the "new" element; a
     * null project has none.
     */
    protected ProjectInput createInput(IProject project) {
        return new ProjectInput(project) {
            public List<Object> getElements() throws CoreException {
                List<Object> elements = new ArrayList<Object>();
                if (getProject() != null) {
                    WorkbenchHelper helper = WorkbenchHelper.getInstance();
                    UIMLDocument master = helper.getMasterDocument(getProject());
                    if (master != null) {
                        elements.addAll(helper.getDocHelper().getScreenParts(master));
                    }
                    elements.add(NEW_SCREEN);
                }
                return elements;
            }
        };
    }

    /**
     * Opens a screen's thumbnail in its editor; the "new" thumbnail adds a screen.
     */
    protected void handleOpen(Object item) {
        Object model = ((IThumbnail) item).getModel();
        if (model instanceof Part) {
            IFile file = WorkbenchHelper.getInstance().getMasterDocumentResource(project);
            openEditor(new ScreenEditorInput(file, (Part) model), EDITOR_ID);
        }
        else {
            createScreen();
        }
    }

    /**
     * Adds a screen to the master document, saves it and shows it.
     */
    protected void createScreen() {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        DocHelper docHelper = helper.getDocHelper();
        docHelper.createScreen(helper.getUIMLProject(project));
        try {
            docHelper.saveDocument(helper.getMasterDocument(project), new NullProgressMonitor());
        }
        catch (ModelException e) {
            e.printStackTrace();
        }
        viewer.refresh();
    }

    /**
     * Makes a UIML project (the nature, project.xml and a master document with no screens) and
     * makes it the current project.
     */
    protected void createNewProject() {
        WorkbenchHelper helper = WorkbenchHelper.getInstance();
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        String name = PROJECT_NAME;
        for (int i = 1; root.getProject(name).exists(); i++) {
            name = PROJECT_NAME + " " + i;
        }

        IProject newProject = root.getProject(name);
        try {
            newProject.create(null);
            newProject.open(null);
            IProjectDescription description = newProject.getDescription();
            description.setNatureIds(new String[] { UIML_PROJECT_NATURE });
            newProject.setDescription(description, null);
            newProject.getFile(WorkbenchHelper.FILE_NAME_MASTER).create(
                    new ByteArrayInputStream(EMPTY_MASTER.getBytes(StandardCharsets.UTF_8)), true, null);
            // project.xml is written outside the workspace, so the project is refreshed after it
            helper.getDocHelper().createUIMLProject(newProject);
            helper.refresh(newProject);
            helper.setCurrentProject(newProject);
        }
        catch (CoreException e) {
            e.printStackTrace();
        }
    }

    protected List<SelectionAction> getContextActions() {
        return new ArrayList<SelectionAction>();
    }

    protected List<IAction> getToolBarActions() {
        return new ArrayList<IAction>();
    }

    public Image getSmallIcon() {
        return CoreImages.getImage(CoreImageConstants.IMG_CREATE_SCREEN);
    }

    public Image getBigIcon() {
        return CoreImages.getImage(CoreImageConstants.IMG_CREATE_SCREEN);
    }

    public int getOrder() {
        return 0;
    }

    /**
     * A screen's editor input: the master document's file and the screen part. Two inputs are
     * equal only for the same screen, so each screen opens in an editor of its own.
     */
    private static class ScreenEditorInput extends UIMLEditorInput {

        public ScreenEditorInput(IFile file, Part screen) {
            super(file, screen);
        }

        public Object getNode() {
            return node;
        }

        public String getNodeIdentifier() {
            return ((Part) node).getId();
        }

        public String getName() {
            return ((Part) node).getAlias();
        }

        public String getToolTipText() {
            return getFile().getFullPath() + " - " + getName();
        }

        public UIMLDocument getDocument() {
            return ((Part) node).getDocument();
        }

        public boolean equals(Object obj) {
            return obj instanceof ScreenEditorInput && super.equals(obj) && node.equals(((ScreenEditorInput) obj).node);
        }
    }
}
