package com.soltano.core.util.deployer;

import com.soltano.core.util.properties.ProjectProperties;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard page that allows the user to select a server to deploy content to.
 * This data is loaded and saved to the project properties file via the
 * <code>ProjectProperties</code> class.
 */
public class SelectServerPage extends WizardPage {

    /**
     * Every per-server value is stored under this prefix, then the server name, then a suffix,
     * with no separator between them. For example, server "prod" keeps its username under
     * "com.soltano.core.util.deployer.SelectServerPage.produsername".
     */
    private static final String PROP_PREFIX         = "com.soltano.core.util.deployer.SelectServerPage.";
    private static final String PROP_SERVERS        = PROP_PREFIX + "servers";
    /**
     * All server names are kept as one property joined by this string. AddServerValidator rejects
     * names containing it so that splitting gives back the same names.
     */
    private static final String SERVER_SEPARATOR    = ";";

    private static final String PROP_ACCESS_LOCATION    = "accesslocation";
    private static final String PROP_UPLOAD_LOCATION    = "uploadlocation";
    private static final String PROP_USERNAME           = "username";
    private static final String PROP_PASSWORD           = "password";

    private ProjectProperties properties;

    private ComboViewer serverComboViewer;
    private Text accessLocationField;
    private Text uploadLocationField;
    private Text usernameField;
    private Text passwordField;
    private Text repeatPasswordField;
    private Button removeButton;

    /**
     * Set while updateField loads stored values, because Text.setText fires modify events. The
     * listeners check it so they don't write the loaded text straight back into the properties.
     */
    private boolean updateInProgress;

    private ISelectionChangedListener serverComboViewerSelectionListener =
            new ISelectionChangedListener() {

        public void selectionChanged(SelectionChangedEvent event) {
            updateFields();
        }
    };

    /**
     * Shared by both password fields. The password is stored only when both fields are non-empty
     * and equal, so typing "ab" and then "a" stores nothing, while "ab" and "ab" stores it.
     */
    private ModifyListener passwordModifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            String password = passwordField.getText();
            String repeatPassword = repeatPasswordField.getText();
            // Empty text is never written, so clearing a field leaves the stored value in place.
            if (updateInProgress == false && password != null && password.length() > 0
                    && password.equals(repeatPassword)) {
                String propName = PROP_PREFIX + getSelectedServer() + PROP_PASSWORD;
                properties.setProperty(propName, password);
            }

            // Validation runs on every change, including the changes updateField makes, so page
            // completion always reflects the field contents.
            setPageComplete(validatePage());
        }
    };

    private SelectionListener addServerButtonSelectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            // The current list feeds the validator so that a duplicate name cannot be confirmed. A
            // null or empty property means no servers, not one empty name.
            String servers = properties.getProperty(PROP_SERVERS);
            String[] serverList = new String[]{};
            if (servers != null && servers.equals("") == false) {
                serverList = servers.split(SERVER_SEPARATOR);
            }

            AddServerValidator validator = new AddServerValidator(serverList);
            InputDialog dialog = new InputDialog(getShell(), "Add Server",
                    "Please enter a name for the server.", "", validator);
            // Nothing is stored unless the dialog is closed with OK. The validator keeps OK
            // disabled while it returns a message.
            int result = dialog.open();
            if (result == InputDialog.OK) {
                String value = dialog.getValue();
                String newServerList;
                // A separator is added only between names, so the first server is stored without a
                // leading separator.
                if (servers == null || servers.equals("")) {
                    newServerList = value;
                } else {
                    newServerList = servers + SERVER_SEPARATOR + value;
                }

                properties.setProperty(PROP_SERVERS, newServerList);
                // Selecting the new name fires the selection listener, which reloads the (empty)
                // fields for it.
                updateServerCombo(newServerList, value);
            }
        }
    };

    private SelectionListener removeButtonSelectionListener = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent e) {
            boolean removeServer = MessageDialog.openQuestion(getShell(), "Remove Server",
                    "Are you sure you want to delete the information about this server?");
            if (removeServer == true) {
                String serverToRemove = getSelectedServer();
                String servers = properties.getProperty(PROP_SERVERS);
                // Rebuild the list from whole entries so that other server names
                // containing the removed name are left intact.
                StringBuilder remaining = new StringBuilder();
                for (String server : servers.split(SERVER_SEPARATOR)) {
                    if (!server.equals(serverToRemove)) {
                        if (remaining.length() > 0) {
                            remaining.append(SERVER_SEPARATOR);
                        }
                        remaining.append(server);
                    }
                }
                String newServerList = remaining.toString();
                // Removing the last server stores "", which later splits into a single empty
                // entry.
                properties.setProperty(PROP_SERVERS, newServerList);

                // All four per-server keys are deleted so that a new server with the same name
                // starts empty.
                String propName = PROP_PREFIX + serverToRemove + PROP_ACCESS_LOCATION;
                properties.removeProperty(propName);
                propName = PROP_PREFIX + serverToRemove + PROP_UPLOAD_LOCATION;
                properties.removeProperty(propName);
                propName = PROP_PREFIX + serverToRemove + PROP_USERNAME;
                properties.removeProperty(propName);
                propName = PROP_PREFIX + serverToRemove + PROP_PASSWORD;
                properties.removeProperty(propName);

                // A null selection selects the first remaining server, or the empty entry when
                // none remain.
                updateServerCombo(newServerList, null);
                setPageComplete(validatePage());
            }
        }
    };

    public SelectServerPage(String pageName) {
        super(pageName);
    }

    @Override
    public void createControl(Composite parent) {
        setTitle("Select a Depolyment Server");
        setDescription("Choose a server or create a new one to deploy content.");

        // Must run before setButtonLayoutData, which converts dialog units using the font metrics
        // gathered here.
        initializeDialogUnits(parent);

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.swtDefaults().applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        composite.setFont(parent.getFont());

        createSelectServerGroup(composite);
        createServerDetailsGroup(composite);

        // The combo has no input yet, so this leaves the page incomplete until a server is loaded
        // in setVisible.
        setPageComplete(validatePage());

        // Clears the error that validatePage just set, so the page does not open with an error
        // shown.
        setErrorMessage(null);
        setMessage(null);

        setControl(composite);
    }

    /**
     * Creates a group containing the server combo viewer and add server button.
     * 
     * @param parent
     * 			The parent composite.
     */
    private void createSelectServerGroup(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

        Label label = new Label(composite, SWT.NONE);
        label.setText("Server:");
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);

        // Read-only, so names can only enter the list through the Add Server dialog and its
        // validator.
        serverComboViewer = new ComboViewer(composite, SWT.READ_ONLY);
        serverComboViewer.setContentProvider(new ArrayContentProvider());
        serverComboViewer.setLabelProvider(new LabelProvider());
        serverComboViewer.addSelectionChangedListener(serverComboViewerSelectionListener);
        Combo combo = serverComboViewer.getCombo();
        GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER)
            .applyTo(combo);

        Button addServerButton = new Button(composite, SWT.NONE);
        addServerButton.setText("Add Server...");
        addServerButton.addSelectionListener(addServerButtonSelectionListener);
        setButtonLayoutData(addServerButton);
    }

    /**
     * Creates a group containing fields for editing server details.
     * 
     * @param parent
     * 			The parent composite.
     */
    private void createServerDetailsGroup(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText("Server Details");
        GridLayoutFactory.swtDefaults().numColumns(2).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        accessLocationField = createField(group, "Web Access Location:");
        accessLocationField.addModifyListener(new FieldModifyListener(PROP_ACCESS_LOCATION));

        uploadLocationField = createField(group, "FTP Upload Location:");
        uploadLocationField.addModifyListener(new FieldModifyListener(PROP_UPLOAD_LOCATION));

        usernameField = createField(group, "Username:");
        usernameField.addModifyListener(new FieldModifyListener(PROP_USERNAME));

        passwordField = createField(group, "Password:");
        passwordField.addModifyListener(passwordModifyListener);

        repeatPasswordField = createField(group, "Repeat Password:");
        repeatPasswordField.addModifyListener(passwordModifyListener);

        // Both password fields mask input. The repeat field is filled from the same stored
        // password, so a stored password starts out matching.
        passwordField.setEchoChar('*');
        repeatPasswordField.setEchoChar('*');

        removeButton = new Button(group, SWT.NONE);
        removeButton.setText("Remove Server");
        removeButton.addSelectionListener(removeButtonSelectionListener);
        GridDataFactory.fillDefaults().span(2, 1).align(SWT.RIGHT, SWT.CENTER)
            .applyTo(removeButton);
    }

    /**
     * Each field consists of a label and a text box.
     * 
     * @param parent
     * 			The parent composite.
     * @param labelText
     * 			The label text to put in the label.
     * @return
     * 			The newly created text box.
     */
    private Text createField(Composite parent, String labelText) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);

        Text field = new Text(parent, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER)
            .applyTo(field);

        return field;
    }

    /**
     * Checks that the page has valid values in all of its fields. If invalid,
     * error messages are updated and false is returned. Otherwise, true is
     * returned.
     * 
     * @return
     * 			true if the page is valid, otherwise false.
     */
    private boolean validatePage() {
        // First check the server selection.
        String selectedServer = getSelectedServer();
        // An empty string is treated the same as no selection. This happens when the stored list
        // is "".
        if (selectedServer == null || selectedServer.isEmpty()) {
            setErrorMessage("Please choose a server or create a new one.");
            return false;
        }

        // Check the fields.
        // We should never have an empty string, but in the case we do or all
        // the server information has been removed (so none of these values
        // exist) return false with an error.

        // Access location must have host, and protocol of http.
        String accessLocation = accessLocationField.getText();
        try {
            // An empty field throws here, because a URL needs a protocol, so an empty location is
            // reported as malformed.
            URL url = new URL(accessLocation);
            String host = url.getHost();
            if (host == null || host.isEmpty()) {
                setErrorMessage("A host must be specified in the Web Access Location.");
                return false;
            }

            String protocol = url.getProtocol();
            if (protocol == null || protocol.isEmpty()) {
                setErrorMessage("A protocol must be specified in the Web Access Location.");
                return false;
            }

            // Must be "http".
            if (protocol.equalsIgnoreCase("http") == false) {
                setErrorMessage("Only the http protocol is supported.");
                return false;
            }
        } catch (MalformedURLException e) {
            setErrorMessage("Web Access Location must be in the form of a URL.");
            return false;
        }

        // Upload location must have host, and protocol of ftp.
        String uploadLocation = uploadLocationField.getText();
        try {
            URL url = new URL(uploadLocation);
            String host = url.getHost();
            if (host == null || host.isEmpty()) {
                setErrorMessage("A host must be specified in the FTP Upload Location.");
                return false;
            }

            String protocol = url.getProtocol();
            if (protocol == null || protocol.isEmpty()) {
                setErrorMessage("A protocol must be specified in the FTP Upload Location.");
                return false;
            }

            // Must be "ftp".
            if (protocol.equalsIgnoreCase("ftp") == false) {
                setErrorMessage("Only the ftp protocol is supported.");
                return false;
            }
        } catch (MalformedURLException e) {
            setErrorMessage("FTP Upload Location must be in the form of a URL.");
            return false;
        }

        if (uploadLocation == null || uploadLocation.isEmpty()) {
            setErrorMessage("Location must be specified.");
            return false;
        }

        String username = usernameField.getText();
        if (username == null || username.isEmpty()) {
            setErrorMessage("Username must be specified.");
            return false;
        }

        String password = passwordField.getText();
        String repeatPassword = repeatPasswordField.getText();
        if (password == null || password.isEmpty()) {
            setErrorMessage("Password must be specified.");
            return false;
        }
        if (repeatPassword == null || repeatPassword.isEmpty()) {
            setErrorMessage("Please enter password again for confirmation.");
            return false;
        }
        if (password.equals(repeatPassword) == false) {
            setErrorMessage("Passwords do not match.");
            return false;
        }

        // Clears any message left by an earlier failed check.
        setErrorMessage(null);
        setMessage(null);

        return true;
    }

    /**
     * Reloads the properties and the server list every time the page is shown or hidden. The
     * combo selection is kept; the first server is selected when there is none.
     */
    @Override
    public void setVisible(boolean visible) {
        // Load the servers, and prepare the fields.
        properties = ProjectProperties.getProperties();
        String servers = properties.getProperty(PROP_SERVERS);
        updateServerCombo(servers, getSelectedServer());
        updateFields();

        super.setVisible(visible);
    }

    public String getSelectedServer() {
        IStructuredSelection selection = (IStructuredSelection) serverComboViewer.getSelection();
        // Returns null when nothing is selected.
        return (String) selection.getFirstElement();
    }

    /**
     * Gets the location for the specified server that provides access to the
     * uploaded content via a web-enabled program. This value is set using the
     * given server field on this page. Its value may be <code>null</code> if no
     * location was set.
     * 
     * @param serverName
     * 			The server for which to get the information.
     * @return
     * 			The URL for accessing the content.
     */
    public URL getAccessLocation(String serverName) {
        // An absent or unparsable value makes the URL constructor throw, and null is returned
        // after the stack trace is printed.
        String propName = PROP_PREFIX + serverName + PROP_ACCESS_LOCATION;
        String value = properties.getProperty(propName);
        URL url = null;
        try {
            url = new URL(value);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Gets the location for the specified server that provides access to the
     * FTP folder for uploading content. This value is set using the given
     * server field on this page. Its value may be <code>null</code> if no
     * location was set.
     * 
     * @param serverName
     * 			The server for which to get the information.
     * @return
     * 			The location for uploading content.
     */
    public URL getUploadLocation(String serverName) {
        // An absent or unparsable value makes the URL constructor throw, and null is returned
        // after the stack trace is printed.
        String propName = PROP_PREFIX + serverName + PROP_UPLOAD_LOCATION;
        String value = properties.getProperty(propName);
        URL url = null;
        try {
            url = new URL(value);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Gets the username that has FTP permissions to the FTP upload folder and
     * can be used for uploading content. This value is set using the given
     * server field on this page. Its value may be <code>null</code> if no value
     * was set.
     * 
     * @param serverName
     * 			The server for which to get the information.
     * @return
     * 			The username for uploading content.
     */
    public String getUsername(String serverName) {
        String propName = PROP_PREFIX + serverName + PROP_USERNAME;
        return properties.getProperty(propName);
    }

    /**
     * Gets the password to match the username that has FTP permission to the
     * upload folder and can be used for uploading content. This value is set
     * using the given server field on this page. Its value may be
     * <code>null</code> if no value was set.
     * 
     * @param serverName
     * 			The server for which to get the information.
     * @return
     * 			The password to match the username.
     */
    public String getPassword(String serverName) {
        String propName = PROP_PREFIX + serverName + PROP_PASSWORD;
        return properties.getProperty(propName);
    }

    /**
     * Updates the server combo viewer with a list of servers and selects the
     * given selection.
     * 
     * @param serversList
     * 			The list of servers, separated by a character defined by
     * 			<code>SERVER_SEPARATOR</code>.
     * @param selection
     * 			The selected item. This value may be <code>null</code> if the
     * 			first item in the combo should be selected.
     */
    private void updateServerCombo(String serversList, Object selection) {
        if (serversList != null) {
            String[] servers = serversList.split(SERVER_SEPARATOR);
            serverComboViewer.setInput(servers);
            if (selection == null && servers.length > 0) {
                selection = servers[0];
            }
            StructuredSelection structuredSelection = new StructuredSelection(selection);
            // Setting the selection notifies the selection listener, which reloads the fields for
            // that server.
            serverComboViewer.setSelection(structuredSelection);
        }
    }

    /**
     * Updates all the fields based on the current selected server. If no server
     * is selected, all fields are disabled.
     */
    private void updateFields() {
        String server = getSelectedServer();
        // Fields are still reloaded when disabled, so they are cleared or refreshed to match the
        // selection.
        if (server != null && server.isEmpty() == false) {
            setFieldEnablement(true);
        } else {
            setFieldEnablement(false);
        }

        updateField(accessLocationField, PROP_ACCESS_LOCATION, server);
        updateField(uploadLocationField, PROP_UPLOAD_LOCATION, server);
        updateField(usernameField, PROP_USERNAME, server);
        updateField(passwordField, PROP_PASSWORD, server);
        updateField(repeatPasswordField, PROP_PASSWORD, server);
    }

    /**
     * Updates the specified text box with the value stored in project
     * properties for the specified server. The value is stored using the given
     * property name.
     * 
     * @param field
     * 			The field for which to modify the text.
     * @param propertyName
     * 			The property name in which to store the value for the server in
     * 			the properties file.
     * @param server
     * 			The name of the server that the value corresponds to.
     */
    private void updateField(Text field, String propertyName, String server) {
        String propName = PROP_PREFIX + server + propertyName;
        String currText = properties.getProperty(propName);
        // Guards the modify listeners while the text changes. The flag is cleared again before the
        // method returns.
        updateInProgress = true;
        if (currText != null) {
            field.setText(currText);
        } else {
            field.setText("");
        }
        updateInProgress = false;
    }

    /**
     * Enables all the fields except the combo viewer, which should always stay
     * enabled, or disables them.
     * 
     * @param enablement
     * 			Boolean value to set the enablement to in each of the fields.
     */
    private void setFieldEnablement(boolean enablement) {
        accessLocationField.setEnabled(enablement);
        uploadLocationField.setEnabled(enablement);
        usernameField.setEnabled(enablement);
        passwordField.setEnabled(enablement);
        repeatPasswordField.setEnabled(enablement);
        removeButton.setEnabled(enablement);
    }

    private static class AddServerValidator implements IInputValidator {

        private String[] invalidStrings;

        /**
         * Holds the names that already exist. An empty array allows any name without the
         * separator.
         */
        public AddServerValidator(String[] invalidStrings) {
            this.invalidStrings = invalidStrings;
        }

        @Override
        public String isValid(String newText) {
            // Keeps the joined server list unambiguous when it is split again.
            if (newText.contains(SERVER_SEPARATOR)) {
                return "The '" + SERVER_SEPARATOR + "' is not permitted in server names.";
            }

            for (String invalidString : invalidStrings) {
                // The comparison is case-sensitive, so "Prod" and "prod" are accepted as separate
                // servers.
                if (invalidString.equals(newText)) {
                    return "This server name is already in use.";
                }
            }

            return null;
        }
    }

    /**
     * Writes one field to the key formed from the selected server and the given suffix, skipping
     * empty text and programmatic updates.
     */
    private class FieldModifyListener implements ModifyListener {

        private String fieldName;

        public FieldModifyListener(String fieldName) {
            this.fieldName = fieldName;
        }

        @Override
        public void modifyText(ModifyEvent e) {
            // The text is read from the event's widget, so one class serves every field.
            if (e.widget instanceof Text) {
                Text text = (Text) e.widget;
                if (updateInProgress == false) {
                    String value = text.getText();
                    if (value != null && value.length() > 0) {
                        String propName = PROP_PREFIX + getSelectedServer() + fieldName;
                        properties.setProperty(propName, value);
                    }
                }
            }

            setPageComplete(validatePage());
        }
    }
}
