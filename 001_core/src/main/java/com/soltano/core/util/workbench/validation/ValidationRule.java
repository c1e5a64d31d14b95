package com.soltano.core.util.workbench.validation;

import org.eclipse.core.runtime.IStatus;

/**
 * Programmatic check to preserve the consistency of the RAPID environment
 * 
 * @param <T> the type of object to validate
 */
public abstract class ValidationRule<T>
{
  /**
   * Programmatically checks the consistency of the RIDE or RAPID environment
   * 
   * @param obj The object of type T to validate
   * @return OK if all is well, ERROR otherwise
   */
  public abstract IStatus validate(T obj);
}
