package com.soltano.core.navigator;

import org.eclipse.core.resources.IProject;

/**
 * Navigator definition for an underlying project.
 */
public interface IProjectNavigator extends INavigator {

    /**
     * Sets the project for this navigator.
     * @param project
     */
    public void setProject(IProject project);
    
    /**
     * Retrieves the project that is associated with this navigator.
     * @return The project.
     */
    public IProject getProject();
}
