package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.geom.Point2D;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.geom.Point2D objects
 * and java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   xpos,ypos
 * </pre>
 */
public class Point2DValueConverter implements IValueConverter<Point2D>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Point2D convertFromString(final String notifyString)
  {
    final String[] split = notifyString.split(",");
    // Anything other than exactly two parts gives null; "1.5, 2" gives (1.5, 2.0).
    if (split.length != 2) return null;

    final double x = Double.parseDouble(split[0].trim());
    final double y = Double.parseDouble(split[1].trim());
    return new Point2D.Double(x, y);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Point2D point)
  {
    final double x = point.getX();
    final double y = point.getY();
    // Double concatenation gives, e.g., "1.5,2.0", which convertFromString reads back.
    return x + "," + y;
  }
}
