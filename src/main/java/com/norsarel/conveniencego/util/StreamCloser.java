/*
 * Provides one shared instance whose methods close or flush streams and turn any IOException into
 * a log entry, so cleanup code needs no try block of its own. Null streams are ignored. The
 * varargs form closes each stream in turn through the single-stream method, so one failing close
 * does not stop the rest.
 */
package com.norsarel.conveniencego.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A utility that is responsible for closing streams quietly
 * 
 * (NOTE: This class is a singleton)
 * 
 */
public class StreamCloser {

	private static StreamCloser instance;

	/**
	 * @return Returns the singleton instance of this class
	 */
	public static synchronized StreamCloser getInstance()
	{
		// The instance is created lazily on the first call; the method is synchronized so
		// concurrent first calls get the same instance.
		if (instance == null)
		{
			instance = new StreamCloser();
		}

		return instance;
	}

	// The class name of this class as a string
	private static final String TAG = StreamCloser.class.getName();

	// Private constructor to prevent instantiation
	private StreamCloser() {}

	/**
	 * Closes any stream quietly
	 * 
	 * @param stream
	 */
	public void closeQuietly(InputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// Close failures are logged at notice level and not rethrown.
				Logger.getInstance().notice(TAG, "Error closing InputStream", e);
			}
		}
	}

	/**
	 * Closes any stream quietly
	 * 
	 * @param stream
	 */
	public void closeQuietly(OutputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				Logger.getInstance().notice(TAG, "Error closing OutputStream", e);
			}
		}
	}

	/**
	 * Closes a set of streams
	 * 
	 * @param streamList
	 */
	public void closeQuietly(InputStream... streamList)
	{
		if (streamList != null)
		{
			for (InputStream stream : streamList)
			{
				// With a single InputStream argument Java picks the non-varargs overload, so this
				// call does not recurse; null entries are skipped there.
				closeQuietly(stream);
			}
		}
	}

	/**
	 * Flushes the stream, logging any error instead of throwing it
	 * 
	 * @param stream
	 */
	public void flushQuietly(OutputStream stream)
	{
		if (stream != null)
		{
			try
			{
				stream.flush();
			}
			catch (IOException e)
			{
				// Unlike close failures, a flush failure is logged as an error, but it is still
				// not thrown.
				Logger.getInstance().error(TAG, "Error flushing the OutputStream", e);
			}
		}
	}
}
