package com.soltano.core.vc.awt;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.core.vc.IValueConverter;

import java.awt.Cursor;
import java.lang.reflect.Field;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Cursor objects and
 * the names of the matching Cursor constants
 */
public class CursorValueConverter implements IValueConverter<Cursor>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Cursor convertFromString(final String notifyString)
  {
    // The looked-up value is unboxed to int, so a null result throws NullPointerException.
    final int constant = (Integer)SoltanoUtil.getFieldValue(notifyString, Cursor.class);
    return new Cursor(constant);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Cursor cursor)
  {
    final int type = cursor.getType();

    // Find the constant name for the int value
    final Field[] fields = Cursor.class.getFields();

    for (final Field field : fields)
    {
      try
      {
        // The first public int constant equal to the type wins; fields that are not int throw
        // IllegalArgumentException, which is printed, and the search goes on.
        final int value = field.getInt(null);
        if (type == value)
        {
          return field.getName();
        }
      }
      catch (final IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (final IllegalAccessException e)
      {
        e.printStackTrace();
      }
    }
    // A type that matches no constant gives null.
    return null;
  }
}
