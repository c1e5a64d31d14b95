package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.Font objects and
 * java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   family-style(SU)-size
 * </pre>
 */
public class FontValueConverter implements IValueConverter<Font>
{
  private static final String FONT_SEPARATOR = "-";

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public Font convertFromString(final String notifyString)
  {
    // The last two parts are style and size and the rest is the family, e.g.
    // "Sans-Serif-bold(U)-12" gives family "Sans-Serif", style "bold(U)" and size 12.
    final String[] values = notifyString.split(FONT_SEPARATOR);
    if (values.length < 3) return null;

    // Read the font-family and handle family names with - in them
    String fontFamily = "";
    // Parts are trimmed and rejoined with "-", so spaces around a hyphen in the family name are
    // lost.
    for (int i = 0; i < values.length - 2; i++)
    {
      fontFamily += values[i].trim();
      if (i != (values.length - 3))
      {
        fontFamily += FONT_SEPARATOR;
      }
    }
    String fontStyle = values[values.length - 2].trim();
    final int fontSize = Integer.parseInt(values[values.length - 1].trim());

    int fontStyleInt = Font.PLAIN;
    boolean underlined = false;
    boolean strikethrough = false;

    // Handle underline (U) and strikethrough (S) attributes
    if (fontStyle.contains("("))
    {
      // Everything from "(" onward is searched for U and S in any order; other characters there
      // are ignored.
      final int parenIndex = fontStyle.indexOf("(");
      final String underlineString = fontStyle.substring(parenIndex);
      fontStyle = fontStyle.substring(0, parenIndex);

      if (underlineString.contains("U"))
      {
        underlined = true;
      }

      if (underlineString.contains("S"))
      {
        strikethrough = true;
      }
    }

    // Style names match case-insensitively; an unknown name stays PLAIN.
    if (fontStyle.equalsIgnoreCase("plain"))
    {
      fontStyleInt = Font.PLAIN;
    }
    else if (fontStyle.equalsIgnoreCase("bold"))
    {
      fontStyleInt = Font.BOLD;
    }
    else if (fontStyle.equalsIgnoreCase("italic"))
    {
      fontStyleInt = Font.ITALIC;
    }
    else if (fontStyle.equalsIgnoreCase("bolditalic"))
    {
      fontStyleInt = Font.BOLD | Font.ITALIC;
    }

    Font font = new Font(fontFamily, fontStyleInt, fontSize);

    // Get the attributes associated with this font
    final Map<TextAttribute, ?> attributeMap = font.getAttributes();
    // The map from getAttributes has a wildcard value type and cannot take new entries, so it is
    // copied into a typed map first.
    final Map<TextAttribute, Object> newAttributeMap = new HashMap<TextAttribute, Object>();
    newAttributeMap.putAll(attributeMap);

    // Add the underlined and strikethrough stuff
    if (strikethrough)
    {
      newAttributeMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }
    if (underlined)
    {
      newAttributeMap.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }

    font = font.deriveFont(newAttributeMap);

    return font;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final Font font)
  {
    final String fontFamily = font.getFamily();
    final int fontStyle = font.getStyle();
    final int fontSize = font.getSize();

    String underlineStrikethroughString = "";

    // Handle underline (U) and strikethrough (S)
    final Map<?, ?> attributesMap = font.getAttributes();
    if (attributesMap.containsKey(TextAttribute.STRIKETHROUGH) && attributesMap.get(TextAttribute.STRIKETHROUGH).equals(TextAttribute.STRIKETHROUGH_ON))
    {
      underlineStrikethroughString += "S";
    }

    if (attributesMap.containsKey(TextAttribute.UNDERLINE) && attributesMap.get(TextAttribute.UNDERLINE).equals(TextAttribute.UNDERLINE_ON))
    {
      underlineStrikethroughString += "U";
    }

    String fontStyleString = "";
    // The style is written by the name that convertFromString reads, e.g. "Dialog-bold(SU)-12" for a
    // bold, strikethrough, underlined 12-point Dialog.
    fontStyleString += new String[] { "plain", "bold", "italic", "bolditalic" }[fontStyle];
    if (!underlineStrikethroughString.isEmpty())
    {
      fontStyleString += "(" + underlineStrikethroughString + ")";
    }

    // Hyphens in the family are kept as they are, since the reader takes only the last two parts
    // as style and size.
    return fontFamily + FONT_SEPARATOR + fontStyleString + FONT_SEPARATOR + fontSize;
  }
}
