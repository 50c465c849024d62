/*
 * Maps each LogLevel to android.util.Log methods found by reflection, keyed by whether they take a
 * Throwable; Logger builds one in its constructor.
 */
package com.norsarel.conveniencego.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class LogMethodMap extends HashMap<LogLevel, Map<LogMethodKind, Method>> {

	private static final long serialVersionUID = 1L;
	final Logger logger;

	/**
	 * getMethod throws NoSuchMethodException when a name or parameter list does not match Log,
	 * which aborts building the whole table.
	 */
	LogMethodMap(Logger logger) throws NoSuchMethodException {
		super();
		this.logger = logger;
		// Every level gets an empty inner map first, so the put calls below never receive null
		// from get.
		LogLevel[] values = LogLevel.values();
		for (LogLevel logLevel : values) {
			put(logLevel, new HashMap<LogMethodKind, Method>());
		}

		get(LogLevel.WARN).put(LogMethodKind.THROWABLE, Log.class.getMethod("w", Logger.stringThrowableArgs));
		get(LogLevel.DEBUG).put(LogMethodKind.THROWABLE, Log.class.getMethod("d", Logger.stringThrowableArgs));
		get(LogLevel.INFO).put(LogMethodKind.THROWABLE, Log.class.getMethod("i", Logger.stringThrowableArgs));
		get(LogLevel.VERBOSE).put(LogMethodKind.THROWABLE, Log.class.getMethod("v", Logger.stringThrowableArgs));
		get(LogLevel.ERROR).put(LogMethodKind.THROWABLE, Log.class.getMethod("e", Logger.stringThrowableArgs));

		get(LogLevel.WARN).put(LogMethodKind.NON_THROWABLE, Log.class.getMethod("w", Logger.twoStringArgs));
		get(LogLevel.DEBUG).put(LogMethodKind.NON_THROWABLE, Log.class.getMethod("d", Logger.twoStringArgs));
		get(LogLevel.INFO).put(LogMethodKind.NON_THROWABLE, Log.class.getMethod("i", Logger.twoStringArgs));
		get(LogLevel.VERBOSE).put(LogMethodKind.NON_THROWABLE, Log.class.getMethod("v", Logger.twoStringArgs));
		get(LogLevel.ERROR).put(LogMethodKind.NON_THROWABLE, Log.class.getMethod("e", Logger.twoStringArgs));
	}
}
