package com.soltano.core.vc.awt;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.core.vc.IValueConverter;

import java.awt.FlowLayout;
import java.lang.reflect.Field;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.FlowLayout objects
 * and the names of the matching FlowLayout alignment constants
 */
public class FlowLayoutValueConverter implements IValueConverter<FlowLayout>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public FlowLayout convertFromString(final String notifyString)
  {
    // The alignment name is looked up as a FlowLayout field and unboxed to int, so a null result
    // throws NullPointerException.
    final int constant = (Integer)SoltanoUtil.getFieldValue(notifyString, FlowLayout.class);
    return new FlowLayout(constant);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final FlowLayout flowLayout)
  {
    final int alignment = flowLayout.getAlignment();

    // Find the constant name for the int value
    final Field[] fields = FlowLayout.class.getFields();
    for (final Field field : fields)
    {
      try
      {
        // FlowLayout's alignment constants have distinct values; the first public int field in
        // getFields order that matches gives the name.
        final int value = field.getInt(null);
        if (alignment == value)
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
    // An alignment that matches no constant gives null.
    return null;
  }
}
