package com.soltano.core.util.scripting;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * This class manages one or more <code>BufferWriters</code> where each buffer
 * is associated with a name (buffer/section name).  This makes it easier to 
 * separate generated code into logical parts.  For example, you might want to 
 * keep import statements separate from variable declarations.  Or you might also 
 * want to keep Button variable declarations separate from View variable declarations.
 * Using BufferManager simplifies the management of those logical parts.
 * You can then write the contents of the buffers to a file in the order that you
 * want.
 */
public class BufferManager
{
	/** The active buffer */
	private BufferWriter activeBuffer = null;

	/** The mapping of section names (keys) to buffers (values). */
	private Map<String, BufferWriter> sectionMap = new HashMap<String, BufferWriter>();

	/**
	 * Gets the buffer specified by the name, creating it if it does not exist yet,
	 * and makes it the active buffer.  If the name is null, the current active
	 * buffer is returned.
	 * 
	 * @param name the buffer name.
	 * @return the associated buffer.
	 */
	public BufferWriter getWriter(String name)
	{
		// A null name returns the active buffer unchanged, which is null until a name has been
		// requested.
		if (name != null)
		{
			activeBuffer = null;
			activeBuffer = sectionMap.get(name);

			// The first request for a name creates an empty buffer. Later requests return the same
			// buffer, so writes under one name accumulate in order.
			if (activeBuffer == null)
			{
				activeBuffer = new BufferWriter();
				sectionMap.put(name, activeBuffer);
			}
		}

		return activeBuffer;
	}
	
	/**
	 * Gets the currently active buffer.
	 * 
	 * @return the currently active buffer.
	 */
	public BufferWriter getActiveBuffer() {
		return activeBuffer;
	}
	
	/**
	 * Gets a reader for the buffer associated with the specified name.
	 * 
	 * @param name the name of the desired buffer (or section name).
	 * @return a reader from which the contents of the buffer can be read.
	 */
	public Reader getReader(String name)
	{
		// Unknown names give null, which writeToFile relies on to skip them.
		Writer w = sectionMap.get(name);
		Reader r = null;

		if (w != null)
		{
			try
			{
				w.flush();
			}
			catch (Exception e)
			{
				
			}
			// The reader holds the text as it is now; later writes to the buffer do not show in
			// it.
			r = new StringReader(w.toString());
		}
		
		return r;
	}
	
	/**
	 * Clears all buffers.  This will remove the buffers from the
	 * buffer mapping.
	 */
	public void clearBuffers()
	{
		// The active buffer is left as it was, so getActiveBuffer can still return a buffer that
		// getReader no longer finds.
		sectionMap.clear();
	}
	
	/**
	 * Removes the mapping to the buffer specified by the name (section name).
	 * 
	 * @param name the section name.
	 */
	public void clearBuffer(String name) {
		sectionMap.remove(name);
	}
}
