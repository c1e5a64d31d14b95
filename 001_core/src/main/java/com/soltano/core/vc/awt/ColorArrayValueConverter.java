package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.Color;

/**
 * Implementation of {@link IValueConverter} that converts to and from arrays of java.awt.Color
 * objects and java.lang.String. Colors are separated by ";", an empty entry is read as white.
 * 
 * <pre>
 * NOTIFY-STRING
 *   R,G,B;R,G,B
 * </pre>
 * 
 * <pre>
 * EXAMPLE-STRING
 *   255,255,255;31,36,58
 * </pre>
 */
public class ColorArrayValueConverter implements IValueConverter<Color[]>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Color[] convertFromString(final String notifyString)
  {
    Color[] toReturn = null;
    // Null or empty input gives null, not an empty array.
    if (notifyString == null || notifyString.equals("")) return toReturn;

    // String.split drops trailing empty entries, so "1,2,3;;" yields one color while
    // "1,2,3;;4,5,6" yields three, with white in the middle.
    final String[] colorValues = notifyString.split(";");
    toReturn = new Color[colorValues.length];
    for (int i = 0; i < colorValues.length; i++)
    {
      String value = colorValues[i];
      if ("".equals(value)) value = "255,255,255";
      toReturn[i] = new ColorValueConverter().convertFromString(value);
    }

    return toReturn;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Color[] colors)
  {
    // An empty array gives "", and every element must be non-null.
    String value = "";
    for (final Color c : colors)
    {

      value += new ColorValueConverter().convertToString(c);
      value += ";";
    }

    // Remove the extra ";"
    if (value.endsWith(";"))
    {
      // Only the single trailing separator is removed.
      value = value.substring(0, value.lastIndexOf(";"));
    }

    return value;
  }
}
