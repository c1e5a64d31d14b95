/*
 * Converts an AffineTransform to and from six comma-separated doubles, in the order getMatrix
 * fills and the double[] constructor reads, so a string written here parses back to the same
 * matrix.
 */
package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.geom.AffineTransform;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.geom.AffineTransform
 * objects and java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   M00,M10,M01,M11,M02,M12
 * </pre>
 */
public class AffineTransformValueConverter implements IValueConverter<AffineTransform>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public AffineTransform convertFromString(final String notifyString)
  {
    final String[] split = notifyString.split(",");
    // Any other field count yields null, e.g. "1,0,0,1,5" has only five fields.
    if (split.length != 6) return null;

    final double[] mx = new double[6];
    for (int i = 0; i < 6; i++)
    {
      // Double.parseDouble ignores surrounding whitespace; a non-numeric field throws
      // NumberFormatException.
      mx[i] = Double.parseDouble(split[i]);
    }
    return new AffineTransform(mx);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final AffineTransform at)
  {
    final double[] mx = new double[6];
    at.getMatrix(mx);

    // A translation by (5,7) is written as "1.0,0.0,0.0,1.0,5.0,7.0".
    final StringBuffer buffer = new StringBuffer(Double.toString(mx[0]));
    for (int i = 1; i < 6; i++)
    {
      buffer.append("," + Double.toString(mx[i]));
    }
    return buffer.toString();
  }
}
