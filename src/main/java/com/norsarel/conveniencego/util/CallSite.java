/*
 * Holds one stack frame's class, method, file and line as built by CallerTracer. The setters
 * return the object so they can be chained, and describe formats the fields as a single string.
 */
package com.norsarel.conveniencego.util;

public class CallSite
{
	final CallerTracer tracer;
	private String className;
	private String methodName;
	private String fileName;
	private int lineNumber;
	public CallSite(CallerTracer tracer)  { this.tracer = tracer; }
	public CallSite setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
		return this;
	}
	public CallSite setClassName(String className)
	{
		this.className = className;
		return this;
	}
	public String getClassName()
	{
		return className;
	}
	public CallSite setFileName(String fileName)
	{
		this.fileName = fileName;
		return this;
	}
	public String getFileName()
	{
		return fileName;
	}
	public int getLineNumber()
	{
		return lineNumber;
	}
	public CallSite setMethodName(String methodName)
	{
		this.methodName = methodName;
		return this;
	}
	public String getMethodName()
	{
		return methodName;
	}
	public String describe()
	{
		return new StringBuffer().append(getFileName()).append(":").append(getClassName())
				.append(":").append(getMethodName()).append("():#")
				.append(getLineNumber()).toString();
	}
}
