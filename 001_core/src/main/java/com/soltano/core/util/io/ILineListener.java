package com.soltano.core.util.io;

/**
 * Callback notified when a line is written to a monitored stream.
 */
public interface ILineListener
{
	
	/* ======================================================================== */
	/*                           Public API                                     */
	/* ======================================================================== */
	
	/**
	 * A line was written to a monitored stream.
	 * @param line
	 * 			String representing the line content
	 */
	public void lineWritten(String line);
	
}
