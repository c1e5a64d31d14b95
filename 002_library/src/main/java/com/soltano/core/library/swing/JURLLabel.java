/*
 * An underlined label that acts as a hyperlink. Its text color follows the hover and visited
 * state, and releasing the mouse on it marks it visited and passes url to URLLauncher. The inner
 * MouseListener updates hover and selected, and every color change goes through
 * getCurrentURLColor.
 */
package com.soltano.core.library.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

public class JURLLabel extends JLabel 
{
  private static final long serialVersionUID = -9009148243790893145L;

  /**
   * These fields are public, but assigning them directly skips the setters' update of the
   * foreground color or cursor.
   */
  public String url = null;
  public Color urlDefaultColor = Color.BLUE;
  public Color urlSelectedColor = Color.MAGENTA;
  public Color urlHoverColor = Color.RED;
  public Cursor urlHoverCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

  /**
   * selected is set on the first mouse release and is never cleared, so the label keeps its
   * visited color.
   */
  protected boolean selected = false;
  protected boolean hover = false;
  
  protected MouseListener linkListener = new MouseListener() 
  {
    public void mouseClicked( MouseEvent e ) {
    }

    public void mouseEntered( MouseEvent e ) {
      JURLLabel.this.hover = true;
      JURLLabel.this.setForeground( JURLLabel.this.getCurrentURLColor() );
    }

    public void mouseExited( MouseEvent e ) {
      JURLLabel.this.hover = false;
      JURLLabel.this.setForeground( JURLLabel.this.getCurrentURLColor() );
    }

    public void mousePressed( MouseEvent e ) {
    }

    public void mouseReleased( MouseEvent e ) {
      JURLLabel.this.selected = true;
      JURLLabel.this.setForeground( JURLLabel.this.getCurrentURLColor() );
      JURLLabel.this.doOpenURL();
    }
  };

  public JURLLabel() {
    Map attributes = getFont().getAttributes();
    attributes.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
    this.setFont( Font.getFont( attributes ) );
    this.setForeground( this.urlDefaultColor );
    this.setCursor( this.urlHoverCursor );
    this.addMouseListener( this.linkListener );
  }
  
  public String getUrl() {
    return this.url;
  }

  public void setUrl( String url ) {
    this.url = url;
  }
  
  /**
   * Hover takes priority over visited, which takes priority over default: a visited link under the
   * pointer shows urlHoverColor, then urlSelectedColor once the pointer leaves.
   */
  public Color getCurrentURLColor() {
    if ( this.hover ) {
      return this.urlHoverColor;
    }
    else if ( this.selected ) {
      return this.urlSelectedColor;
    }
    else {
      return this.urlDefaultColor;
    }
  }

  public Color getUrlDefaultColor() {
    return this.urlDefaultColor;
  }

  /**
   * Reapplies the color at once in case this state is the one currently shown; the other color
   * setters do the same.
   */
  public void setUrlDefaultColor( Color urlDefaultColor ) {
    this.urlDefaultColor = urlDefaultColor;
    setForeground( getCurrentURLColor() );
  }

  public Color getUrlHoverColor() {
    return this.urlHoverColor;
  }

  public void setUrlHoverColor( Color urlHoverColor ) {
    this.urlHoverColor = urlHoverColor;
    setForeground( getCurrentURLColor() );
  }

  public Color getUrlSelectedColor() {
    return this.urlSelectedColor;
  }

  public void setUrlSelectedColor( Color urlSelectedColor ) {
    this.urlSelectedColor = urlSelectedColor;
    setForeground( getCurrentURLColor() );
  }

  public Cursor getUrlHoverCursor() {
    return this.urlHoverCursor;
  }

  public void setUrlHoverCursor( Cursor urlHoverCursor ) {
    this.urlHoverCursor = urlHoverCursor;
    setCursor( urlHoverCursor );
  }

  /**
   * url is passed as is and stays null if setUrl was never called.
   */
  private void doOpenURL() {
    new URLLauncher().launchBrowser( this.url ) ;
  }
}
