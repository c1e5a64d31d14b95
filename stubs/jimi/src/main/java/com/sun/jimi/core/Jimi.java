package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for Jimi's Jimi class (Jimi is served by no registry): opens image files through
 * javax.imageio.
 */
public class Jimi {

	private Jimi() {
	}

	/**
	 * Creates a reader for the image file at the given path.
	 * 
	 * @throws JimiException when the file cannot be opened or no reader knows its format
	 */
	public static JimiReader createJimiReader(String filename) throws JimiException {
		try {
			ImageInputStream input = ImageIO.createImageInputStream(new File(filename));
			if (input == null)
				throw new JimiException("cannot open " + filename);
			Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
			if (!readers.hasNext())
				throw new JimiException("no reader for " + filename);
			ImageReader reader = readers.next();
			reader.setInput(input);
			return new JimiReader(reader);
		} catch (IOException e) {
			throw new JimiException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the image file at the given path.
	 * 
	 * @return the image, or null when it cannot be read
	 */
	public static Image getImage(String filename) {
		try {
			return ImageIO.read(new File(filename));
		} catch (IOException e) {
			return null;
		}
	}
}
