package com.soltano.core.util.scripting;

import java.io.StringWriter;

/**
 * This class is in inherenly a StringWriter but with some
 * tweaks to suit the purposes of this application.  For example,
 * it indents each written line by the current indentation level.
 */
public class BufferWriter extends StringWriter
{
	/** The string literal indent output. */
	private static final String STR_INDENT = "\t";

	/** The char literal for indent output. */
	private static final char CHAR_INDENT = '\t';
	
	/** The indentation level */
	private int indentationCount = 0;

	/**
	 * Creates a new buffer writer.
	 */
	public BufferWriter()
	{
		super();
	}
	
	/**
	 * Increments the indentation level by one.
	 */
	public void tab() {
		++indentationCount;
	}
	
	/**
	 * Increments the indentation level by the specified amount.
	 * @param count the number of levels to increase by.
	 */
	public void tab(int count) {
		// A negative count lowers the level without the zero clamp that untab applies.
		indentationCount += count;
	}
	
	/**
	 * Decrements the indentation level by one.  The level will not go below zero.
	 */
	public void untab() {
		
		if (--indentationCount < 0) {
			indentationCount = 0;
		}
	}
	
	/**
	 * Decrements the indentation level by the specified amount.
	 * The level will not go below zero.
	 * 
	 * @param count the amount of levels to decrease by.
	 */
	public void untab(int count)
	{	
		// A negative count raises the level instead.
		if ((indentationCount -= count) < 0) {
			indentationCount = 0;
		}
	}
	
	/**
	 * Gets the current indentation level.
	 * 
	 * @return the current indentation level.
	 */
	public int getIndentationLevel()
	{
		return indentationCount;
	}
	
	/**
	 * Creates a new buffer writer specifying the initial
	 * buffer size.
	 * 
	 * @param initialSize the initial buffer size.
	 */
	public BufferWriter(int initialSize)
	{
		super(initialSize);
	}
	
	/**
	 * Writes chars[] but adds indents preceding the text.
	 */
	@Override
	public void write(char[] chars, int off, int len)
	{
		super.write(prependIndentations(new String(chars, off, len)));
	}
	
	@Override
	public void write(String str)
	{
		// The limit of -1 keeps trailing empty strings. At level 1, "a\nb" writes "\ta\n\tb\n", so
		// a break is added even when the text has none. "\n" writes "\t\n", and an empty string
		// writes nothing. Only \n splits lines, so a \r before it stays at the end of its line.
		String[] lines = str.split("\n", -1);
		int length = lines.length-1;

		// We received text that ends with a line break.  That 
		// explains why the split above results in an array with 
		// the last empty string.
		if (lines[length].length() == 0)
		{
			// We don't care about the trailing empty string.
			--length;
		}

		for (int i=0; i<=length; ++i)
		{
			String s = prependIndentations(lines[i]);
			// We write using super.write() instead of just write()
			// to avoid infinite recursion!
			super.write(new StringBuilder(s).append("\n").toString());
		}
	}
	
	@Override
	public void write(String str, int off, int len)
	{		
		super.write(prependIndentations(str.substring(off, off + len)));
	}
	
	/**
	 * Writes the str to the in-memory buffer and does
	 * NOT add indentation to the text.
	 * 
	 * @param str the text to write to the buffer.
	 */
	public void writeInPlace(String str)
	{
		// This calls StringWriter.write(String) directly, so there is no indentation, no line
		// splitting and no added line break.
		super.write(str);
	}
	
	/**
	 * Prepends indentations to the specified text line.
	 * 
	 * @param str the text receiving the indentations.
	 * @return the indented text.
	 */
	private String prependIndentations(String str)
	{
		String indentation = "";
		
		// Build one indent per indentation level.
		for (int i=0; i<indentationCount; ++i) {
			indentation = new StringBuilder(indentation).append(STR_INDENT).toString();
		}
		
		// At level 0 the text comes back unchanged; at level 2, "x" becomes "\t\tx".
		return new StringBuilder(indentation).append(str).toString();
	}
	
	/**
	 * Prepends the indentations to the specified char array and
	 * returns a new array with the indentations added.
	 * 
	 * @param chars the character array to receive the indentations.
	 * @return the indented character array.
	 */
	private char[] prependIndentations(char[] chars)
	{
		// The new length is the level plus the input length, so level 3 with 2 chars gives 5, tabs
		// first.
		char[] temp = new char[indentationCount + chars.length];
		
		// Insert the appropriate amount of indenting chars.
		int i=0, k;
		for (k=0; k<indentationCount; ++k) {
			temp[k] = CHAR_INDENT;
		}
		
		// Append the original chars to the char array that now
		// contains tab/indentation chars.
		for (i=0; i<chars.length; ++i) {
			temp[k + i] = chars[i];
		}
		
		return temp;
	}
}
