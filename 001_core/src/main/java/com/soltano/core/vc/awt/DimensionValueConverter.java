package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.Dimension;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Dimension objects
 * and java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   width,height
 * </pre>
 */
public class DimensionValueConverter implements IValueConverter<Dimension>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Dimension convertFromString(final String notifyString)
  {
    final String[] split = notifyString.split(",");
    // Anything other than exactly two parts gives null; "640, 480" parses because each part is
    // trimmed.
    if (split.length != 2) return null;

    final int width = Integer.parseInt(split[0].trim());
    final int height = Integer.parseInt(split[1].trim());
    return new Dimension(width, height);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Dimension newDimension)
  {
    final int width = newDimension.width;
    final int height = newDimension.height;
    // Same width,height order that convertFromString reads, e.g. "640,480".
    return width + "," + height;
  }
}
