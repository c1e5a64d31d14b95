package com.sun.jimi.core;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageReader;

/**
 * Stand-in for Jimi's JimiReader (Jimi is served by no registry): reads the first image of a file
 * through a javax.imageio reader.
 */
public class JimiReader {

	private final ImageReader reader;

	JimiReader(ImageReader reader) {
		this.reader = reader;
	}

	/**
	 * @return the size of the first image
	 */
	public Dimension getSize() throws JimiException {
		try {
			return new Dimension(reader.getWidth(0), reader.getHeight(0));
		} catch (IOException e) {
			throw new JimiException(e.getMessage(), e);
		}
	}

	/**
	 * @return the first image
	 */
	public Image getImage() throws JimiException {
		try {
			return reader.read(0);
		} catch (IOException e) {
			throw new JimiException(e.getMessage(), e);
		}
	}
}
