/*
 * Keeps an unscaled icon in originalImage and displays either that icon or, when fillImage is set,
 * a copy stretched to the label's current size. Resizing, setIcon and setFillImage all recompute
 * the displayed icon through getScaledImage and apply it with setIconForJLabel.
 */
package com.soltano.core.library.swing;

import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HImage extends JLabel 
{
  private static final long serialVersionUID = -1791987238806826509L;
  
  private ImageIcon originalImage;
  private boolean fillImage;
  
  public HImage() {
    this((ImageIcon) null);
  }
  
  public HImage(final String path) {
    this(new ImageIcon(path));
  }
  
  public HImage(final ImageIcon image) {
    this(image, CENTER);
  }

  public HImage(final ImageIcon img, final int horizontalAlignment) {
    super(null, img, horizontalAlignment);
    this.init();
  }
  
  private void init() {
    // Icons given to this class must be ImageIcon or null, because they are cast both here and in
    // setIcon.
    this.originalImage = (ImageIcon) super.getIcon();
    this.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(final ComponentEvent e) {
        setIconForJLabel(getScaledImage());
      }
    });
  }
  
  /**
   * Goes straight to JLabel so that the scaled copy is displayed without replacing originalImage,
   * which the overridden setIcon would do.
   */
  private void setIconForJLabel(final Icon icon) {
    super.setIcon(icon);
  }
  
  @Override
  public void setIcon(final Icon icon) {
    this.originalImage = (ImageIcon) icon;
    this.setIconForJLabel(this.getScaledImage());
  }
  
  public boolean isFillImage() {
    return this.fillImage;
  }
  
  public void setFillImage(final boolean fillImage) {
    boolean oldFillImage = this.fillImage;
    this.fillImage = fillImage;
    this.firePropertyChange("fillImage", oldFillImage, fillImage);
    this.setIconForJLabel(this.getScaledImage());
  }
  
  private ImageIcon getScaledImage() {
    if (this.originalImage == null || this.originalImage.getImage() == null) {
      return null;
    }
    // Scaling waits until the label has a nonzero size; until then the original is shown. A 200 by
    // 100 label gets a 200 by 100 image whatever the source's aspect ratio, and each new size is
    // scaled from the original.
    if (this.fillImage && this.getHeight() != 0 && this.getWidth() != 0) {
      final Image img = this.originalImage.getImage();
      Image newImg = img.getScaledInstance(this.getWidth(),
          this.getHeight(), Image.SCALE_DEFAULT);
      return new ImageIcon(newImg);
    }
    return this.originalImage;
  }
}
