package com.soltano.core.util.workbench.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Predefined enum values for common validation errors
 */
public enum ValidationEnum
{
  /**
   * Each constant pairs an IStatus severity with its message; getStatus builds a fresh Status from
   * both.
   */
  OK(IStatus.OK, "OK"),
  MISMATCHED_PARAMETERS(IStatus.ERROR, "The number of inputs on this part's behavior has changed"),
  TOO_MANY_RETURN_VALUES(IStatus.ERROR, "The number of outputs on this part's behavior has changed"),
  REFERENCED_PART_DOES_NOT_EXIST(IStatus.ERROR, "This part's behavior refers to a part that does not exist"),
  DOCUMENT_CONTAINS_ERRORS(IStatus.ERROR, "This document contains errors");

  /**
   * The severity of this type of problem, as specified by {@link IStatus}
   */
  private int severity;

  /**
   * This type of error's error message
   */
  private String message;

  /**
   * Initializes a newly created enum value
   * 
   * @param severity the severity of this type of problem, as specified by {@link IStatus}
   * @param message the error message for this type of problem
   */
  private ValidationEnum(final int severity, final String message)
  {
    this.severity = severity;
    this.message = message;
  }

  /**
   * Gets a new status based on this type of problem
   * 
   * @return the new status
   */
  public IStatus getStatus()
  {
    // A new Status comes back on every call, so each caller holds its own instance under the
    // "com.soltano.core" plug-in id.
    return new Status(this.severity, "com.soltano.core", this.message);
  }
}
