package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;

import java.awt.BorderLayout;

/**
 * Implementation of {@link IValueConverter} that converts to and from java.awt.BorderLayout objects
 * and java.lang.String
 * 
 * <pre>
 * NOTIFY-STRING
 *   hgap,vgap
 * </pre>
 */
public class BorderLayoutValueConverter implements IValueConverter<BorderLayout>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public BorderLayout convertFromString(final String notifyString)
  {
    // Length is not checked: fewer than two parts throw ArrayIndexOutOfBoundsException, and extra
    // parts are ignored; "5, 10" gives hgap 5 and vgap 10.
    final String[] split = notifyString.split(",");
    final int hgap = Integer.parseInt(split[0].trim());
    final int vgap = Integer.parseInt(split[1].trim());
    return new BorderLayout(hgap, vgap);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final BorderLayout layout)
  {
    final int hgap = layout.getHgap();
    final int vgap = layout.getVgap();
    // Written in the same hgap,vgap order that convertFromString reads.
    return hgap + "," + vgap;
  }
}
