package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.Point;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Point objects and
 * java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   xpos,ypos
 * </pre>
 */
public class PointValueConverter implements IValueConverter<Point>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Point convertFromString(final String notifyString)
  {
    final String[] split = notifyString.split(",");
    // Anything other than exactly two parts gives null; decimals such as "1.5,2" throw
    // NumberFormatException.
    if (split.length != 2) return null;

    final int x = Integer.parseInt(split[0].trim());
    final int y = Integer.parseInt(split[1].trim());
    return new Point(x, y);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Point point)
  {
    final int x = point.x;
    final int y = point.y;
    // E.g. point (3,4) is written as "3,4".
    return x + "," + y;
  }
}
