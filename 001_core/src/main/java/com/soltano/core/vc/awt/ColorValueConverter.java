package com.soltano.core.vc.awt;

import com.soltano.core.util.SoltanoUtil;
import com.soltano.core.vc.IValueConverter;

import java.awt.Color;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Color objects and
 * java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   R,G,B
 * </pre>
 * 
 * <pre>
 * EXAMPLE-STRING
 *   255,255,255
 *   31,36,58
 * </pre>
 */
public class ColorValueConverter implements IValueConverter<Color>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Color convertFromString(final String notifyString)
  {
    // Special case: the notifyString is a Color field name (black, pink, cyan, etc.)
    final Color fieldColor = (Color)SoltanoUtil.getFieldValue(notifyString, Color.class);
    // A field-name match wins over every other format.
    if (fieldColor != null) return fieldColor;

    // This is not a color field name. Parse the notifyString
    final String[] split = notifyString.split(",");

    // Special case: the notifyString is an encoded color
    if (split.length < 3)
    {
      try
      {
        // Fewer than three parts are read as hex, with "#" added when no prefix is present, e.g.
        // "1F243A" gives 31,36,58.
        if (notifyString.startsWith("#") || notifyString.startsWith("0x")) return Color.decode(notifyString);
        else
          return Color.decode("#" + notifyString);
      }
      catch (final NumberFormatException nfe)
      {
        // The message is empty and the NumberFormatException is not attached as the cause.
        throw new IllegalArgumentException("");
      }
    }

    // This is not any of the known Color formats. Parse the string as three integers
    final int red = Integer.parseInt(split[0].trim());
    final int green = Integer.parseInt(split[1].trim());
    final int blue = Integer.parseInt(split[2].trim());

    return new Color(red, green, blue);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Color color)
  {
    final int red = color.getRed();
    final int green = color.getGreen();
    final int blue = color.getBlue();
    // Alpha is not written, so a translucent color is read back as opaque.
    return red + "," + green + "," + blue;
  }
}
