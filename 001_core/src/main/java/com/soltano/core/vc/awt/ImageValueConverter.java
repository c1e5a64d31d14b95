/*
 * Loads a BufferedImage from the file path held in the string, first through ImageIO. When that
 * yields no image, it falls back to Jimi, whose image is drawn onto a new RGB buffer of the size
 * Jimi reports.
 */
package com.soltano.core.vc.awt;

import com.soltano.core.vc.IValueConverter;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;
import com.sun.jimi.core.JimiReader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class ImageValueConverter implements IValueConverter<BufferedImage>
{
  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertFromString(java.lang.String)
   */
  @Override
  public BufferedImage convertFromString(final String notifyString)
  {
    BufferedImage bufferedImage = null;

    // Try to read the file with the ImageIO API
    try (final FileInputStream fis = new FileInputStream(notifyString))
    {
      // ImageIO.read gives null when no registered reader accepts the format; that, or any
      // exception such as a missing file, leaves bufferedImage null and sends control to the Jimi
      // path.
      bufferedImage = ImageIO.read(fis);
    }
    catch (final Exception e)
    {
    }

    // If that failed, try again using the Jimi API
    if (bufferedImage == null)
    {
      try
      {
        final JimiReader jr = Jimi.createJimiReader(notifyString);
        final Dimension dim = jr.getSize();
        // TYPE_INT_RGB has no alpha channel, so transparency in the source image is not kept.
        bufferedImage = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);

        final Graphics2D g2 = bufferedImage.createGraphics();
        g2.drawImage(jr.getImage(), 0, 0, null);
        g2.dispose();
      }
      catch (final JimiException e)
      {
      }
    }

    // Return the image buffer
    return bufferedImage;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.soltano.core.vc.IValueConverter#convertToString(java.lang.Object)
   */
  @Override
  public String convertToString(final BufferedImage image)
  {
    return null;
  }
}
