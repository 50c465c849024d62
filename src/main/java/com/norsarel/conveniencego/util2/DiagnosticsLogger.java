/*
 * Wraps the shared Logger for code that holds a SessionManager; debug is log without a throwable.
 */
package com.norsarel.conveniencego.util2;

import com.norsarel.conveniencego.session.SessionManager;

/**
 * Forwards messages to the diagnostics log of the shared logger, but only when
 * the session's diagnostics switch is on.
 */
public class DiagnosticsLogger
{
    private com.norsarel.conveniencego.util.Logger logger;

    private SessionManager session;
    
    
    public DiagnosticsLogger(SessionManager session)
    {
	this.logger = com.norsarel.conveniencego.util.Logger.getInstance();
	this.session = session;
    }

    
    /**
     * Log a message to the diagnostics log
     * @param TAG
     * @param msg
     */
    public void debug(String TAG,String msg)
    {
    	log(TAG, msg, null);
    }
    
    /**
     * Logs a message with a throwable to the diagnostics log
     * @param TAG
     * @param msg
     * @param tr
     */
    public void log(String TAG, String msg, Throwable tr)
    {
	// Re-evaluated on every call, so switching diagnostics on or off in the connection takes
	// effect at once. A null session or connection silently drops the message.
	boolean isActive =  session != null &&  session.getConnection() != null &&  session.getConnection().isDiagnosticsEnabled();
	if (isActive)
	{
	    logger.diagnostics(TAG, msg, tr);
	}
    }
}
