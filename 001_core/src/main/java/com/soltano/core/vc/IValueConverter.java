package com.soltano.core.vc;

/**
 * A generic interface for classes that convert objects to and from strings
 * 
 * @param <T> The object type being converted (Color, Point, etc.)
 */
public interface IValueConverter<T>
{
  /**
   * Converts an object of type <code>T</code> to a <code>String</code>
   * 
   * @param object An object of type <code>T</code>
   * @return A string representation of <code>object</code>
   */
  public String convertToString(T object);

  /**
   * Converts a <code>String</code> to an object of type <code>T</code>
   * 
   * @param notifyString A formatted string describing an object of type <code>T</code>
   * @return An object of type <code>T</code>
   */
  public T convertFromString(String notifyString);
}
