/*
 * Loads an icon from an image file path, trying ImageIO first and the Jimi library when ImageIO
 * has no decoder for the file; the text form is never produced.
 */
package com.soltano.core.vc.swing;

import com.soltano.core.vc.IValueConverter;
import com.sun.jimi.core.Jimi;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageValueConverter implements IValueConverter<Icon> {

	@Override
	public Icon convertFromString(String value) {
		try {
			// A missing or unreadable file makes ImageIO.read throw an IOException, which the
			// catches below turn into a null result.
			Image image = ImageIO.read(new File(value));
			// ImageIO.read returns null when no registered reader accepts the file, so only that
			// case reaches Jimi.
			if(image == null)
				image = Jimi.getImage(value);
			return new ImageIcon(image);
		} catch (FileNotFoundException e1) {
			// unreadable file: no icon
		} catch (IOException e1) {
			// unreadable file: no icon
		}
		return null;
	}

	@Override
	public String convertToString(Icon value) {
		// This always returns null, so an icon is never written back to text.
		return null;
	}

}
