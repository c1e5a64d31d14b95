/*
 * A clickable on/off picture: each mouse click flips selected, which fires a "selected" property
 * change and shows the on or off icon, stretched to fill the label, together with a matching
 * tooltip.
 */
package com.soltano.core.library.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HImageSwitch extends HImage 
{
  private static final long serialVersionUID = -8157603722287524219L;

  /**
   * These start as empty ImageIcons that hold no image, so the switch shows nothing until real
   * icons are set.
   */
  private ImageIcon ON_IMAGE = new ImageIcon();
  private ImageIcon OFF_IMAGE = new ImageIcon();

  private boolean selected;

  public HImageSwitch() {
    super();
    this.setFillImage(true);
    this.switchImageIfRequired();
    this.addMouseListener(new HImageSwitchMouseListener());
  }

  /**
   * A null icon is stored but not displayed; the image shown before stays on screen.
   */
  public void setOffIcon(Icon icon) {
    this.OFF_IMAGE = (ImageIcon) icon;
    this.switchImageIfRequired();
  }

  public Icon getOffIcon() {
    return this.OFF_IMAGE;
  }

  public void setOnIcon(Icon icon) {
    this.ON_IMAGE = (ImageIcon) icon;
    this.switchImageIfRequired();
  }

  public Icon getOnIcon() {
    return this.ON_IMAGE;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public void setSelected(boolean selected) {
    boolean oldSelected = this.selected;
    this.selected = selected;
    // firePropertyChange notifies listeners only when the value actually changes, but the icon is
    // refreshed either way.
    this.firePropertyChange("selected", oldSelected, this.isSelected());
    this.switchImageIfRequired();
  }

  private void switchImageIfRequired() {
    if (this.isSelected()) {
      this.setToolTipText("ImageSwitch - ON");
      if (this.getOnIcon() != null) {
        this.setIcon(this.getOnIcon());
      }
    } else if (!this.isSelected()) {
      this.setToolTipText("ImageSwitch - OFF");
      if (this.getOffIcon() != null) {
        this.setIcon(this.getOffIcon());
      }
    }
  }

  private class HImageSwitchMouseListener extends MouseAdapter 
  {
    public HImageSwitchMouseListener() {
      super();
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
      HImageSwitch.this.setSelected(!HImageSwitch.this.selected);
    }
  }
}
