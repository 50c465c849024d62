/*
 * Process-wide logger whose table of Log methods is built once at construction and shared by all
 * callers. Most methods forward to another overload or have empty bodies. debug and warn with a
 * Throwable reach dispatch, which fetches the per-kind methods for a level. diagnostics with a
 * Throwable writes straight to Log.d with a "[**diagnostics**]" prefix.
 */
package com.norsarel.conveniencego.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

/*
 * Application logger; most log methods are currently no-ops.
 */
public class Logger {
	private static final String TAG	= Logger.class.getName();
	
	//Parameter types used to look up the android.util.Log methods via reflection
	static final Class[] twoStringArgs = { String.class, String.class };
	static final Class[] stringThrowableArgs = { String.class, String.class, Throwable.class };

	private static Logger instance;

	// Helper class for finding location of executing method
	private CallerTracer helper = new CallerTracer();

	/**
	 * If any reflective lookup fails, the failure goes to Log.d and levelMethods stays null.
	 */
	private Logger() {
		try {
			levelMethods = new LogMethodMap(this);
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "Unable to collect the logger information for logging", e);
		}
	}

	/**
	 * synchronized so that concurrent first calls create only one instance; enabled is set to
	 * false right after creation.
	 */
	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
			instance.enabled = false;

		}

		return instance;
	}

	private boolean enabled;
	private Map<LogLevel, Map<LogMethodKind, Method>> levelMethods;

	/**
	 * Reads the level's method map while holding the instance lock.
	 */
	private synchronized void dispatch(LogLevel level, String tag, String msg, Throwable t) {
		Map<LogMethodKind, Method> methodsToExec = levelMethods.get(level);
	}

	public void info(String tag) {
		warn(tag, null);
	}

	public void info(String tag, String msg) {
		info(tag, msg, null);
	}

	public void info(String tag, String msg, Throwable t) {
	}

	public void verbose(String tag) {
	}

	public void enter(String tag) {
		info(tag);
	}

	public void exit(String tag) {
		verbose(tag);
	}

	public void trace(String tag) {
		trace(tag, null);
	}

	public void debug(String tag, String msg) {
		error(tag, msg, null);
	}

	public void debug(String tag, String msg, Throwable t) {
		dispatch(LogLevel.DEBUG, tag, msg, t);
	}

	public void error(String tag, String msg) {
		warn(tag, msg, null);
	}

	public void error(String tag, String msg, Throwable t) {
	}

	public void warn(String tag, String msg) {
	}

	public void warn(String tag, String msg, Throwable t) {
		dispatch(LogLevel.ERROR, tag, msg, t);
	}

	public void verbose(String tag, String msg) {
		verbose(tag, msg, null);
	}

	public void verbose(String tag, String msg, Throwable t) {
	}

	public void diagnostics(String tag, String msg) {
		trace(tag, msg, null);
	}

	/**
	 * Keeps the tag unchanged and prefixes only the message; t may be null.
	 */
	public void diagnostics(String tag, String msg, Throwable t) {
			Log.d(tag, "[**diagnostics**] " + msg, t);
	}

	public void trace(String tag, String msg) {
		notice(tag, msg, null);
	}

	public void trace(String tag, String msg, Throwable t) {
	}

	public void notice(String tag, String msg) {
		log(tag, msg, null);
	}

	public void notice(String tag, String msg, Throwable t) {
	}

	public void log(String tag, String msg, Throwable t) {
		}
}
