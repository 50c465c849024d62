/*
 * Reads the current thread's stack trace and reports the frame at a fixed depth as a CallSite. It
 * also offers sleep helpers that ignore interruption.
 */
package com.norsarel.conveniencego.util;

public final class CallerTracer {

	public CallerTracer()
	{
	}

	private CallSite buildCallSite(String className, String methodName, int lineNo,
			String filename)
	{
		return new CallSite(this).setClassName(className).setMethodName(methodName)
				.setLineNumber(lineNo).setFileName(filename);
	}

	public synchronized CallSite getCallSite()
	{
		// Depth 4 is counted from the top of the getStackTrace array, so adding a wrapper method
		// between a caller and this one shifts which frame is reported.
		return callSiteAt(4);
	}

	protected CallSite callSiteAt(int position)
	{
		String className = null;
		String methodName = null;
		String filename = null;
		int lineNumber = -1;
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack != null)
		{
			if (stack.length > position)
			{
				className = stack[position].getClassName();
				methodName = stack[position].getMethodName();
				lineNumber = stack[position].getLineNumber();
				filename = stack[position].getFileName();
			}
			else
			{
				// A stack too short for the position gives placeholder names and line -1 instead
				// of an exception.
				className = "Unknown classname";
				methodName = "Unknown methodname";
				lineNumber = -1;
				filename = "Unknown filename";
			}
		}
		else
		{
			className = "Unknown classname";
			methodName = "Unknown methodname";
			lineNumber = -1;
			filename = "Unknown filename";
		}
		return buildCallSite(className, methodName, lineNumber, filename);
	}

	
	public void sleep(long milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			// ignore
		}
	}

	public void sleepSeconds(int secs)
	{
		// For example, 3 seconds become 3000 milliseconds.
		sleep((long) (secs * 1000));
	}
}
