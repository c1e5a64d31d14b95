package com.soltano.core.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A thread object that can push standard 
 * output stream data to a buffer where applications may
 * handle the buffers content through custom callbacks or may 
 * process through interfaces provided in the future. If this
 * class is constructed with a delimiter token it will also
 * raise events from this thread everytime a delimiter
 * token is encoutered.
 */
public class StreamRedirectThread extends Thread
{
	
	/* ======================================================================== */
	/*                   Construction & Destruction                             */
	/* ======================================================================== */
	
	/**
	 * Constructs a new stream redirect object that will monitor
	 * the inStream and push data to the ouStream
	 * @param inStream
	 * 			the input stream to monitor and process
	 * @param outStream
	 * 			the output stream that will be given the 
	 * 			content received from the inputStream
	 * @throws IllegalArgumentException 
	 * 			in the case of a null input stream the method will fail with an exception
	 */
	public StreamRedirectThread(InputStream inStream, OutputStream outStream) throws IllegalArgumentException
	{
		this( inStream, outStream, ( char ) -1 );
	}
	
	
	/**
	 * Constructs a new stream redirect object that will monitor
	 * the inStream and optionally push data to an outStream. If a
	 * delimiter token is supplied the method will enable stream
	 * data event generation and raise events whenever the token is
	 * encountered. Note events and the output stream may be enabled
	 * simultaneously i.e. you can send data to an outStream sink and 
	 * also have line based events raised.
	 * @param inStream
	 * 			the input stream to monitor and process
	 * @param outStream
	 * 			the output stream that will be given the 
	 * 			content received from the inputStream 
	 * @param delimiter
	 * 			the delimiter token for raising line based
	 * 			events.
	 * @throws IllegalArgumentException 
	 * 			in the case of a null input stream the method will fail with an exception 	
	 */
	public StreamRedirectThread(InputStream inStream, OutputStream outStream, char delimiter) 
	throws IllegalArgumentException
	{
		if(inStream == null)
		{
			throw new IllegalArgumentException( "Null input stream" );
		}
		this.inStream = inStream;
		this.outStream = outStream;
		if( ( char )-1 != delimiter )
		{
			this.dataEventsEnabled = true;
			this.listeners = new HashSet<StreamRedirectThreadListener>();
			this.delimiter = delimiter;
		}
	}

	
	/**
	 * Returns true if data events are enabled
	 * @return the data events enabled
	 */
	public boolean getDataEventsEnabled()
	{
		return this.dataEventsEnabled;
	}
	
	
	/**
	 * Adds a listener for content events to the redirect thread. If this instance was
	 * not constructed with a delimiting token the listener is ignored.
	 * @param callback
	 */
	public void addDataListener(StreamRedirectThreadListener callback)
	{
		if( !dataEventsEnabled ) return;
		
		this.listeners.add(callback);
	}

	
	/**
	 * Removes the passed callback from the list of delegates to pass data too
	 * @param callback
	 * 			the callback interface implementation that was previously registered
	 */
	public void removeDataListener(StreamRedirectThreadListener callback)
	{
		if( dataEventsEnabled )
		{
			this.listeners.remove(callback);
		}
	}
	
	
	/**
	 * Notify registered callbacks of a data event
	 * @param data
	 * 			the data packet for the event  
	 */
	private void notifyListeners(String data)
	{
		// Listeners run on this thread. Adding or removing a listener during notification makes
		// the HashSet iterator throw ConcurrentModificationException.
		data = removeCR(data);
		Iterator<StreamRedirectThreadListener> it = this.listeners.iterator();
		while(it.hasNext())
		{
			StreamRedirectThreadListener incoming = it.next();
			incoming.dataRecieved(data);
		}
	}
	

	public void run()
	{
		try
		{
			StringBuffer dataBuffer = null;
			if( dataEventsEnabled )
			{
				dataBuffer = new StringBuffer();
			}
			
			int nextByte;
			// Reads one byte at a time until end of stream; each byte is cast to char, so only
			// single-byte text makes correct strings. Text after the last delimiter is passed to
			// listeners when the stream ends.
			while( -1 != (nextByte = inStream.read()) )
			{
				if( dataEventsEnabled )
				{
					if( nextByte == this.delimiter )
					{
						notifyListeners( dataBuffer.toString() );
						dataBuffer.delete(0, dataBuffer.length());
					}
					else
					{
						dataBuffer.append((char)nextByte);
					}
				}
				
				if(outStream != null)
				{
					outStream.write(nextByte);
				}
			}
			if( dataEventsEnabled && dataBuffer.length() > 0 )
			{
				notifyListeners( dataBuffer.toString() );
			}
		}
		catch (IOException e)
		{
			// An IOException ends the thread after a message on standard output; neither stream is
			// closed here.
			System.out.println( "thread: fatal err: " + e.toString() );
		}
	}

	
	/**
	 * Used internally by the instance method - removes carriage return character i.e. '\r'
	 * when extant to ensure that data handed to calling code is cleansed as much as
	 * possible
	 * @param data
	 * @return 
	 * 			the original string with terminating carriage return removed if
	 * 			one is found, otherwise the original data
	 */
	private String removeCR(String data)
	{
		// Only with '\n' as delimiter: a CRLF line arrives with a trailing '\r', removed here.
		// "abc\r" becomes "abc"; an empty string stays empty.
		if(('\n' == this.delimiter) && (data != null))
		{
			int maxIndex = data.length()-1;
			
			if(maxIndex < 0)
			{
				data = "";
			}
			else
			{
				if('\r' == data.charAt(maxIndex))
				{
					data = data.substring(0, maxIndex);
				}
			}
		}
		return data;
	}
	
	
	/** Standard streams. */
	private InputStream inStream;
	/** Output stream which is data is pushed / redirected to if of use. */
	private OutputStream outStream;
	/** Set of delegates to be notified by this instance */
	private Set<StreamRedirectThreadListener> listeners;
	/** Flag signals if data events are enabled */
	private boolean dataEventsEnabled;
	/** String token, delimiter used for raising stream based events */
	private char delimiter;
}
