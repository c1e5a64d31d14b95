package com.soltano.core.util.scripting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Concatenates the named buffers into one file, line by line.
 */
public class BufferIOUtil
{
	/**
	 * Writes the content of the buffers, with the specified names,
	 * to the specified file.
	 * 
	 * @param bufferManager the buffer manager
	 * @param file the name of the file to write the buffer contents to.
	 * @param names the buffer names.
	 * @throws IOException if this file could not be written.  See FileWriter.
	 */
	public static void writeToFile(BufferManager bufferManager, File file, String...names)
		throws IOException
	{
		Reader reader = null;
		// Opening the writer truncates any existing file, even when none of the names has a
		// buffer.
		FileWriter fw = new FileWriter(file);
		
		// Buffers are written in the order the names are given; unknown names give a null reader
		// and are skipped.
		for (String name : names)
		{
			reader = bufferManager.getReader(name);
			
			if (reader != null)
			{
				readAndWrite(reader, fw);
				reader.close();
			}
		}
		
		fw.close();
	}
	
	/**
	 * Reads the content from the reader and writes it out
	 * to the writer.
	 * 
	 * @param reader the reader to read from.
	 * @param writer the writer to write to.
	 * @throws IOException if an error occurs during the reading or writing.
	 */
	private static void readAndWrite(Reader reader, Writer writer)
		throws IOException
	{
		if (reader != null && writer != null)
		{
			BufferedReader br = new BufferedReader(reader);
			// Every line is rewritten with the platform line separator, so a last line without a
			// break gains one.
			BufferedWriter bw = new BufferedWriter(writer);
			String line;
			
			while ((line = br.readLine()) != null)
			{
				bw.write(line);
				bw.newLine();
			}
			
			bw.flush();
		}
	}
}
