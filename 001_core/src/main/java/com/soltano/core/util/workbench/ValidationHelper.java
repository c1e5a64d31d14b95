package com.soltano.core.util.workbench;

import com.soltano.core.util.workbench.validation.BehaviorParametersValidationRule;
import com.soltano.core.util.workbench.validation.ValidationRule;
import com.soltano.dom.IIdentityNode;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;

/**
 * The validation helper has the responsibility to validate objects and record the resulting statuses per object handle.
 * 
 */
public class ValidationHelper
{
    /**
     * Created on the first getInstance call and shared by all callers after that.
     */
    private static ValidationHelper instance;

    /**
     * The rules are static, filled once when the class loads, and run in insertion order for every
     * validated node.
     */
    private static List<ValidationRule<?>> rules = new Vector<ValidationRule<?>>();

    static
    {
        // Initialise the list of validation rules.
        rules.add(new BehaviorParametersValidationRule());
    }

    /**
     * One status list per handle string. Nodes whose handles print the same share a single list.
     */
    private Map<String, List<IStatus>> statusMap = new TreeMap<String, List<IStatus>>();

    /**
     * Gets the only instance of validation helper object from our dear JVM.
     * If it doesn't exist yet, creates the object first and then return it.
     * 
     * @return Validation helper object.
     */
    public static ValidationHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ValidationHelper();
        }

        return instance;
    }

    /**
     * Validates the semantic of the specified object.
     * 
     * @param object -
     *            Object whose semantic is to be validated - must implement the IIdentityNode interface.
     */
    public void validate(Object object)
    {
        if (object instanceof IIdentityNode)
        {
            validate((IIdentityNode) object);
        }
    }

    /**
     * Clears the statuses from previous validations of the node and runs every
     * registered validation rule against it.
     */
    private void validate(IIdentityNode identifiableObject)
    {
        String objectHandle = identifiableObject.getHandle().toString();

        // Statuses from a previous validation, if any
        List<IStatus> statusList = statusMap.get(objectHandle);

        // The list is cleared in place rather than removed, so any list handed out earlier by
        // getStatuses also shows the reset.
        if (statusList != null)
        {
            // Clear all caches result from previous validations - if any.
            statusList.clear();
        }

        // Go through the list of validation rules and validate the object according to them.
        for (ValidationRule rule : rules)
        {
            // Any statuses a rule produces are collected under this node's handle before the next
            // rule runs.
            rule.validate(identifiableObject);
        }
    }

    /**
     * Checks if the validated object is valid and returns true if so.
     * NB: You need to first use validate() method before using this isValid method to be accurate - see the NB on getStatuses() method.
     * 
     * @param object -
     *            must implement the IIdentityNode interface.
     * @return a boolean.
     */
    public boolean isValid(Object object)
    {
        if (object instanceof IIdentityNode)
        {
            return isValid((IIdentityNode) object);
        }

        // Objects that are not identity nodes always count as valid.
        return true;
    }

    /**
     * Checks if the validated object is valid and returns true if so.
     * NB: You need to first use validate() method before using this isValid method to be accurate - see the NB on getStatuses() method.
     * 
     * @param identifiableObject
     * @return a boolean.
     */
    private boolean isValid(IIdentityNode identifiableObject)
    {
        // Valid means no statuses at all, whatever their severity. This call also registers an
        // empty list for a node that was never validated.
        return getStatuses(identifiableObject).isEmpty();
    }

    /**
     * An accessor method to get the list of IStatus(es) previously obtained from validating the object.
     * If the specified object has not been validated previously, validate() method should first be run (preferably) against the object to create the validation status list.
     * 
     * @param object -
     *            must implement the IIdentityNode interface.
     * @return List of IStatus associated with the object. An empty list will be returned if there are no status recorded for this object.
     */
    public List<IStatus> getStatuses(Object object)
    {
        if (object instanceof IIdentityNode)
        {
            return getStatuses((IIdentityNode) object);
        }

        // Collections.emptyList() is immutable, so only identity nodes get a list that can be
        // added to.
        return Collections.emptyList();
    }

    /**
     * An accessor method to get the list of IStatus(es) previously obtained from validating the object.
     * If the specified object has not been validated previously, validate() method should first be run (preferably) against the object to create the validation status list.
     * 
     * @param identifiableObject -
     *            the node whose statuses are returned.
     * @return List of IStatus associated with the object. An empty list will be returned if there are no status recorded for this object.
     */
    private List<IStatus> getStatuses(IIdentityNode identifiableObject)
    {
        String objectHandle = identifiableObject.getHandle().toString();
        List<IStatus> statusList = statusMap.get(objectHandle);

        // The first lookup creates and stores the list, so even a query leaves an entry in the
        // map.
        if (statusList == null)
        {
            statusList = new LinkedList<IStatus>();
            statusMap.put(objectHandle, statusList);
        }

        return statusList;
    }

    /**
     * Modifier method to add a new IStatus to the list of IStatus(es) previously obtained from validating the object.
     * 
     * @param object -
     *            must implement the IIdentityNode interface.
     * @param status -
     *            Status to be added to the list of status for the object.
     */
    public void addStatus(Object object, IStatus status)
    {
        if (object instanceof IIdentityNode)
        {
            addStatus((IIdentityNode) object, status);
            // Statuses for objects that are not identity nodes are dropped without being printed.
            System.out.println("Validation status created: " + status.getMessage());
        }
    }

    /**
     * Modifier method to add a new IStatus to the list of IStatus(es) previously obtained from validating the object.
     * 
     * @param identifiableObject
     * @param status
     */
    private void addStatus(IIdentityNode identifiableObject, IStatus status)
    {
        getStatuses(identifiableObject).add(status);
    }

}
