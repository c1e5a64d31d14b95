/*
 * Converts Insets to and from "top,left,bottom,right", the constructor's argument order, so a
 * string written here parses back to equal insets.
 */
package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.Insets;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Insets objects and
 * java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   top,left,bottom,right
 * </pre>
 */
public class InsetsValueConverter implements IValueConverter<Insets>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Insets convertFromString(final String notifyString)
  {
    final String[] split = notifyString.split(",");
    // Any other field count yields null; a non-integer field throws NumberFormatException.
    if (split.length != 4) return null;

    // Trimming accepts spaced input such as "5, 10, 5, 10".
    final int top = Integer.parseInt(split[0].trim());
    final int left = Integer.parseInt(split[1].trim());
    final int bottom = Integer.parseInt(split[2].trim());
    final int right = Integer.parseInt(split[3].trim());
    return new Insets(top, left, bottom, right);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Insets insets)
  {
    final int left = insets.left;
    final int right = insets.right;
    final int top = insets.top;
    final int bottom = insets.bottom;
    // The fields are read in a different order but written in parse order, e.g. new
    // Insets(1,2,3,4) gives "1,2,3,4".
    return top + "," + left + "," + bottom + "," + right;
  }
}
